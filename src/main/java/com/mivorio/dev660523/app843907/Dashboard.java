/*
 * Configures the launcher screen: a titled dashboard with a visible action bar, no up button and
 * no ads, whose tiles come from the activity_000_classes array.
 */
package com.mivorio.dev660523.app843907;

/**
 * The launcher: the dashboard of the app's sections.
 */
public class Dashboard extends DashboardActivity {

    private static final AdHelper adHelper = new AdHelper();

    @Override
    protected boolean shouldShowAds () {
        // AdHelper.isEnabled returns false for the placement "none", so isAdsEnabled is false here
        // and onResume never calls reloadAds.
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected boolean isAdsEnabled () {
        return shouldShowAds();
    }

    @Override
    protected boolean shouldHideActionBar () {
        return false;
    }

    @Override
    protected boolean isNavigationEnabled () {
        return false;
    }

    @Override
    public String[] getActivityClassNames () {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitle () {
        return getString(R.string.app_name);
    }

    @Override
    protected String getPageName () {
        return "Dashboard";
    }
}
