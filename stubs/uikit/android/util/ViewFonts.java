package uikit.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

/**
 * Stands in for the support library's text rendering helpers.
 */
public class ViewFonts {

    /**
     * Draws the view in software, where blur mask filters and large glyphs render.
     */
    public static void apply(View view) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Text is drawn as paths when the application draws with hardware acceleration, whose glyph
     * cache does not hold large glyphs.
     */
    public static boolean needsTextPath(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_HARDWARE_ACCELERATED) != 0;
    }
}
