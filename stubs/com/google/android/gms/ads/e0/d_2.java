package com.google.android.gms.ads.e0;

/**
 * Stands in for Google Mobile Ads' rewarded ad listener, under the name the code uses.
 * onNoFill reports that no ad is to be had for the request.
 */
public interface d_2 {

    void onAdLoaded();

    void onAdOpened();

    void onAdStarted();

    void onAdClosed();

    void onRewarded(b_2 item);

    void onAdFailed(int errorCode);

    void onNoFill();
}
