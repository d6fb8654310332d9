package words.gui.android.views;

import android.view.MotionEvent;

import words.grid.CharGrid;
import words.grid.MoveHistory;

/**
 * Shows a grid with the cells of one chosen word highlighted, and ignores touches. FieldView uses
 * one until it is given another controller.
 */
public class FieldController implements FieldView.Controller {

    protected CharGrid grid;
    protected MoveHistory cellUsage;

    public FieldController(CharGrid grid) {
        this.grid = grid;
    }

    public MoveHistory getCellUsage() {
        return cellUsage;
    }

    /**
     * null highlights nothing. The view is not redrawn here.
     */
    public void setCellUsage(MoveHistory cellUsage) {
        this.cellUsage = cellUsage;
    }

    @Override
    public CharGrid getGrid() {
        return grid;
    }

    @Override
    public MoveHistory getCurrentPath() {
        return null;
    }

    @Override
    public boolean isCurrentPathVisible() {
        return false;
    }

    @Override
    public MoveHistory getHighlightedPath() {
        return cellUsage;
    }

    @Override
    public boolean isHighlightVisible() {
        return true;
    }

    @Override
    public void onTouchDown(MotionEvent event) {
    }

    @Override
    public void onTouchMove(MotionEvent event) {
    }

    @Override
    public void onTouchUp(MotionEvent event) {
    }
}
