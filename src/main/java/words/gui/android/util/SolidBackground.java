/*
 * An ActivityDelegate that fills the whole background with one color: the fixed color given at
 * construction, or, when fixedColor is null, a fully saturated HSV color of the hue field at value
 * 0.16.
 */
package words.gui.android.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import common.android.ui.ActivityDelegate;

public class SolidBackground extends ActivityDelegate {

    private Integer fixedColor;
    private float hue;

    public SolidBackground(int color) {
        this.fixedColor = color;
    }

    @Override
    protected void drawBackground(Canvas canvas, Paint paint, Activity context, int width, int height) {
        if(fixedColor == null) {
            canvas.drawColor(Color.HSVToColor(new float[] {hue, 1, 0.16f}));
        }
        else {
            canvas.drawColor(fixedColor);
        }
    }
}
