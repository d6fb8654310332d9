package common.android.ui;

import android.content.Context;
import android.net.Uri;

import shared.android.ui.WindowStyler;

/**
 * Stands in for the support library's store web page opener.
 */
public class BrowserLauncher {

    /**
     * Views the store's web page of the package, or shows the message when nothing can open it.
     */
    public static void openMarketPage(Context context, String packageName, int messageRes) {
        WindowStyler.openUri(context,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName), messageRes);
    }
}
