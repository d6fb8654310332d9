/*
 * Draws a word in the result list as its localized label followed by a two-row grid of small
 * squares, one per round that found it, coloured by that round's scheme. getSize measures once per
 * word and stores {spacing, cellSize, textWidth, totalWidth} in the activity's cache; draw then
 * uses those fields together with the activity's current selection to paint a highlight box, the
 * label and the squares.
 */
package words.gui.android.activities.result;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import java.util.List;

import words.gui.android.AppConfig;
import words.gui.android.util.UiUtils;

class WordCellSpan extends ReplacementSpan {

    private final ResultActivity activity;
    private final String word;
    private final int roundCount;

    /**
     * Indices of the rounds that found the word; their count sets the number of squares and each
     * index picks a colour scheme.
     */
    private final List<Integer> cellColors;

    private int textWidth;
    private int cellSize;
    private Integer totalWidth;
    private int spacing;

    private final String label;

    WordCellSpan(ResultActivity activity, String word, int roundCount, List<Integer> cellColors) {
        this.activity = activity;
        this.word = word;
        this.roundCount = roundCount;
        this.cellColors = cellColors;
        label = AppConfig.getTextStyle().localize(word);
    }

    private boolean isFull() {
        // True when every round found the word; the label is then white and uses the typeface
        // chosen for this case.
        return cellColors.size() == roundCount;
    }

    private boolean isLabelOnly() {
        // No squares are drawn when no round found the word or the game has at most two rounds.
        return (cellColors.size() == 0) || (roundCount <= 2);
    }

    private void applyFont(Paint paint) {
        paint.setTypeface(AppConfig.getTextStyle().getTypeface(isFull()));
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        paint.setAntiAlias(true);

        final boolean selected = activity.isSelectedWord(word);
        if (selected) {
            // The highlight extends an eighth of the line height beyond the text on each side,
            // with corners a 7.5th of its height.
            float tinyOffset = (bottom - top) / 8f;
            //noinspection SuspiciousNameCombination
            RectF rect = new RectF(x - tinyOffset, top,
                    x + totalWidth + tinyOffset, bottom - 1);
            float radius = rect.height() / 7.5f;
            paint.setColor(0xff282828);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, radius, radius, paint);

            paint.setColor(0xff808080);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(rect.height() / 16f);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        if (isFull()) {
            paint.setColor(0xffffffff);
        } else if (cellColors.size() == 0) {
            paint.setColor(selected ? 0xffc0c0c0 : 0xff909090);
        } else if (isLabelOnly()) {
            // In label-only games the label itself takes the colour of the first round that found
            // the word.
            paint.setColor(UiUtils.getInstance().getColorScheme(cellColors.get(0)).baseColor);
        } else {
            paint.setColor(0xfff0f0f0);
        }

        applyFont(paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(label, 0, label.length(), x, y, paint);

        if (isLabelOnly()) {
            return;
        }

        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        Rect r = new Rect();
        // Squares fill columns bottom row first; example: three rounds put index 0 on the
        // baseline, index 1 above it, index 2 in the next column on the baseline.
        for (int i = 0; i < cellColors.size(); i++) {
            int column = i / 2;
            int row = i % 2;
            int left = textWidth + spacing + (int) (x + (column * (cellSize + spacing)));
            int cellTop = y - row * (spacing + cellSize) - cellSize;
            r.set(left, cellTop, left + cellSize, cellTop + cellSize);
            int color = UiUtils.getInstance().getColorScheme(cellColors.get(i)).baseColor;

            paint.setColor(color);
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Cached layout: {spacing, cellSize, textWidth, totalWidth}
        Integer[] layout = activity.getWordLayout(word);
        // Fields are refilled from the cache so draw has this instance's values even when it never
        // measured.
        if (layout != null) {
            spacing = layout[0];
            cellSize = layout[1];
            textWidth = layout[2];
            totalWidth = layout[3];
            return totalWidth;
        }

        applyFont(paint);
        textWidth = Math.round(paint.measureText(label));
        if (isLabelOnly()) {
            totalWidth = textWidth;
        } else {
            paint.setTypeface(Typeface.DEFAULT);
            int wWidth = (int) paint.measureText("w");
            // Example: a "w" 20 px wide gives spacing 4 and cellSize 8; three rounds need (3+1)/2
            // = 2 columns, so the width is textWidth + 24.
            spacing = Math.max(1, (int) (wWidth * 0.2));
            cellSize = (wWidth - spacing) / 2;
            totalWidth = textWidth + (spacing + cellSize) * ((cellColors.size() + 1) / 2);
        }
        // For label-only words spacing and cellSize stay 0 in the cache.
        activity.putWordLayout(word, new Integer[]{spacing, cellSize, textWidth, totalWidth});
        return totalWidth;
    }
}
