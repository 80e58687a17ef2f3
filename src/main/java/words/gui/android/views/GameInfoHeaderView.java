/*
 * Fills an inflated header with a title, an icon and, for a known board size, the size and time.
 * update writes a space-padded title and icon; with a board size it shows "n × n" and the
 * formatted time option, and without one it hides those four views. It then tints the container
 * and separator from one main colour. The child views are looked up in onFinishInflate, so update
 * only works after inflation.
 */
package words.gui.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.ColorUtils;
import common.util.TextShadow;

import words.gui.android.activities.TimeOption;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;

/** 
 * Header with a title and icon and, when a board size is given, the board size and time information.
 */
public class GameInfoHeaderView extends RelativeLayout {

	protected RelativeLayout container;
	protected LinearLayout separator;

	protected ImageView headerImage;
	protected TextView headerText;

	protected ImageView sizeImage;
	protected TextView sizeText;

	protected ImageView timeImage;
	protected TextView timeText;

	public GameInfoHeaderView(Context context) {
		this(context, null);
	}

	public GameInfoHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameInfoHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void update(int imageId, int textId, int mainColor, Integer boardSize, TimeOption time) {
		headerText.setText(" " + getResources().getText(textId) + " ");
		headerImage.setImageResource(imageId);
		if (boardSize != null) {
			// A size of 5 gives "5 × 5".
			sizeText.setText(boardSize + " \u00d7 " + boardSize);
			timeText.setText(UiHelper.getInstance().formatHtmlResult(time));
		} else {
			sizeText.setVisibility(View.INVISIBLE);
			sizeImage.setVisibility(View.INVISIBLE);
			timeText.setVisibility(View.INVISIBLE);
			timeImage.setVisibility(View.INVISIBLE);
		}
		// The container is darkened more (-0.4) than the separator (-0.2), so the separator
		// stands out.
		container.setBackgroundColor(ColorUtils.adjustValue(mainColor, -0.4f));
		separator.setBackgroundColor(ColorUtils.adjustValue(mainColor, -0.2f));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// inflate with a root attaches the layout to this view and returns that root, so container
		// is this header itself, and its background is the one update tints.
		container = (RelativeLayout)inflater.inflate(R.layout.activity_header, this);

		headerImage = findViewById(R.id.headerImageView);
		headerText = findViewById(R.id.headerTextView);

		sizeImage = findViewById(R.id.sizeImageView);
		sizeText = findViewById(R.id.sizeTextView);

		timeImage = findViewById(R.id.timeImageView);
		timeText = findViewById(R.id.timeTextView);

		TextShadow.applyDefaultShadow(headerText, true);
		TextShadow.applyDefaultShadow(sizeText, true);
		TextShadow.applyDefaultShadow(timeText, true);

		separator = findViewById(R.id.separator);
	}
}
