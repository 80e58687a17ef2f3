/*
 * Runs one timed or untimed round of a word-search game on a letter grid. onCreate builds the
 * views and animations and restores any saved progress. onResume starts a 200 ms clock that drives
 * hint offers, the countdown and the time-up check, and onPause saves progress and stops that
 * clock. Words traced on the field reach FieldHandler.submitWord, which checks them against the
 * round's solution set, scores new finds through addFoundWord and ends the round once every
 * solution is found. Elapsed time is elapsedBase plus the wall time since startMillis, so time
 * spent paused is not counted. finishGame records the result and opens the results screen or the
 * next round's pre-game screen.
 */
package words.gui.android.activities.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.ColorUtils;
import common.util.TextShadow;
import common.view.button.RoundedRectImageButton;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import words.engine.BoardState;
import words.engine.LetterGrid;
import words.engine.ScoreCalculator;
import words.engine.WordPicker;
import words.gui.android.AppConfig;
import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.DataActivity;
import words.gui.android.activities.Round;
import words.gui.android.activities.TimeOption;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.en.R;
import words.gui.android.menu.MenuPanel;
import words.gui.android.support.Dialogs;
import words.gui.android.support.DialogClickListener;
import words.gui.android.support.FixedHueBackground;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.support.SolidBackground;
import words.gui.android.support.TextStyle;
import words.gui.android.support.UiHelper;
import words.gui.android.theme.BaseTheme;
import words.gui.android.views.AbstractSelectionHandler;
import words.gui.android.views.FieldView;
import common.util.ScreenCapture;
import common.util.ConnectivityChecker;

/**
 * Game data comes from getData() as a SavedGame; the sets, counters and timestamps below are the
 * live round state that saveProgress and onSaveInstanceState copy out.
 */
public class GameActivity extends DataActivity<SavedGame> {
	private ShakeDetector shakeDetector;

	private FieldView fieldView;
	private TextView currentWordView;
	protected HintButton hintButton;
	private TextView foundWordsView;
	private Button wordCountButton;
	private WordCountView wordCountView;
	private TextView scoreView;
	private TextView timeView;
	private TextView extraScoreView;

	/**
	 * Ordered by WordComparator using the sort-by-length preference, so iteration order is the
	 * order in which found words are displayed.
	 */
	private Set<String> foundWords;
	/**
	 * Every submitted word that is not a solution, passed on to the round record in finishGame.
	 */
	private Set<String> unacceptedWords;
	/**
	 * Set only by checkTimeUp; once true, solutions traced on the field are shown in black and no
	 * longer scored.
	 */
	private boolean timeUp;
	private int score;
	/**
	 * Board rotations applied so far, kept in 0..3 by rotateField and replayed by applyRotations
	 * after the grid is rebuilt.
	 */
	private int rotateCount;
	/**
	 * Keys of the game's word paths, i.e. the full solution set; its size is the target for ending
	 * the round.
	 */
	private Set<String> wordsToFind;

	private AnimationSet slideInAnimation;
	private AnimationSet slideOutAnimation;
	private AnimationSet currentWordFoundAnimation;
	private Animation currentWordMissAnimation;
	private AnimationSet extraScoreAnimation;

	private FlipAnimator flipAnimator;

	/**
	 * The hinted word and its partly revealed path; both are null when no hint is active, and the
	 * hint button stays disabled while hintWord is set.
	 */
	private String hintWord;
	private BoardState hintPath;
	/**
	 * Starts below zero so the 15 s wait in onClockTick is already over just after the round
	 * starts: at elapsed 1 ms, 1 - (-15000) = 15001 > 15000.
	 */
	private long lastAdLoadMillis = -15000;
	/**
	 * Both timestamps are in elapsed round time from elapsedMillis, not wall-clock time.
	 */
	private long lastWordFoundMillis = 0;
	private long lastSubmitMillis = 0;

	/**
	 * Wall-clock time of the last resume or restore.
	 */
	private long startMillis = -1;
	/**
	 * Time limit in ms; -1 for an untimed round. Bonus rounds raise it as words are found.
	 */
	private long totalMillis = -1;
	/**
	 * Round time accumulated before the last resume.
	 */
	private long elapsedBase = 0;

	private AlertDialog dialog;

	private Timer clockTimer;
	private TimerTask clockTask;

	/**
	 * Cleared when leaving through finishGame or openPauseScreen, so onPause does not save
	 * progress that was already finished or saved.
	 */
	private boolean keepState = true;

	private UiHelper colors = UiHelper.getInstance();
	private TextStyle fonts = AppConfig.getTextStyle();
	private WordPicker wordFinder = new WordPicker();
	protected Preferences settings;

