/*
 * Draws a pause symbol as two rounded bars, repeated six times with growing insets and painted
 * over one another to build layered edges. Each layer leaves a ring two percent of the view width
 * wide. The outer rings are translucent dark, the middle rings are the chosen color (half
 * brightness, then full), and the centre is light grey. setColor changes only the colored layers.
 */
package words.gui.android.activities.pause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import uikit.android.util.ColorUtils;

public class PauseImageView extends View {
	protected RectF rect = new RectF();
	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int color = 0xFF6699FF;

	public PauseImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PauseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void drawPauseBars(Canvas canvas, float padding, int color) {
		paint.setColor(color);
		// The padding is a fraction of the width, applied on all four sides: width 100 and 0.04
		// give a 4 px inset, including top and bottom.
		padding *= getWidth();
		// The left bar spans 0 to 44% of the width (2.2/5) and the right bar spans 56% to 100%
		// (2.8/5), leaving a 12% gap. Corner radii are a tenth of each bar's width.
		rect.set(0 + padding, 0 + padding, getWidth() / 5.0f * 2.2f - padding,
				getHeight() - padding);
		canvas.drawRoundRect(rect, rect.width() / 10.0f, rect.width() / 10.0f,
				paint);

		rect.set(getWidth() / 5.0f * 2.8f + padding, 0 + padding, getWidth()
				- padding, getHeight() - padding);
		canvas.drawRoundRect(rect, rect.width() / 10.0f, rect.width() / 10.0f,
				paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The order matters: later calls paint over the middle of earlier ones, so only the outer
		// ring of each layer stays visible.
		drawPauseBars(canvas, 0.00f, 0x60000000);
		drawPauseBars(canvas, 0.02f, 0xA0000000);
		drawPauseBars(canvas, 0.04f, ColorUtils.scaleBrightness(color, 0.5f));
		drawPauseBars(canvas, 0.06f, color);
		drawPauseBars(canvas, 0.08f, 0xFFB0B0B0);
		drawPauseBars(canvas, 0.10f, 0xFFD0D0D0);
	}
	
	/**
	 * No invalidate is called here; the new color shows on the next draw.
	 */
	protected void setColor(int color){
		this.color = color;
	}

}
