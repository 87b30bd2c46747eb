package com.mivorio.dev660523.app843907;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's manager, which is not rebuilt here: each call shows no ad.
 */
public final class AdManager {

    private AdManager () {
    }

    public static void showAd (final Activity activity, final LinearLayout layout) {
    }

    public static void showBanner (final Activity activity, final LinearLayout layout) {
    }

    public static void loadInto (final Activity activity, final LinearLayout layout, final AdSettings.AdPlacement placement) {
    }

    public static void onActivityCreated () {
    }
}
