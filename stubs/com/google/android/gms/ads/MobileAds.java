package com.google.android.gms.ads;

/**
 * Stands in for Google Mobile Ads' global settings: keeps whether the app muted ad audio. No ads
 * are served here, so nothing plays.
 */
public class MobileAds {

    private static boolean appMuted;

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }

    public static void setAppVolume(float volume) {
    }

    /**
     * What the app last set, for a test's own check.
     */
    public static boolean isAppMuted() {
        return appMuted;
    }
}
