/*
 * Stateless reads of the current configuration: whether the screen is portrait, and how wide a
 * column should be.
 */
package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Layout choices that depend on the screen.
 */
final class LayoutConfig {

    private LayoutConfig () {
    }

    /**
     * @return true in portrait orientation, where lists are laid out in columns.
     */
    static boolean isColumnLayoutEnabled (final Context context) {
        // Landscape and undefined orientations both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * @return The preferred column width in pixels.
     */
    static int getPreferredColumnWidth (final Context context) {
        // getDimensionPixelSize converts the dimen to pixels for the current density and rounds
        // it.
        return context.getResources().getDimensionPixelSize(R.dimen.preferred_column_width);
    }
}
