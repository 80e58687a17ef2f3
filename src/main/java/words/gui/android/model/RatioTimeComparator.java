/*
 * Orders results by score ratio descending, then elapsed time ascending with unrecorded times
 * last, then found score descending, then row id ascending.
 */
package words.gui.android.model;

public class RatioTimeComparator extends PointsTimeComparator {

    @Override
    public int compareResults(GameResult e1, GameResult e2) {
        // The arguments are swapped so that higher ratios come first.
        int c = Double.compare(e2.getRatio(), e1.getRatio());
        if (c == 0)
            return e1.elapsedTime == e2.elapsedTime ? (e1.foundScore == e2.foundScore ? (int) (e1.rowId - e2.rowId) : (e1.foundScore < e2.foundScore ? 1 : -1)) : compareElapsed(e1, e2);
        return c;
    }

    @Override
    public int compare(GameResult e1, GameResult e2) {
        // sort by ratio descending, elapsed time ascending, found score descending, rowid ascending
        return compareResults(e1, e2);
    }
}
