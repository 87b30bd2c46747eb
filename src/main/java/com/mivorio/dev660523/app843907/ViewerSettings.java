/*
 * An immutable, serializable set of viewer options, holding the page background color that load
 * reads from resources.
 */
package com.mivorio.dev660523.app843907;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/**
 * How the photo viewer shows its pages.
 */
final class ViewerSettings implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored arguments readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    final int backgroundColor;

    private ViewerSettings (final int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    static ViewerSettings load (final Context context) {
        return new ViewerSettings(ContextCompat.getColor(context, R.color.viewer_background));
    }
}
