/*
 * Orders results by found score descending, then elapsed time ascending, then row id ascending;
 * subclasses reuse compareElapsed and compareResults.
 */
package words.gui.android.model;

import java.util.Comparator;

public class PointsTimeComparator implements Comparator<GameResult> {
    int compareElapsed(GameResult e1, GameResult e2) {
        // An unrecorded time of -1 sorts after any recorded one.
        if (e1.elapsedTime == -1L)
            return 1;
        if (e2.elapsedTime == -1L)
            return -1;
        return e1.elapsedTime < e2.elapsedTime ? -1 : 1;
    }

    public int compareResults(GameResult e1, GameResult e2) {
        if (e1.foundScore == e2.foundScore)
            return e1.elapsedTime == e2.elapsedTime ? (int) (e1.rowId - e2.rowId) : compareElapsed(e1, e2);
        return e1.foundScore < e2.foundScore ? 1 : -1;
    }

    @Override
    public int compare(GameResult e1, GameResult e2) {
        // sort by found score descending, elapsed time ascending, rowid ascending
        return compareResults(e1, e2);
    }
}
