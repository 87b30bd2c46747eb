/*
 * Starts screens through one static call that hands the intent to Activity.startActivity.
 */
package com.mivorio.dev660523.app843907;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens.
 */
final class IntentLauncher {

    private IntentLauncher () {
    }

    static void launch (final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
