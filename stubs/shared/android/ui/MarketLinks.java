package shared.android.ui;

import android.app.Activity;
import android.net.Uri;

/**
 * Stands in for the support library's store link to this app.
 */
public class MarketLinks {

    /**
     * Views this app's page in the store app, or shows the message when nothing can open it.
     */
    public static void openAppPage(Activity activity, int messageRes) {
        WindowStyler.openUri(activity,
                Uri.parse("market://details?id=" + activity.getPackageName()), messageRes);
    }
}
