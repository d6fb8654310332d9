package commons.android.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stands in for the support library's rounded image button: an ImageButton that a style fills
 * with a rounded rectangle of its color. Its content description is written across it, so the
 * placeholder images still say what the button does.
 */
public class RoundedRectImageButton extends ImageButton {

    private final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedRectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        label.setColor(Color.WHITE);
        label.setTextAlign(Paint.Align.CENTER);
        label.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        label.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null)
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - label.ascent() - label.descent()) / 2f, label);
    }

    public void setTheme(ButtonStyle style) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getColor());
        background.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(background);
    }

    public void setImage(int drawableRes) {
        setImageResource(drawableRes);
    }
}
