/*
 * Paints a black canvas covered by a grid of rounded, colored letter tiles, with a
 * resource-defined number of tiles spanning the width. drawBackground, an ActivityDelegate
 * override, sets blockCount and blockRows and calls the onPrepare hook. For each tile it then
 * takes hue and brightness from the subclass's getHue and getBrightness and saturation from
 * randomizeSaturation. Unless flat, each tile gets a darker shadow, with its face lifted above it
 * by an offset that grows with brightness. The shared Random picks each letter and the saturation
 * jitter, and drawText draws text either directly or through a glyph path, per the font check made
 * on the first draw.
 */
package words.gui.android.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.Random;

import common.android.ui.ActivityDelegate;
import uikit.android.util.TextMetrics;
import uikit.android.util.ViewFonts;
import core.util.random.RandomUtils;
import words.gui.android.AppConfig;
import words.gui.android.R;

public abstract class BackgroundDrawer extends ActivityDelegate {

    /**
     * When true, tiles are drawn without a shadow or a vertical lift.
     */
    protected final boolean flat;
    protected Random random = RandomUtils.newRandom();
    /**
     * Set by drawBackground before onPrepare and the per-tile getHue, getBrightness and
     * randomizeSaturation calls, so subclasses can read it there, as randomizeSaturation does with
     * blockRows.
     */
    protected int blockCount;
    protected int blockRows;
    /**
     * Null until the first drawBackground call fills it from ViewFonts.needsTextPath, and drawText
     * reads it as a plain boolean.
     */
    private Boolean useTextPath = null;
    /**
     * Reused by drawText as the target of getTextPath rather than allocating a path per label.
     */
    private final Path path = new Path();

    public BackgroundDrawer(boolean flat) {
        this.flat = flat;
    }

    // draws the block's letter centered in the tile at the given row and column
    private void drawBlockChar(Canvas canvas, Paint paint, float blockSize, Rect charBounds,
            int y, int x, char c) {
        float size = 0.9f * blockSize;
        // Baseline is top + (size + glyph height) / 2, which centers the glyph vertically in the
        // face. For example, blockSize 40 and glyph height 20 give size 36 and a baseline 28 px
        // below the tile top; x is the face's horizontal center.
        float posY = y * blockSize + size - (size - charBounds.height()) / 2.0f;
        drawText(canvas, String.valueOf(c), x * blockSize + size / 2.0f, posY, paint);
    }

    protected abstract float getHue(int x, int y);

    protected abstract float getBrightness(int x, int y);

    /**
     * Hook run once per drawBackground, after blockCount and blockRows are set and before any tile
     * is colored.
     */
    protected void onPrepare() {
    }

    /**
     * A negative hue gives zero saturation, i.e. grey. Otherwise the result is 0.9, plus up to
     * 0.05 of random jitter, minus up to 0.05 scaled by row. Row 0 gets 0.90–0.95 and row
     * blockRows gets 0.85–0.90.
     */
    protected float randomizeSaturation(int x, int y, float hue) {
        if (hue < 0) {
            return 0.0f;
        } else {
            return 0.9f + (random.nextFloat() * 0.05f) - ((y / (float) blockRows) * 0.05f);
        }
    }

    @Override
    protected void drawBackground(Canvas canvas, Paint paint, Activity activity,
            int width, int height) {
        if (useTextPath == null) {
            useTextPath = ViewFonts.needsTextPath(activity);
        }
        paint.setColor(Color.BLACK);
        canvas.drawRect(new Rect(0, 0, width, height), paint);
        blockCount = activity.getResources().getInteger(R.integer.background_blocks);
        // Tile size makes exactly blockCount tiles span the width; for example, width 1080 and 12
        // blocks give 90 px.
        float blockSize = width / (float) blockCount;
        paint.setTextSize(blockSize * 0.75f);
        Rect charBounds = TextMetrics.getTextBounds(paint);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);
        // The row count is truncated, and the loop below runs up to y == blockRows inclusive, so a
        // partial last row still reaches the bottom edge.
        blockRows = (int) (height / blockSize);
        onPrepare();
        RectF rect = new RectF();
        char[] chars = AppConfig.getBoundaryChars();
        for (int y = 0; y <= blockRows; y++) {
            for (int x = 0; x < blockCount; x++) {
                float hue = getHue(x, y);
                float value = getBrightness(x, y);
                float saturation = randomizeSaturation(x, y, hue);
                int color = Color.HSVToColor(new float[] {hue, saturation, value});
                // The shadow has half the saturation and half the brightness of the face, and the
                // same color is later used for the letter.
                int shadowColor = Color.HSVToColor(new float[] {hue, saturation / 2, value / 2});
                // The letter is drawn uniformly from the inclusive range chars[0] to chars[1].
                char c = (char) (chars[0] +
                        random.nextInt((chars[1] - chars[0]) + 1));

                float left = x * blockSize;
                float top = y * blockSize;
                // The face covers 90% of the cell, leaving a gap between neighboring tiles.
                float size = 0.9f * blockSize;
                rect.set(left, top, left + size, top + size);
                // Lift grows with brightness. For example, value 0.65 and blockSize 40 give 20 px,
                // and a value below 0.15 moves the face downward instead.
                float shiftY = flat ? 0 : (value - 0.15f) * blockSize;

                if (!flat) {
                    paint.setColor(shadowColor);
                    float edgeRound = 0.1f * blockSize;
                    canvas.drawRoundRect(rect, edgeRound, edgeRound, paint);
                }
                // The face and letter are drawn in shifted coordinates, and the translate back
                // after them must stay paired with this one or every later tile drifts.
                canvas.translate(0, -shiftY);
                paint.setColor(color);
                float edgeRound = 0.1f * blockSize;
                canvas.drawRoundRect(rect, edgeRound, edgeRound, paint);
                paint.setColor(
                        shadowColor);
                drawBlockChar(canvas, paint, blockSize, charBounds, y, x, c);
                canvas.translate(0, shiftY);
            }
        }
    }

    public void drawText(Canvas canvas, String label, float x, float baselineY, Paint paint) {
        // With the flag set, the label is turned into a glyph outline path and filled; otherwise
        // it goes straight to canvas.drawText.
        if (useTextPath) {
            paint.getTextPath(label, 0, label.length(), x, baselineY, path);
            canvas.drawPath(path, paint);
        } else {
            canvas.drawText(label, x, baselineY, paint);
        }
    }
}
