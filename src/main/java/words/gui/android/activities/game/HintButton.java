/*
 * Draws a bulb image and, depending on the mode passed to show(), either the hint count read from
 * Properties or a movie icon on top of it. Paints, drawables and positions are built lazily on the
 * first draw from the view's size at that moment and are not rebuilt afterwards. show() and hide()
 * slide and fade the view and set the shown flag at once, before the one-second animation ends.
 */
package words.gui.android.activities.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import uikit.android.util.TextMetrics;

import words.gui.android.R;
import words.gui.android.util.Properties;

/**
 * View for indicating remaining hints and providing a way to access ads to earn hints.
 *
 */
public class HintButton extends Button {

	
	/**
	 * NUMBER draws the hint count and VIDEO the movie icon, while NOTHING draws only the bulb,
	 * since onDraw has no branch for it.
	 */
	enum HintMode {
		VIDEO,
		NUMBER,
		NOTHING
	}
	
	private boolean shown = false;

	
	private HintMode mode = HintMode.NUMBER;



	public HintButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private Paint textPaint;

	private Paint strokePaint;

	private Paint shadowPaint;

	private float baselineY;

	private float centerX;

	private LightingColorFilter pressedFilter;

	private Drawable bulbDrawable;

	private Drawable movieDrawable;
	
	
	//
	//	Private Methods
	//
	
	private void initResources() {
		// textPaint doubles as the initialized flag, so the setup runs once, on the first draw,
		// when getWidth() and getHeight() are already known.
		if (textPaint != null) return;
		
		bulbDrawable = getResources().getDrawable(R.drawable.bulb);

		setBackgroundColor(Color.TRANSPARENT);
		
		float strokeWidth = 0.2f;
		float shadowWidth = 0.3f;
		// Sizes follow the view height: at 100 px the text is about 30 px, the black stroke about
		// 6 px and the grey shadow stroke about 9 px.
		float textSize = getHeight() / 3.33f;
		
		centerX = getWidth() / 2f;
		
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xffffffff);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		Rect textBounds = TextMetrics.getTextBounds(textPaint);
		baselineY = (getHeight()/2.1f)+(textBounds.height()/2f);
		
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint.setTextSize(textSize);
		strokePaint.setColor(0xff000000);
		strokePaint.setStrokeWidth(strokeWidth*textSize);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setTextAlign(Paint.Align.CENTER);
		
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setTextSize(textSize);
		shadowPaint.setColor(0xff808080);
		shadowPaint.setStrokeWidth(shadowWidth*textSize);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeJoin(Paint.Join.ROUND);
		shadowPaint.setTextAlign(Paint.Align.CENTER);

		movieDrawable = getContext().getResources().getDrawable(R.drawable.movie);
		// Multiplies each colour channel by 0x80, about halving the brightness of the bulb and
		// movie icon while pressed.
		pressedFilter = new LightingColorFilter(0xff808080,0x000000);
		// Integer division: a 100 px high view gives a 16 px inset around the movie icon, while
		// the bulb fills the whole view.
		int padding = getHeight()/6; 
		movieDrawable.setBounds(new Rect(padding,padding,getWidth()-padding,getHeight()-padding));
		
		bulbDrawable.setBounds(new Rect(0,0,getWidth(),getHeight()));
	}
	
	
	//
	//	Public Methods
	//
	
	public void hide() {
		animate().alpha(0).setDuration(1000);
		shown = false;
	}

	public boolean isShowing() { return shown; }
	

	public void show(HintMode mode) {
		this.mode = mode;
		invalidate();
		setTranslationX(100);
		animate().translationX(0).alpha(1).setDuration(1000);
		shown = true;
	}

	
	//
	//	Overrides
	//
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		initResources();

		bulbDrawable.setColorFilter(isPressed()?pressedFilter:null);
		bulbDrawable.draw(canvas);
		
		
		if (mode == HintMode.NUMBER) {
			String s = String.valueOf(Properties.getInstance(getContext()).getNumberOfHints());
			
			// The wide grey stroke, then the narrower black stroke, then the fill are drawn at the
			// same point, so each layer covers the middle of the one before and leaves an outline.
			canvas.drawText(s,centerX,baselineY,shadowPaint);
			canvas.drawText(s,centerX,baselineY,strokePaint);
			
			textPaint.setColor(isPressed()?0xff808080:0xffffffff);
			canvas.drawText(s,centerX,baselineY,textPaint);
		}
		else if (mode == HintMode.VIDEO) {
			movieDrawable.setColorFilter(isPressed()?pressedFilter:null);
			movieDrawable.draw(canvas);
		}
	}
	
}
