package com.google.android.gms.ads.e0;

/**
 * Stands in for Google Mobile Ads' reward item, under the name the code uses. The app reads
 * nothing from it.
 */
public class b_2 {
}