	private FieldHandler fieldController;
	private BaseTheme theme;
	private GameAdListener rewardHelper;

	@Override
	public void onMenuPrepare(MenuPanel menu) {
		menu.addItem(R.string.wordCount, R.drawable.ic_menu_info_details, new Runnable() {

			@Override
			public void run() {
				// Passes true while the detailed count view is showing, so this item toggles
				// between the two count displays.
				setSimpleWordCountButton(wordCountView.getVisibility() == View.VISIBLE);
			}
			
		});

		menu.addItem(R.string.pause, R.drawable.ic_menu_pause, new Runnable() {
			
			@Override
			public void run() {
				openPauseScreen();
			}
		});

		menu.addItem(R.string.rotate, R.drawable.ic_menu_rotate, new Runnable() {
			
			@Override
			public void run() {
				onRotate();
			}
		});

		menu.addItem(R.string.give_up, R.drawable.ic_menu_close_clear_cancel, new Runnable() {
			
			@Override
			public void run() {
				onGiveUp();
			}
		});
	}

	/**
	 * An abandoned round records nothing and opens no next screen.
	 * keepState is cleared so onPause does not save progress again.
	 */
	public void finishGame(boolean abandoned) {
		keepState = false;
		// Cancelling the task stops further ticks, so checkTimeUp cannot call finishGame a second
		// time.
		if (clockTask != null)
			clockTask.cancel();
		SavedGame game = getData(); 
		// Saved progress is cleared before recording, so a finished round cannot be resumed.
		game.clearProgress();
		if (!abandoned) {
			// Records -1 as the time when the game reports it has not started.
			long elapsedTime = game.isStarted() ? elapsedMillis() : -1;
			// foundWords is copied into a new HashSet, so the record does not hold the live
			// TreeSet.
			Round record = game.setRoundResults(new HashSet<String>(foundWords), score, unacceptedWords, elapsedTime);
			DictionaryRegistry.initialize(this, null).getDatabase().saveResult(game, record);
			settings.incrementGameCount();
		}
		finish();
		if (!abandoned) {
			Class clz;
			// With no further round the results screen opens; otherwise advance moves the game to
			// its next round before PreGameActivity receives it.
			if (!game.hasNextRound()) {
				clz = ResultActivity.class;
			} else {
				game.advance();
				clz = PreGameActivity.class;
			}
			startActivityWithExtra(clz, game);
		}
	}

	@Override
	protected ScreenCapture getBackgroundSource() {
		ScreenCapture cap = null;
		// Either a solid dark grey or a FixedHueBackground, chosen by the solid-background
		// preference.
		if (settings.isSolidBackground()) {
			cap = new SolidBackground(0xFF1A1A1A);
		} else {
			cap = new FixedHueBackground(-1.0f, true);
		}
		return cap;
	}

	/**
	 * A round has a time limit only when it has a TimeOption; without one the countdown and
	 * time-up checks are skipped.
	 */
	public boolean hasTargetTime() {
		return getData().getTimeOption() != null;
	}

