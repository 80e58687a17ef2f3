/*
 * Builds a new letter grid off the UI thread and hands it to the next screen as a SavedGame. run
 * gets the grid generator and generates the grid. For boards of size 6 or more it also forwards
 * generator progress to the parent's progressDialog through runOnUiThread. Back on the UI thread
 * it dismisses the dialog and starts GameActivity for one player or PreGameActivity for more. The
 * parent's cancelled flag and progressDialog are shared with MainMenuActivity, and the dialog is
 * reset to null afterwards whether or not a game was started.
 */
package words.gui.android.activities.mainmenu;

import java.util.HashMap;
import java.util.Map;

import common.util.progress.ProgressListener;
import words.engine.LetterGrid;
import words.engine.GridGenerator;
import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.TimeOption;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.SavedGame;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.support.Preferences;

final class GameStarter extends Thread {

	private final TimeOption timeOption;
	private final MainMenuActivity activity;

	private final int size, playerNumber;

	GameStarter(MainMenuActivity parent, int size, TimeOption timeOption, int playerNumber) {
		this.activity = parent;
		this.timeOption = timeOption;
		this.playerNumber = playerNumber;

		this.size = size;
	}

	@Override
	public void run() {
		GridGenerator generator = DictionaryRegistry.initialize(activity, null).getGridGenerator();
		// Only boards of size 6 or more report progress, matching the horizontal bar startGame
		// picks for them; smaller boards show a spinner with no listener.
		if (size >= 6)
			generator.setProgressListener(new ProgressListener() {
				@Override
				public void setTotal(final int max) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// progressDialog can already be null by the time this posted update
							// runs, so each update checks it on the UI thread.
							if (activity.progressDialog != null)
								activity.progressDialog.setMax(max);
						}
					});
				}

				@Override
				public boolean setProgress(final int progress) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (activity.progressDialog != null)
								activity.progressDialog.setProgress(progress);
						}
					});

					return true;
				}
			});

		// Passed to generate and then stored in the SavedGame along with the grid.
		final Map wordPaths = new HashMap<>();

		// The two-letter preference lowers the minimum word length from 3 to 2; the same value
		// goes into the SavedGame.
		final int minWordLength = Preferences.getInstance(activity).isTwoLetters()? 2 : 3;
		final LetterGrid grid = generator.generate(size, null, 1500L, minWordLength, wordPaths);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// If the user left with back, no game is started; progressDialog is still cleared
				// below, so the start button's isEnabled check passes again.
				if (!activity.cancelled) {
					activity.progressDialog.dismiss();

					// A single player gets the hint mode from preferences; games with more players
					// always use HintMode.NEVER and go through PreGameActivity first.
					if (playerNumber == 1)
						activity.startActivityWithExtra(GameActivity.class, new SavedGame(activity, wordPaths, grid, timeOption, minWordLength, 1, Preferences.getInstance(activity).getHintMode()));
					else
						activity.startActivityWithExtra(PreGameActivity.class, new SavedGame(activity, wordPaths, grid, timeOption, minWordLength, playerNumber, Preferences.HintMode.NEVER));
				}

				activity.progressDialog = null;
			}
		});
	}
}
