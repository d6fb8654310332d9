/*
 * Menu entry button that draws its own icon and centered label in place of the standard Button
 * text. When clicked, it runs its item's action and then hides the owning menu. setup must run
 * before the first draw, because onDraw uses the icon, paint and bounds that setup creates.
 */
package words.gui.android.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import words.gui.android.R;
import words.gui.android.util.GuardedClickListener;

class MenuButton extends Button {

    protected Drawable icon;
    protected Paint textPaint;
    protected int size;
    protected int buttonHeight;
    protected Rect textBounds;
    protected LightingColorFilter pressedFilter;

    MenuButton(Context context) {
        super(context);
    }

    int getButtonHeight() {
        return buttonHeight;
    }

    /**
     * Sizes scale from height. A label wider than 90% of width makes the button taller by the text
     * height: with width 300 and a label of 280, which is more than 270, a height of 200 plus a
     * text height of 30 gives 230.
     */
    void setup(final SlideInMenu menu, final MenuItem item, int width, int height) {

        buttonHeight = height;
        size = height;
        // Multiplies each color channel by 0xd0 with no added color, which darkens the icon while
        // the button is pressed.
        pressedFilter = new LightingColorFilter(0xffd0d0d0, 0);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(0.175f * size);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textBounds = new Rect();
        icon = getContext().getResources().getDrawable(item.iconRes);

        setText(item.labelRes);

        textPaint.getTextBounds(getText().toString(), 0, getText().length(), textBounds);
        if (textBounds.width() > 0.9 * width) {
            buttonHeight += textBounds.height();
        }

        setLayoutParams(new LinearLayout.LayoutParams(width, buttonHeight));
        setBackgroundResource(R.drawable.custombutton_flat);
        setOnClickListener(new GuardedClickListener() {
            @Override
            protected void onGuardedClick(View v) {
                item.action.run();
                menu.hide();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Uses size rather than the possibly taller height, so the icon keeps the same size on
        // every button; it is centered at a third of the view's height.
        float iconSize = 0.35f * size;

        // icon

        float y = getHeight() * 0.333f;
        float halfIcon = 0.5f * iconSize;
        float x = getWidth() / 2.0f;

        icon.setColorFilter(isPressed() ? pressedFilter : null);
        icon.setBounds((int) (x - halfIcon), (int) (y - halfIcon), (int) (x + halfIcon), (int) (y + halfIcon));
        icon.draw(canvas);

        // text

        textPaint.setColor(isPressed() ? 0xffd0d0d0 : Color.WHITE);
        canvas.drawText(getText().toString(), getWidth() / 2, size * 0.666f + textBounds.height() / 2.0f, textPaint);
    }
}
