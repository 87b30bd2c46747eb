/*
 * Maps a screen's class to its position in the activity_000_classes array, and gives every screen
 * the same handling of the action bar's home item. Both methods keep no state, so they can be
 * called in any order.
 */
package com.mivorio.dev660523.app843907;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

/**
 * The app's configuration: which section a screen is, and the options it shares.
 */
final class AppConfig {

    private AppConfig () {
    }

    /**
     * @return The index of the context's class among activity_000_classes, or -1.
     */
    static int load (final Context context) {
        // Entries are names relative to the package. An entry Gallery170194 matches only the class
        // with that name directly under getPackageName(). The first match wins, and a class not
        // listed gets -1.
        final String[] names = context.getResources().getStringArray(R.array.activity_000_classes);
        final String name = context.getClass().getName();
        for (int i = 0; i < names.length; ++i) {
            if (name.equals(context.getPackageName() + "." + names[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Navigates up to the manifest's parent activity on the home item.
     *
     * @return true when the item was handled.
     */
    static boolean handleOptionsItem (final Activity activity, final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // NavUtils needs a parent activity declared for this activity in the manifest.
            NavUtils.navigateUpFromSameTask(activity);
            return true;
        }
        return false;
    }
}
