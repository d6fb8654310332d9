package uikit.android.util;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stands in for the support library's text measuring helper.
 */
public class TextMetrics {

    /**
     * The bounds of a capital letter in the paint's current size and typeface.
     */
    public static Rect getTextBounds(Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds("M", 0, 1, bounds);
        return bounds;
    }
}
