package words.gui.android.model;

public class RatioComparator extends PointsTimeComparator {
    @Override
    public int compareResults(GameResult e1, GameResult e2) {
        // The arguments are swapped so a higher ratio sorts first. Equal ratios fall back to
        // points, then time.
        int c = Double.compare(e2.getRatio(), e1.getRatio());
        if (c == 0)
            c = super.compareResults(e1, e2);
        return c;
    }

    @Override
    public int compare(GameResult e1, GameResult e2) {
        // sort by ratio descending, found score descending, elapsed time ascending, rowid ascending
        return compareResults(e1, e2);
    }
}
