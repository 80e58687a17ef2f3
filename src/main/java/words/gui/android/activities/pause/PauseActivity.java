/*
 * Pause screen for a saved game. It shows a header with the board size and remaining time, ads,
 * and a resume button. Resuming starts GameActivity if the game has progress or PreGameActivity if
 * not, then clears the saved game from preferences and closes this screen. Both back and the
 * menu's exit item leave through BrowserLauncher.exit.
 */
package words.gui.android.activities.pause;

import android.os.Bundle;
import android.view.View;

import common.util.BrowserLauncher;
import common.util.ScreenCapture;
import common.view.button.RoundedRectButton;

import words.gui.android.activities.DataActivity;
import words.gui.android.activities.TimeOption;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.SavedGame;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.support.FixedHueBackground;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;
import words.gui.android.menu.MenuPanel;
import words.gui.android.views.GameInfoHeaderView;

public class PauseActivity extends DataActivity<SavedGame> {

	@Override
	public void onMenuPrepare(MenuPanel menu) {
		menu.addItem(R.string.exit, R.drawable.ic_menu_home, new Runnable() {
			@Override
			public void run() {
				BrowserLauncher.exit(PauseActivity.this);
			}
		});
	}

	@Override
	protected ScreenCapture getBackgroundSource() {
		return new FixedHueBackground(-1.0f);
	}

	@Override
	public void onBackPressed() {
		if (!menu.hideMenu())
			BrowserLauncher.exit(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pause);
		setupMenu(R.id.menuButton, R.id.menuContainer);

		final SavedGame game = getData();
		// A game of several rounds keeps the current round's theme; otherwise the current preference
		// is used.
		int theme = (game.hasMultipleRounds()? UiHelper.getInstance().getColorTheme(game.getCurrentIndex()) : Preferences.getInstance(this).getColorTheme()).baseColor;

		TimeOption timeLimit;
		// A started timed game shows the limit minus the elapsed time in whole seconds and keeps
		// the bonus: a 180000 ms limit with 45500 ms elapsed gives 134 s. An unstarted game shows
		// its full option, and an untimed game shows none.
		if (game.getTimeOption() != null)
			if (game.hasProgress())
				timeLimit = new TimeOption((int)((game.getTimeLimitMillis() - game.getElapsedTime()) / 1000L), game.getTimeOption().bonus);
			else
				timeLimit = game.getTimeOption();
		else
			timeLimit = null;

		((GameInfoHeaderView)findViewById(R.id.headerLayout)).update(R.drawable.pause, R.string.pause, theme, game.getGrid().size, timeLimit);

		setStatusBarColor(UiHelper.getInstance().darken(theme));
		loadInterstitial(R.string.admob_ad_unit_id_inters_pause, 2);
		showAd(R.string.admob_ad_unit_id_banner_pause);

		((RoundedRectButton)findViewById(R.id.resumeButton)).setOnClickListener(new HapticClickListener() {
			@Override
			protected void onConfirmedClick(View view) {
				startActivityWithExtra(game.hasProgress()? GameActivity.class : PreGameActivity.class, game);
				// The saved copy is cleared only after the game has been handed on as an extra, so
				// the main menu does not offer it again.
				Preferences.getInstance(PauseActivity.this).clearSavedGame();
				finish();
			}
		});

		((PauseImageView)findViewById(R.id.pauseImage)).setColor(theme);
	}
}
