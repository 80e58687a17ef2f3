package words.gui.android.activities;

import android.content.Context;

import words.gui.android.activities.game.SavedGame;
import words.gui.android.support.Preferences;

/**
 * Prepare a game for session, with backwards compatibility for older saves
 */
public class GameSetup {
	/**
	 * Upgrades an older saved game and refreshes its version code
	 */
	public static void prepareGame(Context context, SavedGame session) {
		if (session.versionCode == null) {
			// saves without a version code count as version 37
			session.versionCode = 37; 
			// Unversioned saves are marked not started.
			session.started = false;
		} else {
			session.started = true;
		}
		
		// Unversioned saves, set to 37 above, always take this branch.
		if (session.versionCode < 50) {
			// older saves: rotate the board and disable hints
			for (int i=0; i < (4-session.getRotateCount())%4; i++) {
				session.getGrid().rotate();
			}
			
			session.settings = Preferences.HintMode.NEVER;
		}
		session.loadVersionCode(context); // always update to the current version code
	}
}
