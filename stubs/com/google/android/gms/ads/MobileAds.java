package com.google.android.gms.ads;

/**
 * Stands in for Google Mobile Ads' global settings: keeps the app's ad audio settings. No ads are
 * served here, so nothing plays with them.
 */
public class MobileAds {

    private static boolean appMuted;
    private static float appVolume = 1;

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    /**
     * What the app last set, for a test's own check.
     */
    public static boolean isAppMuted() {
        return appMuted;
    }
}