	@Override
	public void onBackPressed() {
		// The first back press only closes an open menu.
		if (menu.hideMenu()) {
			return;
		}
		// Confirming abandons the round through finishGame(true), so nothing is recorded; the
		// dialog is kept so onPause can dismiss it.
		dialog = Dialogs.showFinishDialog(this, getData().hasMultipleRounds(), new DialogClickListener(this) {
			@Override
			public void onDialogAction(DialogInterface dialog, int which) {
				finishGame(true);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		// Keeps the screen on for the whole round.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		settings = Preferences.getInstance(this);
		SavedGame game = getData();
		rewardHelper = new GameAdListener(this);
		// Loaded up front so the hint button can offer a rewarded ad when no stored hints remain.
		loadRewardedAd(R.string.admob_ad_unit_id_reward_hint, rewardHelper);
		// In a game of several rounds, each round's theme overrides the user's chosen theme.
		theme = game.hasMultipleRounds() ? colors.getColorTheme(game.getCurrentIndex()) : settings.getColorTheme();
		setStatusBarColor(UiHelper.getInstance().darken(theme.baseColor));

		fieldView = findViewById(R.id.fieldView);
		currentWordView = findViewById(R.id.currentWordView);
		currentWordView.setTypeface(fonts.getTypeface(true));
		hintButton = findViewById(R.id.hintButton);

		foundWordsView = findViewById(R.id.foundWordsView);
		TextShadow.applyDefaultShadow(foundWordsView, true);
		foundWordsView.setTextScaleX(fonts.getScale());
		timeView = findViewById(R.id.timeView);
		extraScoreView = findViewById(R.id.extraScoreView);
		TextShadow.applyDefaultShadow(extraScoreView, false);
		wordCountButton = findViewById(R.id.wordCountButtonView);
		TextShadow.applyDefaultShadow(wordCountButton, true);
		wordCountView = findViewById(R.id.wordCountView);
		scoreView = findViewById(R.id.scoreView);
		TextShadow.applyDefaultShadow(scoreView, false);

		if (settings.isSimpleWordCountButton()) {
			wordCountButton.setVisibility(View.VISIBLE);
			wordCountView.setVisibility(View.INVISIBLE);
		} else {
			wordCountButton.setVisibility(View.INVISIBLE);
			wordCountView.setVisibility(View.VISIBLE);
		}

		hintButton.setOnClickListener(new HapticClickListener() {
			@Override
			protected void onConfirmedClick(View v) {
				onHintClicked();
			}

			@Override
			protected boolean isEnabled() {
				return hintButton.isVisible() && (hintWord == null);
			}
		});

		// The hint button starts fully transparent.
		hintButton.setAlpha(0.0f);

		// A found word fades out while sliding down by act_game_current_word_anim over 1.5 s;
		// fill-after keeps it hidden once done.
		currentWordFoundAnimation = new AnimationSet(true);
		currentWordFoundAnimation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		TranslateAnimation translate = new TranslateAnimation(0, 0, 0, getResources().getDimensionPixelSize(
				R.dimen.act_game_current_word_anim));
		translate.setInterpolator(new LinearInterpolator());
		currentWordFoundAnimation.addAnimation(translate);
		currentWordFoundAnimation.setFillAfter(true);
		currentWordFoundAnimation.setDuration(1500);

		// A missed or repeated word only fades out in place, also over 1.5 s.
		currentWordMissAnimation = new AlphaAnimation(1.0f, 0.0f);
		currentWordMissAnimation.setFillAfter(true);
		currentWordMissAnimation.setDuration(1500);

		// The +score label slides for 2.25 s, fades in over the first 1.5 s and fades out over the
		// last 0.75 s (offset 1500 + 750 = 2250); the whole set starts 200 ms late.
		extraScoreAnimation = new AnimationSet(true);
		extraScoreAnimation.setFillAfter(true);
		translate = new TranslateAnimation(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.act_game_extra_score_anim));
		translate.setDuration(2250);
		translate.setInterpolator(new LinearInterpolator());
		extraScoreAnimation.addAnimation(translate);
		Animation alpha = new AlphaAnimation(0.0f, 1.0f);
		alpha.setDuration(1500);
		extraScoreAnimation.addAnimation(alpha);
		alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setDuration(750);
		alpha.setStartOffset(1500);
		alpha.setFillAfter(true);
		extraScoreAnimation.addAnimation(alpha);
		extraScoreAnimation.setStartOffset(200);

		foundWords = new TreeSet<String>(new WordComparator(settings.isFoundWordsSortByLength()));
		wordsToFind = new HashSet<String>(game.getWordPaths().keySet());
		unacceptedWords = new HashSet<String>();

		// The controller gets its own LetterGrid built from the game grid; rotations act on that
		// board.
		fieldController = new FieldHandler(new LetterGrid(game.getGrid()), fieldView);
		fieldView.setController(fieldController);
		fieldView.setTypeface(AppConfig.getTypeface());
		fieldView.setTheme(theme);

		// An animated rotation ends up in rotateField, the same path as an instant one, so the
		// counter and hint path stay in step.
		flipAnimator = new FlipAnimator(fieldView, new Runnable() {
			@Override
			public void run() {
				rotateField();
			}
		});

		// Resuming saved progress: startMillis is reset to now and elapsedBase taken from the
		// save, so the clock continues where it stopped. rotateCount is set before startHintWord
		// because that method replays the hint path once per rotation.
		if (game.hasProgress()) {
			foundWords.addAll(game.getFoundWords());
			unacceptedWords.addAll(game.getUnacceptedWords());
			score = game.getScore();
			startMillis = System.currentTimeMillis();
			totalMillis = game.getTimeLimitMillis();
			elapsedBase = game.getElapsedTime();
			rotateCount = game.getRotateCount();
			applyRotations();
			hintWord = game.getHintWord();
			if (hintWord != null) {
				startHintWord();
			}
			lastWordFoundMillis = game.getLastWordFoundMillis();
		} else if (hasTargetTime()) {
			// A fresh timed round takes its limit from the option, e.g. 180 s gives 180000 ms; an
			// untimed round keeps -1.
			totalMillis = game.getTimeOption().seconds * 1000;
		}
		wordCountButton.setOnClickListener(new HapticClickListener() {

			@Override
			protected void onConfirmedClick(View v) {
				setSimpleWordCountButton(false);
			}
		});
		wordCountView.setColorScheme(theme.baseColor, settings.isTwoLetters());
		wordCountView.setOnClickListener(new HapticClickListener() {

			@Override
			protected void onConfirmedClick(View v) {
				setSimpleWordCountButton(true);
			}
		});

		// Whichever side button carries the menu action hosts the menu panel, with shadow padding
		// on the side away from the screen edge; the left button is checked first. If neither
		// does, the menu goes to the bottom container and lays out vertically.
		String leftButtonAction = settings.getLeftButtonAction();
		String rightButtonAction = settings.getRightButtonAction();
		setupMenuButton(R.id.leftButton, leftButtonAction);
		setupMenuButton(R.id.rightButton, rightButtonAction);
		View menuContainer = findViewById(R.id.menuContainerTop);
		if (leftButtonAction.equals(getString(R.string.menuPrefValue))) {
			int px = (int) getResources().getDimension(R.dimen.menu_shadow_size);
			setupMenu(R.id.leftButton, R.id.menuContainerTop);
			menuContainer.setPadding(0, 0, px, px);
			((RelativeLayout.LayoutParams) menuContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			menu.getPanel().setSlideFromLeft();
		} else if (rightButtonAction.equals(getString(R.string.menuPrefValue))) {
			int px = (int) getResources().getDimension(R.dimen.menu_shadow_size);
			setupMenu(R.id.rightButton, R.id.menuContainerTop);
			menuContainer.setPadding(px, 0, 0, px);
			((RelativeLayout.LayoutParams) menuContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		} else {
			setupMenu(0, R.id.menuContainerBottom);
			menu.getPanel().setVertical();
		}

		if (!hasTargetTime()) {
			// Untimed rounds show formatResult(null) in place of a countdown.
			timeView.setText(colors.formatResult((TimeOption) null));
		}
	}

	/**
	 * Every button starts with a handler that opens the menu panel; give-up, rotate and pause
	 * actions replace it, and any other action keeps it with the menu-corner image.
	 */
	private void setupMenuButton(int id, String action) {
		RoundedRectImageButton menuButton = findViewById(id);
		menuButton.setTheme(theme.getButtonTheme());
		int image;

		HapticClickListener clickHandler = new HapticClickListener() {
			@Override
			protected void onConfirmedClick(View v) {
				menu.getPanel().show();
			}
		};

		if (action.equals(getString(R.string.giveupPrefValue))) {
			clickHandler = new HapticClickListener() {
				@Override
				protected void onConfirmedClick(View v) {
					onGiveUp();
				}
			};
			image = R.drawable.iksz;
		} else if (action.equals(getString(R.string.rotatePrefValue))) {
			clickHandler = new HapticClickListener() {
				@Override
				protected void onConfirmedClick(View v) {
					onRotate();
				}
			};
			image = R.drawable.rotate;
		} else if (action.equals(getString(R.string.pausePrefValue))) {
			clickHandler = new HapticClickListener() {
				@Override
				protected void onConfirmedClick(View v) {
					openPauseScreen();
				}
			};
			image = R.drawable.pause_button;
		} else {
			image = R.drawable.menu_corner;
		}

		menuButton.setImage(image);
		menuButton.setOnClickListener(clickHandler);
	}

	/**
	 * Words are joined by a space wrapped in the text style's small tags; the result is parsed by
	 * Html.fromHtml in refreshFoundWords.
	 */
	private void appendSeparator(StringBuilder result) {
		result.append(fonts.getSmallOpenTag());
		result.append(" ");
		result.append(fonts.getSmallCloseTag());
	}

	private void appendWord(StringBuilder result, String key) {
		result.append(fonts.getOpenTag());
		result.append(fonts.format(key));
		result.append(fonts.getCloseTag());
	}

	/**
	 * Connects selections on the field to this activity: traced words arrive through setWord while
	 * typing and submitWord on release.
	 */
	class FieldHandler extends AbstractSelectionHandler {

		FieldHandler(LetterGrid board, FieldView view) {
			super(board, view);
		}

		@Override
		public BoardState getHintPath() {
			// The current hint path, or null when no hint is active.
			return hintPath;
		}

		@Override
		protected void submitWord(String submitted) {
			int color = 0;
			boolean found = false;
			// Green marks a newly found word, yellow-green one already found, black any solution
			// entered after time is up, and red a non-solution, which is also recorded as unaccepted.
			if (wordsToFind.contains(word)) {
				if (!timeUp) {
					if (addFoundWord(word)) {
						color = colors.getNewWordColor();
						found = true;
					} else {
						color = colors.getRepeatedWordColor();
					}
				} else {
					color = Color.BLACK;
				}
			} else {
				unacceptedWords.add(word);
				color = colors.getWrongWordColor();
			}
			currentWordView.setText(fonts.format(word));
			currentWordView.setTextColor(color);
			Animation anim;
			if (found) {
				currentWordView.setBackgroundColor(Color.TRANSPARENT);
				anim = currentWordFoundAnimation;
			} else {
				currentWordView.setBackgroundResource(R.drawable.textback);
				anim = currentWordMissAnimation;
			}
			currentWordView.startAnimation(anim);

			// Only solutions enter foundWords, so equal sizes mean every solution has been found.
			if (foundWords.size() == wordsToFind.size()) {
				finishGame(false);
			}
			// Recorded in elapsed time; onClockTick waits more than 2 s after any submission
			// before offering a hint.
			lastSubmitMillis = elapsedMillis();
		}

		@Override
		protected void setWord(String newWord) {
			// Clearing the running animation keeps a fading previous word from hiding the new
			// text.
			currentWordView.clearAnimation();
			if (newWord.isEmpty()) {
				currentWordView.setBackgroundResource(android.R.color.transparent);
			} else {
				currentWordView.setBackgroundResource(R.drawable.textback);
				// Padding follows the view height, e.g. 60 px gives pad 10: 20 px left and right,
				// 10 px top and bottom.
				int pad = currentWordView.getHeight() / 6;
				currentWordView.setPadding(2 * pad, pad, 2 * pad, pad);
			}
			currentWordFoundAnimation.reset();
			currentWordView.setTextColor(Color.WHITE);
			word = newWord;
			if (!newWord.isEmpty() && hintWord != null) {
				// hintPath.size() is the number of revealed hint letters. Only that many typed
				// letters are compared with the hint. Example: hint "PLANET" with 4 revealed and
				// "PL" typed shows P L in white, A N in grey, and two dots.
				int len = Math.min(hintPath.size(), word.length());
				// If the typed letters disagree with the hint, the code falls through to plain
				// text. Typing past the revealed part skips the grey loop, and dots start after
				// the typed letters.
				if (hintWord.startsWith(word.substring(0, len))) {
					// typed letters in white, revealed hint letters in grey, the rest as dots
					StringBuilder result = new StringBuilder();
					int count = 0;
					for (int i = 0; i < word.length(); i++, count++) {
						result.append("<font color='#ffffff'>");
						result.append(fonts.format(String.valueOf(word.charAt(i))));
						result.append("</font>");
					}
					for (int i = word.length(); i < hintPath.size(); i++, count++) {
						result.append("<font color='#a0a0a0'>");
						result.append(fonts.format(String.valueOf(hintWord.charAt(i))));
						result.append("</font>");
					}
					for (int i = count; i < hintWord.length(); i++) {
						result.append("<font color='#808080'>&#x25CF;</font>");
					}
					currentWordView.setText(Html.fromHtml(result.toString()));
					return;
				}
			}
			currentWordView.setText(fonts.format(word));
		}
	}

	/**
	 * Returns false for a word already found, which submitWord shows in the repeated-word colour.
	 */
	private boolean addFoundWord(String word) {
		if (foundWords.add(word)) {
			lastWordFoundMillis = elapsedMillis();
			// In every hint mode except ALWAYS, finding a word hides the hint button.
			if (getData().getHintMode() != Preferences.HintMode.ALWAYS) {
				hintButton.hide();
			}
			// The score flag is true when the found word is the hinted one.
			int scoreDiff = ScoreCalculator.getInstance().score(word, word.equals(hintWord));
			score += scoreDiff;
			if (hasTargetTime() && getData().getTimeOption().bonus) {
				// Bonus rounds add one second per point, e.g. a 3-point word adds 3000 ms to the
				// limit.
				totalMillis += scoreDiff * 1000;
				updateTimeView();
			}
			extraScoreView.setText(" +" + scoreDiff + " ");
			extraScoreView.startAnimation(extraScoreAnimation);
			colors.vibrateLong(this);
			refreshFoundWords();
			// Finding the hinted word ends the hint and removes its length highlight.
			if (word.equals(hintWord)) {
				hintWord = null;
				hintPath = null;
				wordCountView.clearHighlight();
			}
			return true;
		}
		return false;
	}

	/**
	 * Saves the choice as a preference, then swaps the button and detailed view with the slide
	 * animations built in onWindowFocusChanged.
	 */
	private void setSimpleWordCountButton(boolean simpleButton) {
		settings.putBoolean(getString(R.string.simpleWordCountButtonKey), simpleButton);
		wordCountButton.startAnimation(simpleButton ? slideInAnimation : slideOutAnimation);
		wordCountButton.setVisibility(simpleButton ? View.VISIBLE : View.INVISIBLE);
		wordCountView.startAnimation(simpleButton ? slideOutAnimation : slideInAnimation);
		wordCountView.setVisibility(simpleButton ? View.INVISIBLE : View.VISIBLE);
	}

	private long elapsedMillis() {
		// Example: 30000 ms before the last resume plus 5000 ms since gives 35000.
		return elapsedBase + (System.currentTimeMillis() - startMillis);
	}

	private long remainingMillis() {
		// Goes negative once the limit is passed; meaningful only when hasTargetTime is true.
		return totalMillis - elapsedMillis();
	}
	
	private void updateTimeView() {
		// Does nothing while the clock is stopped, i.e. before onResume or after onPause.
		if (clockTimer == null)
			return;
		// Seconds are truncated, so 14999 ms shows 14 and is already red. Under 15 s the text is
		// red with a glow 0.3 of the text size, under 30 s yellow with 0.2, otherwise white with
		// 0.1.
		int seconds = (int) (remainingMillis() / 1000);
		int textColor = Color.WHITE;
		int shadowColor = Color.BLACK;
		float baseShadow = timeView.getTextSize();
		float factor = .1f;
		if (seconds < 15) {
			textColor = Color.RED;
			shadowColor = 0xFFA00000;
			factor = .3f;
		} else if (seconds < 30) {
			textColor = Color.YELLOW;
			shadowColor = 0xFFA0A000;
			factor = .2f;
		}
		TextShadow.applyShadow(timeView, baseShadow * factor, 0, 0, shadowColor);
		timeView.setTextColor(textColor);
		timeView.setText(UiHelper.formatTime(seconds));
	}

	private void checkTimeUp() {
		// The timeUp guard makes this run once. The display is forced to 0 because remainingMillis
		// may already be negative.
		if (!timeUp && clockTimer != null && elapsedMillis() >= totalMillis) {
			timeView.setText(UiHelper.formatTime(0));
			timeUp = true;
			clockTask.cancel();
			clockTimer.cancel();
			finishGame(false);
		}
	}
	
	// Time before the hint button may appear again; shorter when little time is left
	// or when hints are offered more often.
	private long hintDelay() {
		// Example: 20 s left gives factor 10; in OFTEN mode that is 10 * 1000 / 2 = 5000 ms. An
		// untimed round uses factor 20, i.e. 20000 ms by default or 2000 ms in ALWAYS mode.
		int factor = 20;
		if (hasTargetTime()) {
			long remaining = remainingMillis();
			if (remaining < 15000) {
				factor = 5;
			} else if (remaining < 30000) {
				factor = 10;
			} else if (remaining < 60000) {
				factor = 15;
			} else {
				factor = 20;
			}
		}
		int base = 1;
		switch (getData().getHintMode()) {
		case OFTEN:
			base = 2;
			break;
		default:
			base = 1;
			break;
		case ALWAYS:
			base = 10;
		}
		return factor * 1000 / base;
	}
	
	private void onClockTick() {
		long elapsed = elapsedMillis();
		int hintCount = settings.getHintCount();

		// When hints are enabled, no ad is loaded and at most one stored hint remains, a reload is
		// tried every 15 s of elapsed time. The timestamp moves on even when the Wi-Fi-only
		// setting skips the load, so the next try waits another 15 s.
		if (hintsEnabled() && !rewardHelper.isAdLoaded() && hintCount <= 1) {
			if (elapsed - lastAdLoadMillis > 15000) {
				if (!settings.isHintWifiOnly() || ConnectivityChecker.isWifiConnected(this)) {
					reloadRewardedAd();
				}
				lastAdLoadMillis = elapsed;
			}
		}

		String currentWord = fieldController.getWord();
		// Conditions that block the hint button: hints off, a word being traced, a submission in
		// the last 2 s, a find within hintDelay, the button already showing, or a hint already
		// active.
		if (!hintsEnabled() || (currentWord != null && !currentWord.isEmpty()) || elapsed - lastSubmitMillis <= 2000
				|| elapsed - lastWordFoundMillis <= hintDelay() || hintButton.isVisible() || hintWord != null) {
			return;
		}

		// Showing the button needs a stored hint or a loaded ad; show receives whether a stored
		// hint exists.
		if (hintCount <= 0 && !rewardHelper.isAdLoaded()) {
			return;
		}
		hintButton.show(hintCount > 0);
	}

	private void updateScoreViews() {
		// Example: 3 of 25 solutions found shows "3 / 25".
		wordCountButton.setText(foundWords.size() + " / " + wordsToFind.size());
		scoreView.setText(String.valueOf(score));
	}

	private String buildFoundWordsText() {
		StringBuilder result = new StringBuilder();
		for (String key : foundWords) {
			if (result.length() != 0) {
				appendSeparator(result);
			}
			appendWord(result, key);
		}
		return result.toString();
	}

	/**
	 * Groups words by length under a number header in the theme colour brightened by 30. Because
	 * the comparator sorts by length in this mode, equal lengths are adjacent. Example: AT, TO,
	 * CAT gives header 2, AT, separator, TO, a space, header 3, CAT.
	 */
	private String buildFoundWordsHtml() {
		int color = ColorUtils.adjustValue(theme.baseColor, 30.0f);
		String colorString = ColorUtils.toHexString(color);
		StringBuilder builder = new StringBuilder();
		int lastLength = 0;
		for (String key : foundWords) {
			if (lastLength != 0 && key.length() == lastLength) {
				appendSeparator(builder);
			} else {
				if (builder.length() != 0) {
					builder.append(" ");
				}
				builder.append("<small><small><b><font color='#");
				builder.append(colorString);
				builder.append("'>");
				builder.append(key.length());
				builder.append("</font></b></small></small>&#xA0;");
				lastLength = key.length();
			}
			appendWord(builder, key);
		}
		return builder.toString();
	}

	private void refreshFoundWords() {
		// The builder is chosen by the same preference that chose the comparator in onCreate, so
		// the grouped form always sees words sorted by length.
		foundWordsView.setText(Html.fromHtml(settings.isFoundWordsSortByLength() ? buildFoundWordsHtml()
				: buildFoundWordsText()));
		updateScoreViews();
		wordCountView.updateCounts(wordsToFind, foundWords);
	}

	/**
	 * Used only on a grid freshly built from the game, so the saved count is not applied twice.
	 */
	private void applyRotations() {
		for (int i = 0; i < rotateCount; i++) {
			fieldController.getBoard().rotate();
		}
	}

	private void onGiveUp() {
		if (settings.isGiveUpConfirmation()) {
			dialog = Dialogs.showGiveUpDialog(this);
		} else {
			// Without confirmation, giving up records the round via finishGame(false), unlike
			// abandoning through the back button.
			finishGame(false);
		}
	}

	private void onRotate() {
		if (settings.isRotateAnimation()) {
			flipAnimator.start();
		} else {
			rotateField();
		}
	}

	private void rotateField() {
		fieldController.rotate();
		if (hintPath != null) {
			// Replaying the hint path once per rotation keeps it aligned with the turned board, as
			// startHintWord does for earlier rotations.
			hintPath.replay();
		}
		rotateCount++;
		// Counted modulo 4, e.g. a fourth rotation from 3 returns it to 0.
		rotateCount %= 4;
		fieldView.invalidate();
	}

	private void openPauseScreen() {
		// Progress is saved, then keepState is cleared so the onPause triggered by finish() does
		// not save again.
		saveProgress();
		keepState = false;
		startActivityWithExtra(PauseActivity.class, getData());
		finish();
	}

	private void saveProgress() {
		SavedGame data = getData();
		// Stores the live state in the SavedGame and the preferences so the round can be resumed;
		// onResume clears the saved copy again.
		data.saveState(foundWords, unacceptedWords, score, totalMillis, elapsedMillis(), rotateCount,
				hintWord, lastWordFoundMillis);
		settings.setSavedGame(data);
	}

	private boolean hintsEnabled() {
		return getData().getHintMode() != Preferences.HintMode.NEVER;
	}

	private void startHintWord() {
		// Uses the first solution path of hintWord, so the word must be a key of getWordPaths()
		// with at least one path.
		hintPath = new BoardState(getData().getWordPaths().get(hintWord).get(0));
		// the longer the word, the more of its path is held back
		int back = 3;
		// 2-3 letter words hold back 1 step, 4-6 letters 2, and any other length 3; e.g. a
		// 7-letter word undoes 3 steps of its path.
		switch (hintWord.length()) {
		case 2:
		case 3:
			back = 1;
			break;
		case 4:
		case 5:
		case 6:
			back = 2;
			break;
		}
		for (int i = 0; i < back; i++) {
			hintPath.undo();
		}
		for (int i = 0; i < rotateCount; i++) {
			hintPath.replay();
		}
		// Highlights the hinted word's length in the count view.
		wordCountView.setHighlightedLength(hintWord.length());
	}

	private void onHintClicked() {
		int hintCount = settings.getHintCount();
		// With no stored hints, the click leads to a rewarded ad, first through an explanation
		// dialog when the settings ask for it.
		if (hintCount <= 0) {
			if (settings.shouldShowRewardedDialog()) {
				Dialogs.showRewardedDialog(this);
			} else {
				showRewardedAd();
			}
			return;
		}
		// Picks from solutions not yet found; null means none is left, and then no hint is spent.
		hintWord = wordFinder.pickWord(wordsToFind, foundWords);
		if (hintWord == null) {
			return;
		}
		settings.addHints(-1);
		startHintWord();
		// Switches to the detailed count view so the highlighted length is visible.
		if (wordCountView.getVisibility() != View.VISIBLE) {
			setSimpleWordCountButton(false);
		}
		fieldView.invalidate();
		hintButton.invalidate();
		hintButton.hide();
	}

	@Override
	protected void onPause() {
		// Saving happens before elapsedBase is updated; both use the same elapsedMillis formula.
		if (keepState) {
			saveProgress();
		}
		if (clockTimer != null) {
			clockTimer.cancel();
			clockTimer = null;
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		// Folds the time since the last resume into elapsedBase; onResume resets startMillis, so
		// the paused period is not counted.
		elapsedBase = elapsedMillis();
		if (shakeDetector != null) {
			shakeDetector.stop();
		}
		super.onPause();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		foundWords.clear();
		foundWords.addAll(getStringListExtra(savedInstanceState, "foundWords"));
		unacceptedWords.clear();
		unacceptedWords.addAll(getStringListExtra(savedInstanceState, "unacceptedWords"));
		score = getIntExtra(savedInstanceState, "score");
		elapsedBase = getLongExtra(savedInstanceState, "elapsedMillis");
		totalMillis = getLongExtra(savedInstanceState, "totalMillis");
		rotateCount = getIntExtra(savedInstanceState, "rotateNumber");
		// The board is rebuilt from the game grid before applyRotations so rotations are not
		// stacked on an already turned board.
		fieldController.setBoard(new LetterGrid(getData().getGrid()));
		applyRotations();
		hintWord = getStringExtra(savedInstanceState, "hintWord");
		if (hintWord != null) {
			startHintWord();
		}
		rewardHelper.setAdLoaded(getBooleanExtra(savedInstanceState, "rewardedVideoLoaded"));
		lastAdLoadMillis = getLongExtra(savedInstanceState, "elapsedMillisAtVideoLoading");
		lastWordFoundMillis = getLongExtra(savedInstanceState, "elapsedMillisAtLastWordFound");
		// Treats the restore as a fresh submission, so the hint button waits at least 2 s.
		lastSubmitMillis = elapsedBase;
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The saved copy is dropped because the state is live again; onPause saves it anew.
		settings.clearSavedGame();
		fieldController.reset();
		refreshFoundWords();
		clockTask = new TimerTask() {

			@Override
			public void run() {
				// TimerTask runs on the timer thread, so each tick is posted to the UI thread. The
				// first tick is therefore handled after onResume has set startMillis below.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onClockTick();
						if (hasTargetTime()) {
							updateTimeView();
							checkTimeUp();
						}
					}
				});
			}
		};

		clockTimer = new Timer();
		// Ticks every 200 ms, starting at once.
		clockTimer.scheduleAtFixedRate(clockTask, 0, 200);
		startMillis = System.currentTimeMillis();

		if (settings.isRotateOnShake()) {
			// A new detector is made on each resume when rotate-on-shake is on; onPause stops it.
			shakeDetector = new ShakeDetector(GameActivity.this, new Runnable() {
				@Override
				public void run() {
					onRotate();
				}
			});
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Keys must match those read in onRestoreInstanceState.
		putSetExtra(outState, "foundWords", foundWords);
		putSetExtra(outState, "unacceptedWords", unacceptedWords);
		putIntExtra(outState, "score", score);
		putLongExtra(outState, "totalMillis", totalMillis);
		putLongExtra(outState, "elapsedMillis", elapsedBase);
		putIntExtra(outState, "rotateNumber", rotateCount);
		putStringExtra(outState, "hintWord", hintWord);
		putBooleanExtra(outState, "rewardedVideoLoaded", rewardHelper.isAdLoaded());
		putLongExtra(outState, "elapsedMillisAtVideoLoading", lastAdLoadMillis);
		putLongExtra(outState, "elapsedMillisAtLastWordFound", lastWordFoundMillis);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Built once, on the first focus change, when wordCountView has a measured height; both
		// animations slide by that height over 300 ms.
		if (slideInAnimation == null) {
			int height = wordCountView.getHeight();
			TranslateAnimation translate = new TranslateAnimation(0, 0, -height, 0);
			translate.setFillAfter(true);
			slideInAnimation = new AnimationSet(true);
			slideInAnimation.addAnimation(translate);
			slideInAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
			slideInAnimation.setDuration(300);

			translate = new TranslateAnimation(0, 0, 0, -height);
			translate.setFillAfter(true);
			slideOutAnimation = new AnimationSet(true);
			slideOutAnimation.addAnimation(translate);
			slideOutAnimation.addAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
			slideOutAnimation.setDuration(300);
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
