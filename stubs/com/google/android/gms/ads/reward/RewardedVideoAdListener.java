package com.google.android.gms.ads.reward;

/**
 * Stands in for Google Mobile Ads' rewarded video listener.
 * onNoFill reports that no ad is to be had for the request.
 */
public interface RewardedVideoAdListener {

    void onAdLoaded();

    void onAdOpened();

    void onAdStarted();

    void onAdClosed();

    void onRewarded(RewardItem item);

    void onAdFailed(int errorCode);

    void onNoFill();
}
