/*
 * Makes a word in the result list tappable: a tap on the selected word clears the selection and
 * hides the board, a tap on any other word selects it with its path and shows the board, and both
 * then redraw the board and the text. updateDrawState is left empty, so the link gets no underline
 * or link colour and WordCellSpan's painting stands.
 */
package words.gui.android.activities.result;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import words.grid.MoveHistory;
import words.gui.android.util.UiUtils;

class WordClickSpan extends ClickableSpan {

    private final ResultActivity activity;
    private MoveHistory usage;
    private String word;

    WordClickSpan(ResultActivity activity, String word, MoveHistory usage) {
        this.activity = activity;
        this.word = word;
        this.usage = usage;
    }

    @Override
    public void onClick(View widget) {
        UiUtils.getInstance().vibrateShort(activity);
        // The selection must be cleared before toggleField(true), which deselects and hides the
        // board only when it is visible.
        if (activity.isSelectedWord(word)) {
            activity.selectWord(null, null);
            activity.toggleField(true);
        } else {
            activity.selectWord(word, usage);
            activity.toggleField(false);
        }

        activity.invalidateViews();
        widget.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // noop
    }

}
