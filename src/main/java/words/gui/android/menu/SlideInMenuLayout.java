/*
 * Menu container that paints a blurred, translucent black rectangle behind its children as a drop
 * shadow, then lets LinearLayout draw as usual. On the sides facing away from the parent edges the
 * view is aligned to, the rectangle is pulled in by the shadow size, leaving room for the blur
 * there. Its layout params must be RelativeLayout ones, because onDraw casts them.
 */
package words.gui.android.menu;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import uikit.android.util.ViewFonts;

import words.gui.android.R;

public class SlideInMenuLayout extends LinearLayout {

    private Paint shadowPaint;

    private float shadowSize;

    private RectF bounds = new RectF();

    public SlideInMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewFonts.apply(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Created on the first draw and reused after that. shadowSize is half the menu_shadow_size
        // dimension and also serves as the blur radius.
        if (shadowPaint == null) {
            shadowSize = 0.5f * getContext().getResources().getDimension(R.dimen.menu_shadow_size);
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));
            shadowPaint.setColor(0xc0000000);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int[] rules = params.getRules();

        // For example, a left-aligned view of width 400 with shadowSize 8 gets a rectangle
        // spanning 0 to 392.
        if (rules[RelativeLayout.ALIGN_PARENT_LEFT] == RelativeLayout.TRUE) {
            bounds.left = 0;
            bounds.right = getWidth() - shadowSize;
        } else {
            bounds.left = shadowSize;
            bounds.right = getWidth();
        }

        if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] == RelativeLayout.TRUE) {
            bounds.top = shadowSize;
            bounds.bottom = getHeight();
        } else {
            bounds.top = 0;
            bounds.bottom = getHeight() - shadowSize;
        }

        canvas.drawRect(bounds, shadowPaint);

        super.onDraw(canvas);
    }
}
