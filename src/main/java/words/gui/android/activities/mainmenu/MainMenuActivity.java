/*
 * Main menu screen where the user picks board size, time limit and player count on three selectors
 * and starts a game, or opens language, help, high score and preference screens from the menu
 * panel. startGame shows a non-cancelable progress dialog and runs a GameStarter thread. That
 * thread reads progressDialog and cancelled from this activity and later starts the game screen. A
 * non-null progressDialog marks a game in preparation and disables the start button. On creation,
 * a saved unfinished game, if there is one, is prepared and shown on the pause screen.
 */
package words.gui.android.activities.mainmenu;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import common.util.BrowserLauncher;
import common.util.ScreenCapture;
import common.util.StoreLauncher;
import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.GameSetup;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.TimeOption;
import words.gui.android.activities.game.SavedGame;
import words.gui.android.activities.hiscore.HighScoreArgs;
import words.gui.android.activities.hiscore.HighScoreListActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.prefs.PreferencesActivity;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;
import words.gui.android.menu.MenuPanel;
import words.gui.android.views.SelectorView;

public class MainMenuActivity extends ExtrasActivity {

	/**
	 * Set by startGame and cleared to null by GameStarter on the UI thread once generation ends;
	 * the start button reports itself enabled only while this is null.
	 */
	protected ProgressDialog progressDialog;

	protected LanguageAdapter languageAdapter;

	protected SelectorView<Integer> sizeSelector, playerNumberSelector;
	protected SelectorView<TimeOption> timeLimitSelector;

	/**
	 * Set when the user leaves with back; GameStarter checks it before dismissing the dialog and
	 * starting the game, so leaving during generation keeps the game from starting.
	 */
	protected volatile boolean cancelled = false;

	private void showLanguageDialog() {
		UiHelper.getInstance().createDialogBuilder(this).setTitle(R.string.moreLang)
				.setAdapter(languageAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String pkg = languageAdapter.getPackageAt(which);
				// If the other edition cannot be launched, its store listing is opened and this
				// screen stays; on success the dictionary is released and this screen closes.
				if (!BrowserLauncher.launchApp(MainMenuActivity.this, pkg))
					StoreLauncher.openStoreListing(MainMenuActivity.this, pkg, R.string.browserNotFound);
				else {
					DictionaryRegistry.release();
					finish();
				}
			}
		}).show();
	}

	private void openPreferences() {
		// The menu is finished rather than kept beneath the preferences screen.
		finish();
		startActivityFor(PreferencesActivity.class);
	}

	private void openHighScores() {
		// The high score list opens for the currently selected size and time limit.
		HighScoreArgs args = new HighScoreArgs(sizeSelector.getItem(), timeLimitSelector.getItem());
		startActivityWithExtra(HighScoreListActivity.class, args);
	}

	private void openInfo() {
		startActivityWithExtra(InfoActivity.class, new InfoPage.HelpPage(this));
	}

	private void chooseLanguage() {
		showLanguageDialog();
	}

	@Override
	public void onMenuPrepare(MenuPanel menu) {
		menu.addItem(R.string.moreLang, R.drawable.ic_menu_mapmode, new Runnable() {
			@Override
			public void run() {
				chooseLanguage();
			}
		});

		menu.addItem(R.string.help, R.drawable.ic_menu_help, new Runnable() {
			@Override
			public void run() {
				openInfo();
			}
		});

		menu.addItem(R.string.high_scores, R.drawable.ic_menu_favorite, new Runnable() {
			@Override
			public void run() {
				openHighScores();
			}
		});

		menu.addItem(R.string.preferences, R.drawable.ic_menu_preferences, new Runnable() {
			@Override
			public void run() {
				openPreferences();
			}
		});
	}

	@Override
	protected ScreenCapture getBackgroundSource() {
		return Preferences.getInstance(this).getColorTheme().getBackground();
	}

	void startGame() {
		int size = sizeSelector.getItem();

		progressDialog = new ProgressDialog(UiHelper.getInstance().wrapForDialog(this));
		// Not cancelable, so the dialog stays until GameStarter dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.prepare_game));
		progressDialog.setTitle(R.string.starting);
		progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.progress));
		// Sizes 6 and up get a horizontal bar that GameStarter's progress listener fills; smaller
		// sizes get a spinner.
		progressDialog.setProgressStyle(size >= 6? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
		progressDialog.show();

		new GameStarter(this, size, timeLimitSelector.getItem(), playerNumberSelector.getItem()).start();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open menu panel; only when none was open does it mark the start as
		// cancelled, release the dictionary and finish.
		if (!menu.hideMenu()) {
			cancelled = true;
			DictionaryRegistry.release();
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		setupMenu(R.id.menuButton, R.id.menuContainer);

		showAd(R.string.admob_ad_unit_id_banner_main_menu);
		setStatusBarColor(0x40000000);

		languageAdapter = new LanguageAdapter(this);

		// Setting up selectors
		sizeSelector = findViewById(R.id.sizeSelectorView);
		timeLimitSelector = findViewById(R.id.timeLimitSelectorView);
		playerNumberSelector = findViewById(R.id.playerNumberSelectorView);

		sizeSelector.setup(R.drawable.size_selector, R.array.sizes_array, GameSession.boardSizes, "size", 1);
		timeLimitSelector.setup(R.drawable.time_limit_selector, R.array.time_limits_array, GameSession.timeOptions, "timeLimit", 5);
		playerNumberSelector.setup(R.drawable.players_selector, R.array.player_number_array, GameSession.playerCounts, "playerNumber", 0);

		// Setting up main button
		findViewById(R.id.startButton).setOnClickListener(new HapticClickListener() {
			@Override
			public void onConfirmedClick(View v) {
				startGame();
			}

			@Override
			protected boolean isEnabled() {
				// Reports disabled while progressDialog is set, that is, while a game is being
				// prepared, so a second GameStarter is not started on top of the first.
				return progressDialog == null;
			}
		});

		// Show unfinished game
		SavedGame game = Preferences.getInstance(this).getSavedGame();

		// An unfinished saved game is prepared and shown on the pause screen on top of the menu.
		if (game != null) {
			GameSetup.prepareGame(this, game);
			startActivityWithExtra(PauseActivity.class, game);
		}
	}
}
