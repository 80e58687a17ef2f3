/*
 * Exercises BoardState as a path of cells on a square board: pushing and undoing moves, copying,
 * clearing, and turning the path with replay in step with LetterGrid.rotate. getMove counts back
 * from the newest move, so getMove(0) is the cell pushed last, and an index past the size gives
 * null.
 */
package words.engine;

import java.util.ArrayList;

import org.junit.Test;

import static org.junit.Assert.*;
import static words.engine.WordCollectorTest.grid;
import static words.engine.WordCollectorTest.spell;

public class BoardStateTest {

    @Test
    public void undoTakesBackTheLastMoveAndCopiesStandApart() {
        BoardState path = new BoardState(6);
        path.push(5, 0);
        path.push(4, 1);
        // The copy is made while it holds two moves, so the later push, undos and clear on path
        // must leave it with exactly those cells.
        BoardState copy = new BoardState(path);
        path.push(5, 1);
        path.undo();
        assertEquals(2, path.size());
        assertFalse(path.isSet(5, 1));
        assertTrue(path.isSet(4, 1));
        assertArrayEquals(new int[] {4, 1}, path.getMove(0));
        path.undo();
        assertFalse(path.isSet(4, 1));
        assertArrayEquals(new int[] {5, 0}, path.getMove(0));
        assertNull(path.getMove(1));

        assertEquals(2, copy.size());
        assertTrue(copy.isSet(4, 1));
        path.clear();
        assertEquals(0, path.collectMoves(new ArrayList<int[]>()).size());
        assertTrue(copy.isSet(5, 0));
    }

    @Test
    public void replayTurnsThePathAsRotateTurnsTheGrid() {
        LetterGrid grid = grid("abc", "def", "ghi");
        BoardState path = new BoardState(3);
        int[][] cells = {{0, 0}, {1, 0}, {2, 1}, {1, 2}};
        for (int[] cell : cells)
            path.push(cell[0], cell[1]);
        assertEquals("abfh", spell(grid, path));
        for (int turn = 1; turn <= 4; turn++) {
            grid.rotate();
            path.replay();
            assertEquals("abfh", spell(grid, path));
            assertEquals(4, path.size());
        }
        // Four quarter turns bring the path back to its start; one more sends the last cell (1,2)
        // to (0,1) and the first cell (0,0) to (2,0).
        assertArrayEquals(new int[] {1, 2}, path.getMove(0));
        assertFalse(path.isSet(2, 2));
        grid.rotate();
        path.replay();
        assertArrayEquals(new int[] {0, 1}, path.getMove(0));
        assertTrue(path.isSet(2, 0));
        assertFalse(path.isSet(0, 0));
    }
}
