package words.gui.android.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws letter tiles and the dots under cells. A cell (x, y) covers x * cellSize to (x + 1) *
 * cellSize across and the same downwards, from the canvas origin.
 */
public class CellRenderer {

    private final RectF rect = new RectF();

    /**
     * The tile is inset by inset * cellSize on each side, with corners of cornerRatio * cellSize,
     * and filled with fillColor through tilePaint. A positive strokeWidth adds a border in
     * strokeColor, strokePadding (null for none) inside the tile's edge. Without a text paint no
     * letter is drawn; otherwise the text sits centred, glyphHeight tall, textDrop pixels lower,
     * over its outline when an outline paint is given.
     */
    public void drawTile(Canvas canvas, Paint tilePaint, Paint outlinePaint, Paint textPaint, float cellSize, float cellX, int cellY, float strokeWidth, int glyphHeight, String text, int fillColor, int strokeColor, float inset, Float strokePadding, int textDrop, float cornerRatio) {
        float left = cellX * cellSize;
        float top = cellY * cellSize;
        float margin = inset * cellSize;
        float radius = cornerRatio * cellSize;
        rect.set(left + margin, top + margin, left + cellSize - margin, top + cellSize - margin);

        tilePaint.setStyle(Paint.Style.FILL);
        tilePaint.setColor(fillColor);
        canvas.drawRoundRect(rect, radius, radius, tilePaint);

        if (strokeWidth > 0) {
            // The stroke is centred on its path, so half its width goes inward as well.
            float padding = (strokePadding == null ? 0 : strokePadding) + strokeWidth / 2;
            rect.inset(padding, padding);
            tilePaint.setStyle(Paint.Style.STROKE);
            tilePaint.setStrokeWidth(strokeWidth);
            tilePaint.setColor(strokeColor);
            canvas.drawRoundRect(rect, radius, radius, tilePaint);
            tilePaint.setStyle(Paint.Style.FILL);
        }

        if (textPaint != null) {
            // The paints are expected to align text to the centre.
            float x = left + cellSize / 2;
            float y = top + (cellSize + glyphHeight) / 2 + textDrop;
            if (outlinePaint != null) {
                canvas.drawText(text, x, y, outlinePaint);
            }
            canvas.drawText(text, x, y, textPaint);
        }
    }

    /**
     * A round dot of diameter dotSize in the paint's own colour at the cell's centre, moved by
     * offset pixels right and down, ringed by strokeWidth of ringColor when strokeWidth is positive.
     */
    public void drawDot(Canvas canvas, float cellSize, int cellX, int cellY, float dotSize, float strokeWidth, int offset, Paint paint, int ringColor) {
        float x = (cellX + 0.5f) * cellSize + offset;
        float y = (cellY + 0.5f) * cellSize + offset;
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(x, y, dotSize / 2, paint);
        if (strokeWidth > 0) {
            int color = paint.getColor();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(ringColor);
            canvas.drawCircle(x, y, dotSize / 2, paint);
            paint.setColor(color);
        }
        paint.setStyle(style);
    }
}
