/*
 * Immutable pair of a round length in seconds and a bonus flag, compared by value.
 */
package words.gui.android.activities;

import java.io.Serializable;

public class TimeOption implements Serializable {
	private static final long serialVersionUID = -1482195439666796693L;
	public final Integer seconds;
	public final boolean bonus;
	
	public TimeOption(Integer seconds, boolean bonus) {
		this.seconds = seconds;
		this.bonus = bonus;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) { return true; }
		if (obj instanceof TimeOption) {
			TimeOption right = (TimeOption)obj;
			return right.seconds.equals(seconds) && right.bonus == bonus;
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = seconds;
		if (bonus) {
			// Keeps bonus and plain options apart: 60 without bonus hashes to 60, with bonus to
			// 20060.
			result += 20000;
		}
		return result;
	}
}
