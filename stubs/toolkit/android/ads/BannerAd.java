package toolkit.android.ads;

/**
 * Stands in for the support library's banner: no ad is served, so it shows nothing.
 */
public class BannerAd {
}
