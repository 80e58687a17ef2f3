/*
 * Checks GridGenerator against a rigged pair of dictionaries. It must keep making boards until one
 * carries the wanted words, fill every cell even when no word can be placed, and return its best
 * board once time runs out. The words found come back through the map passed in, each with the
 * paths that spell it on the returned board.
 */
package words.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.*;
import static words.engine.WordCollectorTest.dictionary;
import static words.engine.WordCollectorTest.spell;

public class GridGeneratorTest {

    /**
     * Boards are built from "tea" and twenty words of q and two letters b to f, and searched for
     * the anagrams of "tea" alone: a 2×2 board holds five words of three letters when its first
     * word is "tea" (one board in 21), else none.
     */
    private static GridGenerator generator() {
        List<String> placed = new ArrayList<>(List.of("tea"));
        for (char a = 'b'; a < 'f'; a++)
            for (char b = 'b'; b < 'g'; b++)
                placed.add("q" + a + b);
        return new GridGenerator(dictionary(placed.toArray(new String[0])),
                dictionary("tea", "eat", "ate", "eta", "tae", "at", "ta"), 1);
    }

    private static void assertFiveWordsOn(LetterGrid grid, Map<String, List<BoardState>> found) {
        assertEquals(5, found.size());
        for (Map.Entry<String, List<BoardState>> entry : found.entrySet()) {
            assertEquals(3, entry.getKey().length());
            for (BoardState path : entry.getValue())
                assertEquals(entry.getKey(), spell(grid, path));
        }
    }

    @Test(timeout = 30000)
    public void keepsMakingBoardsUntilOneHoldsTheTargetWords() {
        Map<String, List<BoardState>> found = new HashMap<>();
        // A stale entry is put in first, yet five three-letter keys are expected afterwards, so
        // generate must replace the map's contents rather than add to them.
        found.put("stale", null);
        assertFiveWordsOn(generator().generate(2, 5, -1, 3, found), found);
    }

    @Test
    public void fillsTheBoardWithLettersWhenNoWordHasTheFirstWordsLength() {
        LetterGrid grid = new GridGenerator(dictionary("at", "ta")).generate(2, 0, 0, 2, new HashMap<>());
        assertFalse(grid.hasEmptyCells());
    }

    @Test
    public void returnsTheBestBoardAtTheTimeout() {
        Map<String, List<BoardState>> found = new HashMap<>();
        long start = System.currentTimeMillis();
        // Six words can never be reached, since this board holds at most five, so the call only
        // ends at the 300 ms limit and returns a five-word board.
        LetterGrid grid = generator().generate(2, 6, 300, 3, found);
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertFiveWordsOn(grid, found);
    }
}
