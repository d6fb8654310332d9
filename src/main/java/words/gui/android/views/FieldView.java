/*
 * Draws a square letter grid as tiles, with direction arrows along a path, and forwards touches to
 * a pluggable Controller that owns the grid and the current and highlighted move paths. onMeasure
 * and setController mark the layout dirty. onDraw then recomputes cell and text sizes before it
 * paints, in this order: dots, tiles, arrows and an overlay hook, all shifted by the view's
 * padding. How a cell looks depends on whether the current or the highlighted path covers it, and
 * a path's last cell gets changed colors. setTheme must be called before the first draw, because
 * drawCell reads the theme without a null check.
 */
package words.gui.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import uikit.android.util.ColorUtils;
import uikit.android.util.TextMetrics;
import uikit.android.util.ViewFonts;

import words.grid.CharGrid;
import words.grid.MoveHistory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class FieldView extends View implements View.OnTouchListener {

    /**
     * Rotation in degrees for each step direction, indexed [dirY + 1][dirX + 1]. Arrows are drawn
     * pointing up and canvas rotation is clockwise, so up (0, -1) maps to 0°, right (1, 0) to 90°
     * and down-left (-1, 1) to 225°; the centre entry covers a zero step.
     */
    protected static final int[][] arrowRotations = {{315, 0, 45}, {270, 0, 90}, {225, 180, 135}};

    protected Controller controller;
    /**
     * Width and height of one cell in pixels, set by computeSizes; tile drawing, arrow placement
     * and touch mapping all scale by it.
     */
    protected float cellSize;
    protected int viewWidth;
    /**
     * Pixel height of the glyph bounds at the current text size, set together with cellSize and
     * passed to every tile draw.
     */
    protected int textHeight;
    /**
     * Set by onMeasure and setController so the next onDraw recomputes sizes; sizes are computed
     * nowhere else.
     */
    protected boolean needsLayout = true;
    /**
     * Fill for the dots under non-wildcard cells; making its color transparent turns the dot pass
     * off entirely.
     */
    protected Paint cellPaint;
    protected Paint textPaint;
    protected Paint arrowPaint;
    protected RectF bounds = new RectF();
    /**
     * Reused across draws; MoveHistory.fillMoves fills it with {x, y} cell pairs that drawPath
     * walks in order.
     */
    protected List<int[]> path = new ArrayList<>();
    protected CellRenderer cellRenderer;
    protected ColorScheme theme;

    public FieldView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Draws a vertical shaft and two head strokes whose tip is at (x, y - arrowLength), so
     * the arrow points up until rotated. Offsets of sw / 1.414 (sw / √2) push each 45° stroke end
     * out by sw, so the head strokes overlap at the tip instead of leaving a gap.
     */
    protected void drawArrow(Canvas canvas, float x, float y, float arrowLength, float headSize, float sw) {

        canvas.drawLine(x, y - arrowLength, x, y + arrowLength + sw, arrowPaint);
        canvas.drawLine(x + sw / 1.414f, y - arrowLength - sw / 1.414f, x - headSize - sw / 1.414f, y - arrowLength + headSize + sw / 1.414f, arrowPaint);
        canvas.drawLine(x - sw / 1.414f, y - arrowLength - sw / 1.414f, x + headSize + sw / 1.414f, y - arrowLength + headSize + sw / 1.414f, arrowPaint);
    }

    protected void drawDirectionArrow(Canvas canvas, float startX, float startY, int dirX, int dirY) {

        // save/restore keeps this arrow's rotation from carrying over to the next arrow or the
        // overlay.
        canvas.save();

        // rotation in degrees, indexed by the step direction
        canvas.rotate(arrowRotations[dirY + 1][dirX + 1], startX, startY);

        int gridSize = controller.getGrid().size;
        // Example: 450 px wide with a grid size of 4 gives arrowWidth 20, headSize about 7.5
        // and sw 10.
        float arrowWidth = (float) getWidthWithPadding() / gridSize / 5.625f;
        float headSize = arrowWidth / 2.666f;
        float sw = arrowWidth / 2;
        // straight arrows are shorter than diagonal ones
        float arrowLength = Math.abs(dirX) + Math.abs(dirY) != 2 ? arrowWidth * 0.65f : arrowWidth;

        // Two passes: a thick dark stroke first, then a quarter-width light stroke on top, giving
        // a light arrow with a dark outline; the overlap passed to drawArrow is scaled to each
        // stroke width.
        arrowPaint.setStrokeWidth(sw);
        arrowPaint.setColor(0xff303030);
        drawArrow(canvas, startX, startY, arrowLength, headSize, sw * 0.75f / 2);

        arrowPaint.setStrokeWidth(sw / 4);
        arrowPaint.setColor(0xffa0a0a0);
        drawArrow(canvas, startX, startY, arrowLength, headSize, sw * 0.75f / 8);

        canvas.restore();
    }

    protected void drawPath(Canvas canvas) {
        // The current path wins when it is visible and non-empty; an empty or hidden current path
        // falls back to the highlighted path, if that one is visible.
        MoveHistory toDraw = null;
        if (controller.isCurrentPathVisible()) {
            MoveHistory currentPath = controller.getCurrentPath();
            if (currentPath == null || currentPath.size() != 0) {
                toDraw = currentPath;
            }
        }
        if (toDraw == null && controller.isHighlightVisible()) {
            toDraw = controller.getHighlightedPath();
        }
        if (toDraw != null) {
            toDraw.fillMoves(path);
            arrowPaint.setColor(0xff808080);
            // One arrow per pair of consecutive moves, so a path of n cells draws n − 1 arrows and
            // a single-cell path draws none.
            for (int i = 0; i < path.size() - 1; i++) {
                int x0 = path.get(i)[0], y0 = path.get(i)[1];
                int x1 = path.get(i + 1)[0], y1 = path.get(i + 1)[1];
                // The arrow sits halfway between two cell centres: with cellSize 100, the step (0,
                // 0) → (1, 0) gives ((0+1+1)·100/2, (0+0+1)·100/2) = (100, 50), midway between
                // centres 50 and 150.
                drawDirectionArrow(canvas, (x0 + x1 + 1) * cellSize / 2, (y0 + y1 + 1) * cellSize / 2, x1 - x0, y1 - y0);
            }
        }
    }

    protected float getTextSizeRatio() {
        return 0.66f;
    }

    protected void drawEmptyCells(Canvas canvas, CharGrid grid) {
        if (cellPaint.getColor() != Color.TRANSPARENT) {
            int ringColor = 0xff101010;
            // Dot size is a tenth of a cell, computed in float, e.g. 450 px over 4 cells gives
            // 11.25.
            float dotSize = (float) getWidthWithPadding() / grid.size * 0.1f;
            float strokeWidth = cellSize * 0.04f / 3;
            for (int cellY = 0; cellY < grid.size; ++cellY) {
                for (int cellX = 0; cellX < grid.size; ++cellX) {
                    // Wildcard cells get neither a dot nor a tile, since drawCell returns early
                    // for them too.
                    if (!grid.isWildcard(cellX, cellY)) {
                        cellRenderer.drawDot(canvas, cellSize, cellX, cellY, dotSize, strokeWidth, 0, cellPaint, ringColor);
                    }
                }
            }
        }
    }

    /**
     * Hook drawn last, after the arrows, in padding-adjusted coordinates; it draws nothing here.
     */
    protected void drawOverlay(Canvas canvas) {

    }

    protected void drawCell(Canvas canvas, float cellSize, int cellX, int cellY, int textHeight) {

        if (controller.getGrid().isWildcard(cellX, cellY)) {
            return;
        }

        // A null character is drawn as a blank tile, and letters always show in upper case.
        Character c = controller.getGrid().get(cellX, cellY);
        if (c == null) {
            c = ' ';
        }
        c = Character.toUpperCase(c);
        String text = "" + c;

        float inset;

        // Selected means the cell is on the current path, on-path means it is on the highlighted
        // path; a cell can be both, and then selection decides the inset and path.
        boolean isSelected = isCurrent(cellX, cellY);
        boolean isOnPath = isHighlighted(cellX, cellY);

        textPaint.setColor(isSelected ? theme.getSelectedTextColor() : theme.getTextColor());

        textPaint.setShadowLayer(0.02f * this.cellSize, 0, 0, isSelected ? theme.getDividerColor() : theme.getIconColor());

        int fillColor = theme.getBackgroundColor(), strokeColor = theme.getBorderColor();

        MoveHistory pathToDraw = null;
        if (isSelected) {
            fillColor = theme.getHighlightColor();
            strokeColor = theme.getPressedColor();
            // Selected tiles use a smaller inset (about 0.037 of a cell) than all other tiles
            // (about 0.056).
            inset = 0.037037037f;
            if (controller.isCurrentPathVisible()) {
                pathToDraw = controller.getCurrentPath();
            }
        } else {
            if (isOnPath) {
                fillColor = theme.getHighlightColor();
                strokeColor = theme.getPressedColor();
            }
            inset = 0.055555556f;
            if (isOnPath) {
                if (controller.isHighlightVisible()) {
                    pathToDraw = controller.getHighlightedPath();
                }
            }
        }

        if (pathToDraw != null) {
            // The cell equal to the move returned by peek() is marked. On the current path it is
            // brightened 1.4×; on the highlighted path it gets a shifted highlight color and
            // disabled-color text without a shadow.
            int[] lastMove = pathToDraw.peek();
            if (lastMove[0] == cellX && lastMove[1] == cellY) {
                if (isSelected) {
                    fillColor = ColorUtils.scaleBrightness(fillColor, 1.4f);
                    strokeColor = ColorUtils.scaleBrightness(strokeColor, 1.4f);
                } else {
                    fillColor = ColorUtils.adjust(theme.getHighlightColor(), -0.3f, 0.2f);
                    strokeColor = ColorUtils.adjust(theme.getPressedColor(), -0.3f, 0.2f);
                    textPaint.clearShadowLayer();
                    textPaint.setColor(theme.getDisabledColor());
                }
            }
        }

        // arrowPaint is lent as the tile background paint; drawPath and drawDirectionArrow set its
        // color and stroke width again before each arrow.
        drawGlyph(canvas, arrowPaint, null, textPaint, cellSize, cellX, cellY, cellSize * 0.04f, textHeight, text, fillColor, strokeColor, inset, null, 0, isSelected, isOnPath);
    }

    /**
     * Overridable hook between drawCell and the renderer; this version ignores isSelected and
     * isOnPath and always passes 0.1 as the last argument.
     */
    protected void drawGlyph(
            Canvas canvas,
            Paint bgPaint,
            Paint outlinePaint,
            Paint fontPaint,
            float cellSize,
            float cellX,
            int cellY,
            float strokeWidth,
            int glyphHeight,
            String text,
            int fillColor,
            int strokeColor,
            float inset,
            Float strokePadding,
            int textDrop,
            boolean isSelected,
            boolean isOnPath) {
        cellRenderer.drawTile(canvas, bgPaint, outlinePaint, fontPaint, cellSize, cellX, cellY, strokeWidth, glyphHeight, text, fillColor, strokeColor, inset, strokePadding, textDrop, 0.1f);
    }

    protected void drawCells(Canvas canvas, CharGrid grid) {

        // Every cell, wildcards included, goes to drawCell, which skips wildcards itself.
        for (int cellY = 0; cellY < grid.size; ++cellY) {
            for (int cellX = 0; cellX < grid.size; ++cellX) {
                drawCell(canvas, cellSize, cellX, cellY, textHeight);
            }
        }
    }

    protected float getCharSize() {
        return cellSize * getTextSizeRatio();
    }

    /**
     * Content width, e.g. 480 px with 15 px padding on each side gives 450.
     */
    protected int getWidthWithPadding() {
        return viewWidth - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Treats (x, y) as pixels from the grid's top-left corner and returns {cellX, cellY}, or null
     * for points outside, on a wildcard, or, when precise, too far from the cell centre.
     */
    int[] cellAt(double x, double y, boolean precise) {
        double xReal = x / cellSize;
        double yReal = y / cellSize;
        int cellX = (int) xReal;
        int cellY = (int) yReal;
        // The cast truncates toward zero, so a point less than one cell left of or above the grid
        // still maps to column or row 0; only points a full cell or more outside return null.
        if (cellX < 0 || cellY < 0) return null;
        int size = controller.getGrid().size;
        // Points past the right or bottom edge clamp to the last column or row instead of failing.
        if (cellX >= size) cellX = size - 1;
        if (cellY >= size) cellY = size - 1;
        if (controller.getGrid().isWildcard(cellX, cellY)) return null;
        if (precise) {
            // Offsets from the cell centre in cell units: (0.3, 0.2) gives 0.13 and is accepted,
            // while (0.3, 0.3) gives 0.18 and is rejected.
            double xRel = xReal - cellX - 0.5;
            double yRel = yReal - cellY - 0.5;
            if (xRel * xRel + yRel * yRel >= 0.16000000000000003) return null;
        }
        return new int[]{cellX, cellY};
    }

    protected void init() {
        // Gives the view a controller with a size-4 CharGrid before setController is called.
        controller = new FieldController(new CharGrid(4));
        cellRenderer = new CellRenderer();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(0xff101010);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnTouchListener(this);
        ViewFonts.apply(this);
    }

    protected void computeSizes(CharGrid grid) {
        // Integer division: 450 px over 4 cells gives 112, not 112.5, so a few pixels at the right
        // and bottom stay outside the grid.
        cellSize = getWidthWithPadding() / grid.size;
        // E.g. a 112 px cell gets a text size of 112 × 0.66 ≈ 73.9.
        textPaint.setTextSize(getCharSize());
        Rect r = TextMetrics.getTextBounds(textPaint);
        textHeight = r.height();
    }

    protected boolean isCurrent(int cellX, int cellY) {
        MoveHistory current = controller.getCurrentPath();
        return current != null && current.isBitSet(cellX, cellY);
    }

    protected boolean isHighlighted(int cellX, int cellY) {
        MoveHistory highlighted = controller.getHighlightedPath();
        return highlighted != null && highlighted.isBitSet(cellX, cellY);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        CharGrid grid = controller.getGrid();

        // Sizes are recomputed here rather than in onMeasure, so a new width or a controller with
        // another grid size takes effect on the next draw.
        if (needsLayout) {
            computeSizes(grid);
            needsLayout = false;
        }

        canvas.save();
        // Translating by the padding lets all cell math start at (0, 0).
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawEmptyCells(canvas, grid);
        drawCells(canvas, grid);
        drawPath(canvas);
        drawOverlay(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height copies width, so the view is always square; the height spec is not used.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        needsLayout = true;
        setMeasuredDimension(viewWidth, viewWidth);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true for every action consumes the gesture, so MOVE and UP keep arriving after
        // DOWN; actions other than these three are consumed but not forwarded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                controller.onTouchDown(event);
                break;
            case MotionEvent.ACTION_UP:
                controller.onTouchUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                controller.onTouchMove(event);
                break;
        }
        return true;
    }

    public void setController(Controller controller) {
        this.controller = controller;
        // The new controller's grid may have another size; nothing is invalidated here, so the
        // change shows on the next draw.
        needsLayout = true;
    }

    public void setTheme(ColorScheme theme) {
        this.theme = theme;
    }

    public void setTypeface(Typeface font) {
        textPaint.setTypeface(font);
    }

    /**
     * Supplies the grid and paths the view draws, and receives its touches.
     */
    public interface Controller {

        /**
         * Read on every draw and every cellAt call; its size sets the number of cells per side.
         */
        CharGrid getGrid();

        /**
         * May return null; FieldView then treats the cell as not selected and draws no current
         * path.
         */
        MoveHistory getCurrentPath();

        boolean isCurrentPathVisible();

        /**
         * May return null; FieldView then treats the cell as not highlighted.
         */
        MoveHistory getHighlightedPath();

        boolean isHighlightVisible();

        void onTouchDown(MotionEvent event);

        void onTouchMove(MotionEvent event);

        void onTouchUp(MotionEvent event);
    }
}
