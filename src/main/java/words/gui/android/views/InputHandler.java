/*
 * Contract through which touch events are passed on, and through which the board, the current
 * selection, any hint path and the handler's mode flags are read.
 */
package words.gui.android.views;

import android.view.MotionEvent;
import words.engine.BoardState;
import words.engine.LetterGrid;

public interface InputHandler {
    public void onPress(MotionEvent event);
    public void onMove(MotionEvent event);
    public void onRelease(MotionEvent event);
    public LetterGrid getBoard();
    public boolean isPassive();
    public boolean isSelecting();
    public BoardState getHintPath();
    public BoardState getSelection();
}
