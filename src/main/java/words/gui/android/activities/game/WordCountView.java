/*
 * Shows a row of word lengths 2 to 8+ and, under each, how many target words of that length are
 * still unfound. onFinishInflate builds the cells, so setCounts, setBaseColor and the highlight
 * methods work only after inflation; refreshColors repaints every column from the base colour, the
 * two-letter flag and the highlighted length.
 */
package words.gui.android.activities.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import uikit.android.util.ColorUtils;
import uikit.android.util.TextViewStyler;

import java.util.Set;

import words.gui.android.R;

public class WordCountView extends LinearLayout {
	
	/**
	 * Indexed by word length; only slots 2 to 8 are filled, and slot 8 stands for every length of
	 * 8 or more.
	 */
	protected TextView[] lengthViews = new TextView[9];
	protected TextView[] countViews = new TextView[9];
	protected int baseColor;
	protected boolean twoLetterEnabled;
	protected int highlightedLength = -1;
	
	private boolean textScaled=false;

	private Rect textBounds = new Rect();

	public WordCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// LinearLayout skips onDraw by default, and onDraw is needed here to rescale the text once
		// cells have real widths.
		setWillNotDraw(false);
	}
	
	private void scaleTextToFit() {
	
		for (int i = 2; i <= 8; i++) {
			TextView v = countViews[i];
			Paint p = new Paint(v.getPaint());
			p.setTextScaleX(1f);
			String s = v.getText().toString();
			p.getTextBounds(s, 0, s.length(), textBounds);
			
			float maxWidth = v.getWidth()*0.9f;
			float width = textBounds.width();
			
			// A 50 px cell allows 45 px, so a 46 px wide number is squeezed to 80%; a cell not yet
			// laid out has width 0, so any text is squeezed until measured again.
			if (width >= maxWidth) {
				v.setTextScaleX(0.8f);
			}
			else {
				v.setTextScaleX(1f);
			}
		}
	}

	public void clearHighlight() {
		highlightedLength = -1;
		refreshColors();
	}

	public void setBaseColor(int baseColor, boolean twoLetters) {
		this.baseColor = baseColor;
		this.twoLetterEnabled = twoLetters;
		refreshColors();
	}
	
	protected void refreshColors() {
		TextView v;
		
		for (int i = 2; i <= 8; i++) {
			
			int labelNotHighlight;
			int labelBack = ColorUtils.scaleBrightness(baseColor,0.75f);
			int countColor;
			int countBack = 0xff303030;
			int stroke;

			// even columns use the darker label background and no count background
			if (i % 2 == 0) {
				labelBack = ColorUtils.scaleBrightness(baseColor,0.5f);
				countBack = 0x00000000;
				labelNotHighlight = 0xffa0a0a0;
				stroke = 0xff000000;
				countColor = 0xff909090;
			}
			else {
				labelNotHighlight = 0xff000000;
				stroke = 0xffb0b0b0;
				countColor = 0xffc0c0c0;
			}

			// When two-letter words are disabled, column 2 gets a red count, and setCounts shows a
			// multiplication sign there.
			if (i == 2 && ! twoLetterEnabled) {
				countColor = 0xffa00000;
			}

			
			int back=labelBack,text=0xff000000;
			if (i==highlightedLength) {
				back=0xffffffff;
				stroke = 0xffe0e0e0;
			}
			else {
				text=labelNotHighlight;
			}
			
			
			
			v = lengthViews[i];
			v.setBackgroundColor(back);
			v.setTextColor(text);
			TextViewStyler.setOutline(v, false, stroke);
			
			v = countViews[i];
			v.setBackgroundColor(countBack);
			v.setTextColor(countColor);
		}
	}
	

	
	public void setCounts(Set<String> targetWords, Set<String> foundWords) {
		// Integer rather than int, so null marks a length with no target word, shown as "-".
		Integer[] count = new Integer[9];
		
		for (String s : targetWords) {
			// Lengths of 8 or more all count in slot 8, and words shorter than 2 land in slots
			// that are never shown.
			int length = Math.min(s.length(), 8);
			if (count[length] == null) count[length] = 1;
			else count[length]++;
		}

		// Each found word's length needs a target count already, since a null slot cannot be
		// decremented.
		for (String s : foundWords) {
			int length = Math.min(s.length(), 8);
			// Each found word subtracts one. Three target and one found word of length 5 show 2.
			count[length]--;
		}

		
		for (int i = 2; i <= 8; i++) {
			String s = (i==2&&!twoLetterEnabled)?"\u00D7":(count[i]!=null?count[i].toString():"-");
			countViews[i].setText(s);
		}
		
		scaleTextToFit();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the first draw rescales, once cells are laid out; later counts are rescaled by
		// setCounts itself.
		if (! textScaled) {
			scaleTextToFit();
			textScaled=true;
		}
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.word_count, this);
		
		LinearLayout upperRow = (LinearLayout)findViewById(R.id.upperRow);
		LinearLayout lowerRow = (LinearLayout)findViewById(R.id.lowerRow);
		// All cells share these parameters: zero width with weight 1 splits each row into seven
		// equal columns.
		LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT,1f);
		
		TextView cell;
		
		for (int i = 2; i <= 8; i++) {
			cell = new TextView(getContext());
			lengthViews[i] = cell;
			cell.setText(String.valueOf(i)+(i==8?"+":""));
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.act_game_counter_length_textSize));
			cell.setLayoutParams(cellParams);
			upperRow.addView(cell);
			cell = new TextView(getContext());
			countViews[i] = cell;
			cell.setText("-");
			cell.setGravity(Gravity.CENTER);
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.act_game_counter_count_textSize));
			cell.setLayoutParams(cellParams);
			lowerRow.addView(cell);
		}
		
		setClickable(true);
	}

	public void setHighlightedLength(int length) {
		// Clamped like the counts, so any length of 8 or more highlights the 8+ column; -1, set by
		// clearHighlight, matches no column.
		highlightedLength = Math.min(length, 8);
		refreshColors();
	}


	
}
