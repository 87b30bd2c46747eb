/*
 * Stateless checks, plus a launcher for the system's set-wallpaper screen, as an alternative to
 * the "set as" chooser.
 */
package com.mivorio.dev660523.app843907;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Ways to set the wallpaper besides the "set as" chooser.
 */
final class WallpaperHelper {

    private WallpaperHelper () {
    }

    /**
     * @return true when WallpaperManager.setStream exists on this API level.
     */
    static boolean isStreamSupported () {
        // True on API level 5 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /**
     * @return true when some activity answers ACTION_SET_WALLPAPER.
     */
    static boolean isFallbackAvailable () {
        // resolveActivity returns null when no installed activity handles ACTION_SET_WALLPAPER. It
        // reads the application singleton, so MivorioApplication.onCreate must have run.
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    static void openFallback (final Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
