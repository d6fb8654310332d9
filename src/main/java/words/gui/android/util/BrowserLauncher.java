/*
 * Builds a search URL for the word through AppConfig and passes it to WindowStyler.openUri
 * together with the browserNotFound message resource.
 */
package words.gui.android.util;

import android.content.Context;
import android.net.Uri;

import shared.android.ui.WindowStyler;
import words.gui.android.AppConfig;
import words.gui.android.R;

public class BrowserLauncher {

    public static void openUrl(Context context, String word) {
        Uri uri = Uri.parse(AppConfig.buildSearchUrl(word));
        WindowStyler.openUri(context, uri, R.string.browserNotFound);
    }
}
