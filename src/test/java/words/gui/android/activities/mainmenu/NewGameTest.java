/*
 * Drives the main menu under Robolectric to check that Start builds a board of every size and
 * opens the right next screen with the right settings. The test changes preferences and steps the
 * menu's selector buttons, then calls start, which taps Start, checks the progress dialog, waits
 * for the intent that opens the next screen and returns the SavedGame carried in it.
 * shortestAndLongest then reads that game's word list. Selector state carries from one game to the
 * next, so each click changes the size, time limit or player count relative to the game before.
 */
package words.gui.android.activities.mainmenu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.SavedGame;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewGameTest {

    /**
     * DictionaryRegistry is reached statically, so it is released after each test to keep one
     * test's loading from carrying into the next.
     */
    @After
    public void release() {
        DictionaryRegistry.release();
    }

    /**
     * Selectors move one step per click from their current value, so times is a number of steps
     * and not a target value.
     */
    private static void click(MainMenuActivity menu, int selector, int button, int times) {
        for (int i = 0; i < times; i++)
            menu.findViewById(selector).findViewById(button).performClick();
    }

    /**
     * Presses Start and waits for the game it opens; a bar that fills on 6×6, a spinner below. The
     * 6×6 game's screen is built.
     */
    private static SavedGame start(MainMenuActivity menu, Class<?> screen, boolean bar) throws Exception {
        menu.findViewById(R.id.startButton).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(!bar, dialog.isIndeterminate());
        // Waits up to 2400 for the next started activity; by then the dialog must already be
        // dismissed.
        Intent intent = Screens.awaitNext(menu, 2400, "no screen opened");
        assertFalse(dialog.isShowing());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Class<? extends ExtrasActivity> type = screen.asSubclass(ExtrasActivity.class);
        if (bar) {
            // 36 is the cell count of a 6×6 board, so the bar is expected to finish at one unit
            // per cell.
            assertEquals(36, dialog.getProgress());
            // Builds the opened activity from the same intent and checks that it does not finish
            // at once.
            assertFalse(Robolectric.buildActivity(type, intent).setup().get().isFinishing());
        }
        // The game travels as a Serializable extra under the key that extraKeyPrefix gives for the
        // target class.
        return (SavedGame) intent.getSerializableExtra(ExtrasActivity.extraKeyPrefix(type));
    }

    /**
     * Returns {shortest, longest} word length, starting from {MAX_VALUE, 0} so that the first word
     * sets both values; an empty map would return those starting values. Every word must have at
     * least one path.
     */
    private static int[] shortestAndLongest(SavedGame game) {
        int[] lengths = {Integer.MAX_VALUE, 0};
        for (String word : game.getWordPaths().keySet()) {
            assertFalse(game.getWordPaths().get(word).isEmpty());
            lengths[0] = Math.min(lengths[0], word.length());
            lengths[1] = Math.max(lengths[1], word.length());
        }
        return lengths;
    }

    @Test
    public void startBuildsABoardOfEachSizeAndOpensTheRound() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Preferences preferences = Preferences.getInstance(menu);
        preferences.setPrivacyPolicyConsented();
        preferences.putString("hintMode", "always");
        // One step down, so the loop's first game is 2×2 and each pass then steps the size up by
        // one.
        click(menu, R.id.sizeSelectorView, R.id.decreaseImageButton, 1);

        // The first word placed has 3, 6 to 8, 9 to 11, 12 to 14 and 12 to 14 letters.
        int[] firstWord = {0, 0, 3, 6, 9, 12, 12};
        for (int size = 2; size <= 6; size++) {
            SavedGame game = start(menu, GameActivity.class, size == 6);
            assertEquals(size, game.getGrid().size);
            assertEquals(1, game.getRoundCount());
            assertEquals(Preferences.HintMode.ALWAYS, game.getHintMode());
            // No time-limit click has been made yet, so the time option is expected to be
            // timeOptions[5].
            assertEquals(GameSession.timeOptions[5], game.getTimeOption());
            int[] lengths = shortestAndLongest(game);
            assertEquals(3, lengths[0]);
            // For example, at size 4 the longest word must have at least firstWord[4] = 6 letters.
            assertTrue(lengths[1] >= firstWord[size]);
            click(menu, R.id.sizeSelectorView, R.id.increaseImageButton, 1);
        }

        // Two players, no time limit, two-letter words: the pre-game screen, hints off.
        click(menu, R.id.timeLimitSelectorView, R.id.increaseImageButton, 8);
        // With a second player, Start leads to PreGameActivity instead of GameActivity; the size
        // is still 6, so a bar is expected.
        click(menu, R.id.playerNumberSelectorView, R.id.increaseImageButton, 1);
        preferences.putBoolean("twoLetters", true);
        SavedGame game = start(menu, PreGameActivity.class, true);
        assertEquals(2, game.getRoundCount());
        assertEquals(Preferences.HintMode.NEVER, game.getHintMode());
        assertNull(game.getTimeOption());
        // With twoLetters set, the shortest word drops from 3 to 2 letters.
        assertEquals(2, shortestAndLongest(game)[0]);

        // Back while the board is made: no game opens.
        click(menu, R.id.sizeSelectorView, R.id.decreaseImageButton, 4);
        menu.findViewById(R.id.startButton).performClick();
        // Back is pressed while the dialog is up. The loop then polls up to 2400 times at 25 ms
        // until progressDialog is cleared, idling the looper each turn so that work posted to it
        // can run.
        menu.onBackPressed();
        for (int i = 0; i < 2400 && menu.progressDialog != null; i++) {
            Screens.idle();
            Thread.sleep(25);
        }
        // Nothing may have been started, and the menu itself finishes.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(menu.isFinishing());
    }
}
