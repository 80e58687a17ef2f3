/*
 * Binds each GameResult to a score_list_row view, filling in position, player name, score, ratio
 * and elapsed time. Rows are recycled, with their text views cached in a ViewHolder stored in the
 * view tag. When a rounds list is supplied and the result is found in it, the row gets a theme
 * colour and black text. Otherwise it has a transparent background and light grey text.
 */
package words.gui.android.activities.hiscore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import words.gui.android.activities.Round;
import words.gui.android.model.GameResult;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;

/**
 * adapter used to display high scores
 */
public class HighScoreAdapter extends ArrayAdapter<GameResult> {

	/**
	 * Holds the row's five text views so a recycled row skips repeated findViewById lookups.
	 */
	private static class ViewHolder {
		final TextView positionView, nameView, scoreView, ratioView, timeView;
		ViewHolder(View item) {
			positionView = item.findViewById(R.id.positionTextView);
			nameView = item.findViewById(R.id.nameTextView);
			scoreView = item.findViewById(R.id.scoreTextView);
			ratioView = item.findViewById(R.id.ratioTextView);
			timeView = item.findViewById(R.id.timeTextView);
		}
	}
	
	private List<Round> rounds;
	/**
	 * Compared with 2 in getView to choose the precise elapsed-time text.
	 */
	private int fieldSize;
	
	public HighScoreAdapter(Context context, List<GameResult> scores, List<Round> rounds, int fieldSize) {
		super(context, R.layout.score_list_row, scores);
		this.rounds = rounds;
		this.fieldSize = fieldSize;
	}
	
	private void setTextColors(int color, TextView ... views) {
		for (TextView view : views) {
			view.setTextColor(color);
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		ViewHolder holder;
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.score_list_row, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {
			// A recycled view already carries the holder that was attached when it was inflated.
			holder = (ViewHolder) view.getTag();
		}
		

		final GameResult score = getItem(position);
		
		Integer ordinal = score.getOrdinal();
		// A null ordinal leaves the position column blank; an ordinal of 3 is shown as "3.".
		holder.positionView.setText(ordinal == null ? "" : (ordinal + "."));
		holder.nameView.setText(score.getPlayerName());
		holder.scoreView.setText(score.getScoreText());
		holder.ratioView.setText(score.getRatioText());
		
		String elapsed;
		// An elapsed time of -1 is shown as a dash. A 2 × 2 board uses the precise text.
		if (score.elapsedTime == -1) {
			elapsed = "-";
		} else if (fieldSize == 2) {
			elapsed = score.getElapsedPreciseText();
		} else {
			elapsed = score.getElapsedText();
		}
		holder.timeView.setText(elapsed);

		
		Integer roundIndex = null;
		int color = 0;
		if (rounds != null) {
			roundIndex = score.indexIn(rounds);
			if (roundIndex != null) {
				// With several rounds, each round index gets its own theme colour; with a single
				// round, the user's preferred theme is used.
				color = (rounds.size() > 1
						? UiHelper.getInstance().getColorTheme(roundIndex)
						: Preferences.getInstance(getContext()).getColorTheme()).getBodyColor();
			}
		}
		// A colour of 0 means the row is not highlighted. Both branches set background and text
		// colours because a recycled view may still carry the previous row's colours.
		if (color != 0) {
			view.setBackgroundColor(color);
			setTextColors(Color.BLACK, holder.positionView, holder.nameView, holder.scoreView, holder.ratioView, holder.timeView);
		} else {
			view.setBackgroundColor(Color.TRANSPARENT);
			setTextColors(Color.LTGRAY, holder.positionView, holder.nameView, holder.scoreView, holder.ratioView, holder.timeView);
		}
		return view;
	}
}
