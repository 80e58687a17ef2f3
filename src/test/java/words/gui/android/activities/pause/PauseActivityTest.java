/*
 * Checks that pausing saves the game to Preferences, that PauseActivity shows it, and that
 * resuming restores the score, found words, time and the board's turn. playAndPause sets up the
 * common starting point through the Play helper. Each test then leaves by a different route:
 * resuming at once, restarting the app through StartupActivity and MainMenuActivity, or pausing
 * before the game began. dataOf reads the GameSession an activity was opened with, which lets the
 * tests look up word paths again on the resumed board.
 */
package words.gui.android.activities.pause;


import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.Play;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.activities.startup.StartupActivity;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PauseActivityTest {
    /**
     * Selector positions passed to Play.start; the pause screen later shows them as "3 × 3" and
     * "1:30+".
     */
    private static final int SIZE_3 = 1, TIME_90_BONUS = 5;

    @After
    public void release() {
        DictionaryRegistry.release();
    }

    /**
     * Turns clock text into seconds after dropping any "+"; for example "1:30+" gives 1*60+30 =
     * 90.
     */
    private static int seconds(String clock) {
        String[] parts = clock.replace("+", "").split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Plays a word and a non-word, turns the board once and pauses through the menu. */
    private static GameActivity playAndPause(List<String> words) throws Exception {
        GameActivity game = Play.start(SIZE_3, TIME_90_BONUS);
        // words receives every word of the game, so callers can find the same paths again after
        // resuming.
        words.addAll(Play.words(game));
        Play.trace(game, Play.cells(dataOf(game).getWordPaths().get(words.get(0)).get(0)));
        // The single cell (0,0) is not a word; the second test later finds it among the missed
        // words.
        Play.trace(game, new int[]{0, 0});
        // Menu item 2 turns the board and menu item 1 pauses, with 400 of idling between them.
        Play.menu(game, 2);
        Play.idle(400);
        Play.menu(game, 1);
        return game;
    }

    private static GameSession dataOf(android.app.Activity activity) {
        return (GameSession) activity.getIntent().getSerializableExtra(ExtrasActivity.extraKeyPrefix(activity.getClass()));
    }

    @Test
    public void pauseSavesTheGameShowsItAndResumeReturnsToIt() throws Exception {
        List<String> words = new java.util.ArrayList<>();
        GameActivity game = playAndPause(words);
        // Score and found-words text are read before leaving so the resumed screen can be compared
        // with them.
        String score = Play.text(game, R.id.scoreView), found = Play.text(game, R.id.foundWordsView);
        PauseActivity pause = Play.next(game, PauseActivity.class);
        assertTrue(game.isFinishing());
        Preferences prefs = Preferences.getInstance(pause);
        assertNotNull(prefs.getSavedGame());

        assertEquals("3 \u00d7 3", Play.text(pause, R.id.sizeTextView));
        int left = seconds(Play.text(pause, R.id.timeTextView));
        // Time left must be above 80 and at most 90 plus the score; for example, a score of 3
        // allows up to 93.
        assertTrue("left " + left, left > 80 && left <= 90 + Integer.parseInt(score));
        assertTrue(Play.text(pause, R.id.timeTextView).endsWith("+"));
        assertEquals(prefs.getColorTheme().baseColor, ((PauseImageView) pause.findViewById(R.id.pauseImage)).color);

        pause.findViewById(R.id.resumeButton).performClick();
        // Resume takes the saved game back out: it is cleared before the game screen opens.
        assertNull(prefs.getSavedGame());
        GameActivity resumed = Play.next(pause, GameActivity.class);
        Play.idle(100);
        assertEquals(score, Play.text(resumed, R.id.scoreView));
        assertEquals(found, Play.text(resumed, R.id.foundWordsView));
        // Up to 2 seconds of drift is allowed between pausing and resuming.
        assertTrue(Math.abs(seconds(Play.text(resumed, R.id.timeView)) - left) <= 2);
        // still turned once
        Play.trace(resumed, Play.turned(Play.cells(dataOf(resumed).getWordPaths().get(words.get(1)).get(0)), 3, 1));
        // The traced cells are the second word's path mapped through one turn, so the new-word
        // colour shows only if the rotation was kept.
        assertEquals(UiHelper.getInstance().getNewWordColor(), Play.textColor(resumed, R.id.currentWordView));
    }

    @Test
    public void aNewStartOffersTheSavedGameThroughThePauseScreen() throws Exception {
        List<String> words = new java.util.ArrayList<>();
        GameActivity game = playAndPause(words);
        String score = Play.text(game, R.id.scoreView), found = Play.text(game, R.id.foundWordsView);

        // the app starts anew: consent is stored, so startup leads to the main menu, which opens the pause screen
        PauseActivity pause = startApp();
        // Back and Exit both finish the pause screen without dropping the saved game, since the
        // third start still offers it.
        pause.onBackPressed();
        assertTrue(pause.isFinishing());
        pause = startApp();
        Play.menu(pause, 0); // Exit
        assertTrue(pause.isFinishing());

        pause = startApp();
        pause.findViewById(R.id.resumeButton).performClick();
        GameActivity resumed = Play.next(pause, GameActivity.class);
        assertEquals(score, Play.text(resumed, R.id.scoreView));
        assertEquals(found, Play.text(resumed, R.id.foundWordsView));
        Play.trace(resumed, Play.turned(Play.cells(dataOf(resumed).getWordPaths().get(words.get(1)).get(0)), 3, 1));
        assertEquals(UiHelper.getInstance().getNewWordColor(), Play.textColor(resumed, R.id.currentWordView));
        // the non-word played before the pause is still recorded as unaccepted
        resumed.findViewById(R.id.leftButton).performClick();
        ResultActivity result = Play.next(resumed, ResultActivity.class);
        // The missed word is the single letter at (0,0) of the resumed grid, the non-word traced
        // before the pause.
        assertTrue(dataOf(result).currentRound().getMissedWords()
                .contains(String.valueOf(dataOf(resumed).getGrid().getCell(0, 0))));
    }

    private static PauseActivity startApp() throws Exception {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Startup must open something within 600; the main menu is then shown from that intent.
        MainMenuActivity menu = Play.show(MainMenuActivity.class, Screens.awaitNext(startup, 600, "startup opened nothing"));
        return Play.next(menu, PauseActivity.class);
    }

    @Test
    public void aGameNotBegunResumesThroughThePreGameScreen() throws Exception {
        Preferences.getInstance(RuntimeEnvironment.getApplication()).putInt("playerNumber", 1);
        PreGameActivity preGame = Play.show(PreGameActivity.class, Play.startIntent(SIZE_3, TIME_90_BONUS));
        Play.menu(preGame, 0); // Pause
        PauseActivity pause = Play.next(preGame, PauseActivity.class);
        // A game not yet begun keeps its full 1:30 and the "+" marker.
        assertEquals("1:30+", Play.text(pause, R.id.timeTextView));

        pause.findViewById(R.id.resumeButton).performClick();
        // Resume goes back to the pre-game screen and not straight to the board.
        assertNotNull(Play.next(pause, PreGameActivity.class));
    }
}
