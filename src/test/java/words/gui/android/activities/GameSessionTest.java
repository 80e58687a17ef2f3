/*
 * Checks that shuffling a session's rounds moves only those still to play. After one advance the
 * first round keeps its place while the others change order and remain the same set, and on the
 * last round the list is left as it was.
 */
package words.gui.android.activities;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.engine.LetterGrid;
import words.gui.android.support.Preferences;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    @Test
    public void shufflingReordersOnlyTheRoundsStillToPlay() {
        Context context = RuntimeEnvironment.getApplication();
        GameSession session = new GameSession(context, new HashMap<>(), new LetterGrid(3),
                null, 3, 4, Preferences.HintMode.NEVER);
        session.advance();
        List<Round> before = new ArrayList<>(session.getRounds());

        session.shuffleRemainingRounds(true);

        List<Round> after = session.getRounds();
        // assertSame requires the very same Round object to stay first, not merely an equal one.
        assertSame(before.get(0), after.get(0));
        assertNotEquals(before, after);
        assertTrue(after.containsAll(before));

        // On the last round nothing is left to shuffle.
        session.advance();
        session.advance();
        List<Round> last = new ArrayList<>(session.getRounds());
        session.shuffleRemainingRounds(true);
        assertEquals(last, session.getRounds());
    }
}
