/*
 * Stateless helpers. One asks WallpaperManager whether this app may change the wallpaper, and the
 * other builds the chooser that shares the app as text. isRestricted reads the application
 * singleton, so it needs MivorioApplication.onCreate to have run.
 */
package com.mivorio.dev660523.app843907;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

/**
 * What the device lets this app do, and the app's share intent.
 */
final class DeviceCheck {

    private DeviceCheck () {
    }

    /**
     * @return true when the system does not let this app set the wallpaper.
     */
    static boolean isRestricted () {
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isSetWallpaperAllowed exists from N and isWallpaperSupported from M, so each level
        // checks only what it can. Below M nothing is checked and the answer is always false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !manager.isWallpaperSupported();
        }
        return false;
    }

    /**
     * @return A chooser that shares the app's name and its store link as text.
     */
    static Intent createShareIntent (final Activity activity) {
        final Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        return Intent.createChooser(send, activity.getString(R.string.share_using));
    }
}
