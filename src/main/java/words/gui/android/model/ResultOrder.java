/*
 * Links each selectable ranking of results to the comparator that loadResults sorts with.
 */
package words.gui.android.model;

import java.util.Comparator;

public enum ResultOrder {
	RATIO_TIME_POINTS(new RatioTimeComparator()), RATIO_POINTS_TIME(new RatioComparator()), POINTS_TIME(new PointsTimeComparator());
	public final Comparator<GameResult> comparator;

	ResultOrder(Comparator<GameResult> comparator) {
		this.comparator = comparator;
	}
}
