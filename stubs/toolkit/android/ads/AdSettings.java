package toolkit.android.ads;

/**
 * Stands in for the support library's ad set-up. No ads are served here, so there is nothing to
 * set up.
 */
public class AdSettings {

    public static void init(String deviceId) {
    }
}
