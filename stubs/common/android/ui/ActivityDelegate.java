package common.android.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

/**
 * Stands in for the support library's window background painter: a subclass paints the
 * background in drawBackground, and createBackground returns it as a bitmap of the window's size.
 */
public abstract class ActivityDelegate {

    protected abstract void drawBackground(Canvas canvas, Paint paint, Activity activity,
            int width, int height);

    public Bitmap createBackground(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawBackground(new Canvas(bitmap), new Paint(Paint.ANTI_ALIAS_FLAG), activity, width, height);
        return bitmap;
    }
}
