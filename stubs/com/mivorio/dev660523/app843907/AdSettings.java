package com.mivorio.dev660523.app843907;

/**
 * Stand-in for the ad network's settings, which are not rebuilt here: only the placement the app names.
 */
public final class AdSettings {

    private AdSettings () {
    }

    public enum AdPlacement { CONTENT }
}
