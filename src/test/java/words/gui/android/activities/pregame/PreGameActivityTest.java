/*
 * Checks the pre-game screen shown between turns of a multiplayer game: the current player's name
 * and colour, changing the order through its menu, renaming, turns that alternate until the
 * results, and pausing from its menu. The first test reaches the screen from the main menu with
 * two players. The second builds a SavedGame by hand and passes it as the intent extra. menuItem
 * opens the screen's own menu and taps an entry.
 */
package words.gui.android.activities.pregame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.engine.LetterGrid;
import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.game.SavedGame;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreGameActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void releaseDictionary() {
        DictionaryRegistry.release();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the pre-game menu and taps its item at the given position. */
    private static void menuItem(PreGameActivity activity, int item) {
        activity.onWindowFocusChanged(true);
        activity.findViewById(R.id.menuButton).performClick();
        ((ViewGroup) activity.findViewById(R.id.menuContainer)).getChildAt(2 * item).performClick();
        Screens.idle();
    }

    @Test
    public void playersTakeTurnsFromThePreGameScreenToTheResults() throws Exception {
        Preferences.getInstance(context).setPrivacyPolicyConsented();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // One step up the player selector gives two players, so Start leads to this screen.
        menu.findViewById(R.id.playerNumberSelectorView).findViewById(R.id.increaseImageButton).performClick();
        menu.findViewById(R.id.startButton).performClick();
        PreGameActivity pre = Screens.next(menu);
        TextView name = pre.findViewById(R.id.playerNameButton);
        assertEquals("Player 1", name.getText().toString());
        assertEquals(UiHelper.getInstance().getColorTheme(0).baseColor, name.getCurrentTextColor());
        // The other player is listed under the name button, and the current name uses colour theme
        // 0.
        assertEquals("Player 2", text(pre, R.id.textViewUnder1));

        menuItem(pre, 1);
        // Menu item 1 swaps the order: Player 2 moves to the name button and Player 1 moves below
        // it.
        assertEquals("Player 2", name.getText().toString());
        assertEquals("Player 1", text(pre, R.id.textViewUnder1));

        // An empty name is ignored; another is kept for that player, who plays first now.
        for (String typed : new String[] {" ", "Bob"}) {
            name.performClick();
            AlertDialog dialog = Screens.awaitDialog();
            ((EditText) shadowOf(dialog).getView()).setText(typed);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle();
            assertEquals(typed.equals(" ") ? "Player 2" : "Bob", name.getText().toString());
        }
        // The name is stored under player index 1, the second player, who now plays first.
        assertEquals("Bob", Preferences.getInstance(context).getPlayerName(1));

        pre.findViewById(R.id.startButton).performClick();
        GameActivity game = Screens.next(pre);
        // leftButton ends Bob's turn. The pre-game screen returns for Player 1, with Bob, who has
        // played, listed above.
        game.findViewById(R.id.leftButton).performClick();
        pre = Screens.next(game);
        assertEquals("Player 1", text(pre, R.id.playerNameButton));
        assertEquals("Bob", text(pre, R.id.textViewOver1));

        pre.findViewById(R.id.startButton).performClick();
        game = Screens.next(pre);
        game.findViewById(R.id.leftButton).performClick();
        // Once both players have played, the next screen is the results.
        assertTrue(Screens.next(game) instanceof ResultActivity);
    }

    @Test
    public void menuPausesTheGame() throws Exception {
        // A hand-built game on an empty 3×3 grid, passed under the key that extraKeyPrefix gives
        // PreGameActivity.
        SavedGame game = new SavedGame(context, new HashMap<>(), new LetterGrid(3), null, 3, 2,
                Preferences.HintMode.NEVER);
        Intent intent = new Intent(context, PreGameActivity.class)
                .putExtra(ExtrasActivity.extraKeyPrefix(PreGameActivity.class), game);
        PreGameActivity pre = Robolectric.buildActivity(PreGameActivity.class, intent).setup().get();

        // Menu item 0 saves the game, starts PauseActivity and finishes this screen.
        menuItem(pre, 0);

        assertNotNull(Preferences.getInstance(context).getSavedGame());
        assertEquals(PauseActivity.class.getName(), shadowOf(pre).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pre.isFinishing());
    }
}
