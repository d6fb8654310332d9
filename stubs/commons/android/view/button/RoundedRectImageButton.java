package commons.android.view.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Stands in for the support library's rounded image button: an ImageButton that a style fills
 * with a rounded rectangle of its color.
 */
public class RoundedRectImageButton extends ImageButton {

    public RoundedRectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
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
