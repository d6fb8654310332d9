/*
 * Column header row for a results list, inflated into itself once inflation finishes. setColor
 * tints five column cells and their separators from one base color over a near-black background.
 * It looks children up by id, so it must run after inflation.
 */
package words.gui.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import uikit.android.util.ColorUtils;

import words.gui.android.R;

public class ResultListHeaderView extends LinearLayout {

    public ResultListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        LayoutInflater.from(getContext()).inflate(R.layout.score_list_header, this);
    }

    public void setColor(int color) {
        setBackgroundColor(0xff101010);
        // Cells are darkened more than separators (−0.68 against −0.55), so the separators show as
        // lighter lines between them.
        int cellColor = ColorUtils.adjustBrightness(color, -0.68f);
        int separatorColor = ColorUtils.adjustBrightness(color, -0.55f);
        findViewById(R.id.positionTextView).setBackgroundColor(cellColor);
        findViewById(R.id.positionTextViewSeparator).setBackgroundColor(separatorColor);
        findViewById(R.id.nameTextView).setBackgroundColor(cellColor);
        findViewById(R.id.nameTextViewSeparator).setBackgroundColor(separatorColor);
        findViewById(R.id.scoreTextView).setBackgroundColor(cellColor);
        findViewById(R.id.scoreTextViewSeparator).setBackgroundColor(separatorColor);
        findViewById(R.id.ratioTextView).setBackgroundColor(cellColor);
        findViewById(R.id.ratioTextViewSeparator).setBackgroundColor(separatorColor);
        findViewById(R.id.timeTextView).setBackgroundColor(cellColor);
        findViewById(R.id.timeTextViewSeparator).setBackgroundColor(separatorColor);
    }
}
