/*
 * Serializable pair of a game mode number and a TimeOption that selects which high-score list is
 * shown.
 */
package words.gui.android.activities.hiscore;

import java.io.Serializable;

import words.gui.android.activities.TimeOption;

public class HighScoreArgs implements Serializable {
	
	private static final long serialVersionUID = -4756518238647179128L;
	
	public final int mode;
	public final TimeOption game;
	
	public HighScoreArgs(int mode, TimeOption game) {
		this.mode = mode;
		this.game = game;
	}
}
