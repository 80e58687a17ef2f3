/*
 * Checks that WordCollector finds every dictionary word the grid can spell, each with all of its
 * paths, and reports its progress. It also holds fixtures that other engine tests import: a
 * dictionary built from a word list, a square grid built from row strings, and spell, which reads
 * a path back as letters.
 */
package words.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import common.util.progress.ProgressListener;

import static org.junit.Assert.*;

public class WordCollectorTest {

    static WordDictionary dictionary(String... words) {
        WordDictionary dict = new EnglishLetterDictionary(new TrieWordIndex());
        for (String word : words)
            dict.addWord(word);
        return dict;
    }

    /**
     * Row string y fills row y, and its character x fills column x; the side equals the number of
     * rows, so each string needs at least that many characters.
     */
    static LetterGrid grid(String... rows) {
        LetterGrid grid = new LetterGrid(rows.length);
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows.length; x++)
                grid.setCell(x, y, rows[y].charAt(x));
        return grid;
    }

    /** The letters along a path, checking each step goes to a new neighbouring cell. */
    static String spell(LetterGrid grid, BoardState path) {
        StringBuilder word = new StringBuilder();
        int[] last = null;
        for (int[] cell : path.collectMoves(new ArrayList<int[]>())) {
            if (last != null)
                assertTrue(Math.abs(cell[0] - last[0]) <= 1 && Math.abs(cell[1] - last[1]) <= 1);
            last = cell;
            word.append(grid.getCell(cell[0], cell[1]));
        }
        return word.toString();
    }

    @Test
    public void findsEachWordWithEveryPathAndNoCellTwice() {
        LetterGrid grid = grid("atq", "tqq", "qqt");
        final List<Integer> progress = new ArrayList<>();
        Map<String, List<BoardState>> words = new WordCollector(grid, dictionary("at", "tat", "tatt", "qaq"))
                .collectWords(new ProgressListener() {
            public void setTotal(int total) { progress.add(-total); }
            public boolean setProgress(int p) { progress.add(p); return true; }
        });

        // "qaq" would need the middle cell twice, "tatt" a jump to the far corner.
        assertEquals(new HashSet<>(List.of("at", "tat")), words.keySet());
        for (Map.Entry<String, List<BoardState>> entry : words.entrySet()) {
            assertEquals(2, entry.getValue().size());
            for (BoardState path : entry.getValue())
                assertEquals(entry.getKey(), spell(grid, path));
        }
        // Since getMove(0) is the newest cell, the two at paths end on different t cells, (1,0)
        // and (0,1).
        assertFalse(Arrays.equals(words.get("at").get(0).getMove(0), words.get("at").get(1).getMove(0)));
        // The listener first receives the total negated, -9 on this nine-cell grid, then reports 1
        // to 9 in order.
        assertEquals(List.of(-9, 1, 2, 3, 4, 5, 6, 7, 8, 9), progress);
    }
}
