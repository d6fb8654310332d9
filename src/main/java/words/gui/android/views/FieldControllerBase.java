package words.gui.android.views;

import android.view.MotionEvent;

import words.grid.CharGrid;
import words.grid.MoveHistory;

/**
 * Turns touches on a FieldView into a path of adjacent cells, each used once, and wildcard cells
 * never (cellAt gives no cell for them). The word under the path is shown on every change and
 * submitted when the finger is lifted. Moving back onto the previous cell takes the last cell off
 * the path. The hint path from getHintPath is highlighted as far as it has been revealed.
 */
public abstract class FieldControllerBase implements FieldView.Controller {

    protected final FieldView view;
    protected CharGrid grid;
    protected MoveHistory path;
    /**
     * The word under the path, null before the first touch and empty after a submit.
     */
    protected String currentWord;

    public FieldControllerBase(CharGrid grid, FieldView view) {
        this.view = view;
        setGrid(grid);
    }

    /**
     * The hint path, or null when no hint is active.
     */
    public abstract MoveHistory getHintPath();

    protected abstract void displayCurrentWord(String word);

    protected abstract void submitWord(String word);

    public String getCurrentWord() {
        return currentWord;
    }

    @Override
    public CharGrid getGrid() {
        return grid;
    }

    public void setGrid(CharGrid grid) {
        this.grid = grid;
        path = new MoveHistory(grid.size);
    }

    /**
     * Turns the grid and the path under the finger a quarter turn clockwise.
     */
    public void rotate() {
        grid.rotate();
        path.rotate();
    }

    /**
     * Drops a path whose touch was cut off, e.g. by a pause, and redraws.
     */
    public void refresh() {
        if (path.size() != 0) {
            path.clear();
            currentWord = "";
            displayCurrentWord(currentWord);
        }
        view.invalidate();
    }

    @Override
    public MoveHistory getCurrentPath() {
        return path;
    }

    @Override
    public boolean isCurrentPathVisible() {
        return true;
    }

    /**
     * The first getRevealedLength cells of the hint path, or null without a hint.
     */
    @Override
    public MoveHistory getHighlightedPath() {
        MoveHistory hintPath = getHintPath();
        if (hintPath == null) {
            return null;
        }
        MoveHistory revealed = new MoveHistory(grid.size);
        // moveAt counts back from the latest move, so the oldest is at size() - 1.
        for (int i = hintPath.size() - 1; i >= hintPath.size() - hintPath.getRevealedLength(); i--) {
            int[] cell = hintPath.moveAt(i);
            revealed.push(cell[0], cell[1]);
        }
        return revealed;
    }

    @Override
    public boolean isHighlightVisible() {
        return true;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
        path.clear();
        int[] cell = cellAt(event, false);
        if (cell != null) {
            path.push(cell[0], cell[1]);
        }
        pathChanged();
    }

    @Override
    public void onTouchMove(MotionEvent event) {
        // Precise hits only, so a diagonal drag does not catch the corner of a neighbour.
        int[] cell = cellAt(event, true);
        if (cell == null) {
            return;
        }
        // moveAt(0) is the latest cell.
        int[] last = path.moveAt(0);
        if (last == null) {
            path.push(cell[0], cell[1]);
        } else if (Math.abs(cell[0] - last[0]) > 1 || Math.abs(cell[1] - last[1]) > 1) {
            return;
        } else if (path.isBitSet(cell[0], cell[1])) {
            int[] previous = path.moveAt(1);
            // The last cell itself and earlier used cells change nothing.
            if (previous == null || previous[0] != cell[0] || previous[1] != cell[1]) {
                return;
            }
            path.pop();
        } else {
            path.push(cell[0], cell[1]);
        }
        pathChanged();
    }

    @Override
    public void onTouchUp(MotionEvent event) {
        if (path.size() == 0) {
            return;
        }
        path.clear();
        view.invalidate();
        submitWord(currentWord);
        // Nothing is being typed until the next touch.
        currentWord = "";
    }

    private int[] cellAt(MotionEvent event, boolean precise) {
        return view.cellAt(event.getX() - view.getPaddingLeft(), event.getY() - view.getPaddingTop(), precise);
    }

    private void pathChanged() {
        StringBuilder word = new StringBuilder();
        for (int i = path.size() - 1; i >= 0; i--) {
            int[] cell = path.moveAt(i);
            word.append(grid.get(cell[0], cell[1]));
        }
        currentWord = word.toString();
        displayCurrentWord(currentWord);
        view.invalidate();
    }
}
