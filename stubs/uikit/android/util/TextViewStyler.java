package uikit.android.util;

import android.widget.TextView;

/**
 * Stands in for the support library's text styling helpers, built on the TextView shadow layer.
 */
public class TextViewStyler {

    /**
     * With shadow, the text gets a black shadow a tenth of its size around it; without, none.
     */
    public static void applyStyle(TextView textView, boolean shadow) {
        if (shadow) {
            setShadow(textView, textView.getTextSize() * 0.1f, 0, 0, 0xff000000);
        } else {
            setShadow(textView, 0, 0, 0, 0);
        }
    }

    public static void setShadow(TextView textView, float radius, float dx, float dy, int color) {
        textView.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * An outline drawn as a tight shadow around the glyphs, twice as wide when thick.
     */
    public static void setOutline(TextView textView, boolean thick, int color) {
        setShadow(textView, thick ? 4 : 2, 0, 0, color);
    }
}
