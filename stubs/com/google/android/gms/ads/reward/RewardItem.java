package com.google.android.gms.ads.reward;

/**
 * Stands in for Google Mobile Ads' reward item. The app reads nothing from it.
 */
public class RewardItem {
}
