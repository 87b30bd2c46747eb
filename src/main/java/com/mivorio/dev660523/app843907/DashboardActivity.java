/*
 * Abstract base for dashboard screens built on MivorioRecyclerActivity. Subclasses decide through
 * two abstract methods whether ads show and whether the action bar is hidden. When the action bar
 * stays visible, onCreate looks up this class's position in the names from getActivityClassNames.
 * The options menu adds a share action. Its selection opens the share intent before
 * AppConfig.handleOptionsItem and the superclass get the item.
 */
package com.mivorio.dev660523.app843907;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Activity for the Dashboard.
 */
@SuppressWarnings("unused")
public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Position of this activity among getActivityClassNames; stays -1 when no entry matches or
     * when the action bar is hidden, since the search then never runs.
     */
    int configIndex = -1;

    private ImageView contentImage;

    @Override
    public void onCreate (final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (configIndex == -1) {
                // only search the configuration once
                int index = -1;
                final String[] actions = getActivityClassNames();
                final String name = getClass().getName();
                // Entries are short class names, so each is prefixed with the package name and a
                // dot before comparing with the fully qualified name of the running subclass.
                final String prefix = getPackageName()+".";
                for (int i = 0, l = actions.length; i < l; ++i) {
                    final String action = prefix+actions[i];
                    if (name.equals(action)) {
                        index = i;
                        break;
                    }
                }
                configIndex = index;
            }
        }
        // load the ad manager
        if (shouldShowAds()) {
            // The ad is placed into the view with id contentAdLayout from the already set content.
            AdManager.showAd(this, findViewById(R.id.contentAdLayout));
        }
        // Runs on every creation, whether or not ads are shown.
        AdManager.onActivityCreated();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Dropping the drawables and the field lets the images be released after the activity is
        // destroyed.
        if (contentImage != null) {
            contentImage.setImageDrawable(null);
            contentImage.setBackgroundDrawable(null);
            contentImage = null;
        }
    }

    @Override
    protected void onStart () {
        super.onStart();
    }

    @Override
    protected void onStop () {
        super.onStop();
    }

    @Override
    protected void onPause () {
        super.onPause();
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
    }

    @Override
    protected void onResume () {
        super.onResume();
    }

    protected abstract boolean shouldShowAds ();

    protected abstract boolean shouldHideActionBar ();

    @Override
    public boolean onCreateOptionsMenu (final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // The share item is added in code after inflation, with an id of R.id.share, and is always
        // shown as an action with an icon.
        final MenuItem shareOption = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareOption != null) {
            shareOption.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareOption.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected (final MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // Share is checked first, then AppConfig gets the item, and only unhandled items reach the
        // superclass.
        if (itemId == R.id.share) {
            final Intent share = DeviceCheck.createShareIntent(this);
            startActivity(share);
            return true;
        } else if (AppConfig.handleOptionsItem(this, menuItem)) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
