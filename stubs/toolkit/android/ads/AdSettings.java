package toolkit.android.ads;

/**
 * Stands in for the support library's ad set-up: keeps the test device id.
 */
public class AdSettings {

    private static String testDeviceId;

    public static void init(String deviceId) {
        testDeviceId = deviceId;
    }
}
