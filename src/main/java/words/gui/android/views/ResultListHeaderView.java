/*
 * Builds the score list header from score_list_header and colours it: each of the five columns and
 * its separator gets its own darker shade of one header colour, over a near-black background.
 */
package words.gui.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import common.util.ColorUtils;

import words.gui.android.en.R;

/** Header row of the score list. */
public class ResultListHeaderView extends LinearLayout {

	public ResultListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaches the layout's views to this view, so setColor can find them by id afterwards.
		inflater.inflate(R.layout.score_list_header, this);
	}

	/**
	 * Call after inflation, since the ids come from score_list_header. Column cells are
	 * darkened by 0.68 and separators by 0.55, so each separator keeps slightly more of
	 * headerColor.
	 */
	public void setColor(int headerColor) {
		// The near-black background sits behind the tinted column and separator views.
		setBackgroundColor(0xFF101010);
		int columnColor = ColorUtils.adjustValue(headerColor, -0.68f);
		int separatorColor = ColorUtils.adjustValue(headerColor, -0.55f);
		findViewById(R.id.positionTextView).setBackgroundColor(columnColor);
		findViewById(R.id.positionTextViewSeparator).setBackgroundColor(separatorColor);
		findViewById(R.id.nameTextView).setBackgroundColor(columnColor);
		findViewById(R.id.nameTextViewSeparator).setBackgroundColor(separatorColor);
		findViewById(R.id.scoreTextView).setBackgroundColor(columnColor);
		findViewById(R.id.scoreTextViewSeparator).setBackgroundColor(separatorColor);
		findViewById(R.id.ratioTextView).setBackgroundColor(columnColor);
		findViewById(R.id.ratioTextViewSeparator).setBackgroundColor(separatorColor);
		findViewById(R.id.timeTextView).setBackgroundColor(columnColor);
		findViewById(R.id.timeTextViewSeparator).setBackgroundColor(separatorColor);
	}
}
