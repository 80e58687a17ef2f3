package words.gui.android.activities.hiscore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * custom row view used to display high scores
 */
public class HighScoreRowView extends LinearLayout {
	/**
	 * Both constructors are needed: this one for code, the one with attributes for inflation from
	 * XML.
	 */
	public HighScoreRowView(Context context) {
		super(context);
	}
	public HighScoreRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
