/*
 * Does nothing on press, move or release, and reports itself passive, not selecting and without a
 * hint path. Its selection is whatever was last given to setSelection, and it is null until then.
 */
package words.gui.android.views;

import android.view.MotionEvent;
import words.engine.BoardState;
import words.engine.LetterGrid;

public class IdleInputHandler implements InputHandler {
    protected LetterGrid board;
    protected BoardState selection;

    public IdleInputHandler(LetterGrid board) {
        this.board = board;
    }

    @Override
    public void onPress(MotionEvent event) {}

    @Override
    public BoardState getHintPath() { return null; }

    /**
     * The selection is only stored and returned by getSelection; this handler never changes it.
     */
    public void setSelection(BoardState selection) {
        this.selection = selection;
    }

    @Override
    public void onMove(MotionEvent event) {}

    @Override
    public void onRelease(MotionEvent event) {}

    @Override
    public LetterGrid getBoard() {
        return board;
    }

    @Override
    public boolean isPassive() {
        return true;
    }

    @Override
    public BoardState getSelection() {
        return selection;
    }

    @Override
    public boolean isSelecting() {
        return false;
    }
}
