/*
 * Base activity for every screen. onCreate applies the manifest theme before the framework builds
 * any views. Subclasses call initLayout, which inflates their layout and then sets the title and
 * up button from their answers. onResume asks for ads each time the screen returns, and the home
 * item is handled through AppConfig.
 */
package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of every screen: theme, layout, title, up navigation and the ad hook.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether ads are shown for a placement; the placement "none" shows none.
     */
    public static class AdHelper {

        public boolean isEnabled (final Context context, final String placement) {
            // Any placement other than "none", null included, counts as enabled; the context is
            // not read.
            return !"none".equals(placement);
        }
    }

    @Override
    protected void onCreate (final Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and action bar are created
        // with it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
    }

    /**
     * @return The theme the manifest gives this activity, else the application's theme.
     */
    public int getThemeResId () {
        try {
            // getThemeResource already falls back to the application theme when the activity
            // declares none.
            return getPackageManager().getActivityInfo(getComponentName(), 0).getThemeResource();
        } catch (final PackageManager.NameNotFoundException e) {
            return getApplicationInfo().theme;
        }
    }

    protected void initLayout () {
        inflateLayout();
        setTitle(getActivityTitle());
        final ActionBar actionBar = getSupportActionBar();
        // Themes without an action bar leave it null, so the up button is set only when one
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isNavigationEnabled());
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        if (isAdsEnabled()) {
            reloadAds();
        }
    }

    public void reloadAds () {
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem item) {
        return AppConfig.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected abstract boolean isAdsEnabled ();

    protected abstract boolean isNavigationEnabled ();

    public abstract String[] getActivityClassNames ();

    protected abstract String getActivityTitle ();

    protected abstract String getPageName ();

    protected abstract void inflateLayout ();
}
