/*
 * Turns touch gestures on a letter grid into a word path. onPress starts a path at the touched
 * cell. onMove samples points along the segment since the last touch and either extends the path
 * into an adjacent cell or undoes the last step when the finger returns to the previous cell.
 * onRelease submits the word and clears the path. The BoardState path and the word string change
 * together: each push appends that cell's letter through setWord, and each undo drops the last
 * character.
 */
package words.gui.android.views;

import android.view.MotionEvent;
import words.engine.BoardState;
import words.engine.LetterGrid;

/**
 * Subclasses supply setWord and getHintPath; reset must run before any touch, since selection
 * stays null until then.
 */
public abstract class AbstractSelectionHandler implements InputHandler {
    protected double lastX, lastY;
    protected String word;
    protected LetterGrid board;
    protected BoardState selection;
    protected FieldView fieldView;

    public AbstractSelectionHandler(LetterGrid field, FieldView fieldView) {
        board = field;
        this.fieldView = fieldView;
    }

    /**
     * A cell equal to the path's current end is ignored. A cell already on the path only matters
     * if it is the one before the end. Any other new cell is added only if it touches the end,
     * including diagonally.
     */
    private void extendSelection(int[] coords) {
        int x = coords[0], y = coords[1];
        int[] pos = selection.getMove(0);
        int x0 = pos[0], y0 = pos[1];
        if (x0 == x && y0 == y) return;
        if (selection.isSet(x, y)) {
            // Going back onto the previous cell undoes the last step
            pos = selection.getMove(1);
            if (pos == null)
                return;
            x0 = pos[0]; y0 = pos[1];
            if (x0 == x && y0 == y) {
                selection.undo();
                setWord(word.substring(0, word.length() - 1));
                fieldView.invalidate();
            }
            return;
        }
        int dx = Math.abs(x - x0);
        int dy = Math.abs(y - y0);
        // From (2,2), the cell (3,3) gives dx=dy=1 and is added; (4,2) gives dx=2 and is ignored,
        // so fast moves rely on onMove's sampling to pass through the cells in between.
        if (dx > 1 || dy > 1) return;
        selection.push(x, y);
        setWord(word + getBoard().getCell(x, y));
        fieldView.invalidate();
    }

    private boolean hasWord() {
        return word != null && word.length() > 0;
    }

    @Override
    public void onPress(MotionEvent event) {
        // A gesture that was cancelled before its release leaves its word and path; a press starts
        // a new one.
        word = null;
        selection.clear();
        int coords[];
        // Touch coordinates are made relative to the view's content area by removing its left and
        // top padding.
        double xt = event.getX() - fieldView.getPaddingLeft(), yt = event.getY() - fieldView.getPaddingTop();
        coords = fieldView.cellAt(xt, yt, false);
        // A press outside every cell leaves word null, so hasWord makes the following onMove and
        // onRelease do nothing.
        if (coords == null) return;
        lastX = xt;
        lastY = yt;
        int x = coords[0], y = coords[1];
        if (!selection.isSet(x, y)) {
            selection.push(x, y);
            setWord(String.valueOf(getBoard().getCell(x, y)));
            fieldView.invalidate();
        }
    }

    protected abstract void submitWord(String word);

    public void setBoard(LetterGrid board) {
        this.board = board;
    }

    public void reset() {
        selection = new BoardState(board.size);
        setWord("");
    }

    @Override
    public void onMove(MotionEvent event) {
        if (! hasWord())
            return;
        double xt = event.getX() - fieldView.getPaddingLeft(), yt = event.getY() - fieldView.getPaddingTop();
        // Number of interpolation steps between the last and the current touch point
        double d = getBoard().size + 1.5 + 1;
        double dx = (xt - lastX) / d;
        double dy = (yt - lastY) / d;
        int[] coords;
        double x, y;
        for (int i = 0; i < d; i++) {
            x = lastX + i * dx;
            y = lastY + i * dy;
            coords = fieldView.cellAt(x, y, true);
            if (coords != null) {
                extendSelection(coords);
            }
        }
        lastX = xt;
        lastY = yt;
    }

    protected abstract void setWord(String word);

    public String getWord() {
        return word;
    }

    @Override
    public void onRelease(MotionEvent event) {
        if (! hasWord())
            return;
        // The release point is run through onMove first, so cells crossed since the last move
        // event still join the word before it is submitted.
        onMove(event);
        submitWord(word);
        // Clearing word makes any later move or release a no-op until the next press.
        word = null;
        selection.clear();
        fieldView.invalidate();
    }

    @Override
    public LetterGrid getBoard() {
        return board;
    }

    @Override
    public boolean isPassive() {
        return false;
    }

    @Override
    public boolean isSelecting() {
        return true;
    }

    @Override
    public BoardState getSelection() {
        return selection;
    }

    /**
     * Rotates the board, then has the selection replay its moves so the highlighted path is
     * rebuilt for the rotated board.
     */
    public void rotate() {
        board.rotate();
        selection.replay();
    }
}
