/*
 * Checks the results screen after scripted games: words tagged by the players who found them, a
 * tapped word's path and lookup, the score list and its filter, renaming from a row, the particle
 * effect, the words handed to the submit screen, and the rating prompt. played builds every game
 * on one fixed 3×3 board with four known words and saves each round to GameDatabase, so results
 * build up across calls within a test. open hands the session to ResultActivity as its extra.
 * Native graphics mode lets render and count read real pixels, which the colour and particle
 * checks rely on.
 */
package words.gui.android.activities.result;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import common.util.ColorUtils;
import words.engine.BoardState;
import words.engine.LetterGrid;
import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.TimeOption;
import words.gui.android.activities.submitwords.SubmitWordsActivity;
import words.gui.android.activities.submitwords.SubmitWordsSnapshot;
import words.gui.android.en.R;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.GameResult;
import words.gui.android.model.UserDictAction;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {
    /**
     * The same time option is used to build every game and to load stored results again.
     */
    private static final TimeOption TIME = GameSession.timeOptions[5];
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void releaseDictionary() {
        DictionaryRegistry.release();
    }

    /**
     * Builds a BoardState on a 3-wide board from x,y pairs in order; for example, path(0,0,1,0)
     * pushes (0,0) and then (1,0).
     */
    private static BoardState path(int... xy) {
        BoardState path = new BoardState(3);
        for (int i = 0; i < xy.length; i += 2) path.push(xy[i], xy[i + 1]);
        return path;
    }

    /**
     * Plays a game on the board "cat / ors / den" with four of its words: one round per argument,
     * each the words that player found, or, prefixed with '-', entered but not accepted. Every
     * round is stored as GameActivity stores it.
     */
    private GameSession played(String[]... rounds) {
        LetterGrid grid = new LetterGrid(3);
        // Fills the grid row by row, with i%3 as the column and i/3 as the row, so "cat" is the
        // top row, "ors" the middle and "den" the bottom.
        for (int i = 0; i < 9; i++) grid.setCell(i % 3, i / 3, "catorsden".charAt(i));
        Map<String, List<BoardState>> words = new HashMap<>();
        // Each word has exactly one path; for example, "car" runs c(0,0), a(1,0), r(1,1).
        words.put("cat", List.of(path(0, 0, 1, 0, 2, 0)));
        words.put("car", List.of(path(0, 0, 1, 0, 1, 1)));
        words.put("arts", List.of(path(1, 0, 1, 1, 2, 0, 2, 1)));
        words.put("rode", List.of(path(1, 1, 0, 1, 0, 2, 1, 2)));
        GameSession session = new GameSession(context, words, grid, TIME, 3, rounds.length, Preferences.HintMode.NEVER);
        GameDatabase db = DictionaryRegistry.getInstance(context).getDatabase();
        for (String[] entered : rounds) {
            Set<String> found = new HashSet<>(), missed = new HashSet<>();
            for (String word : entered) {
                // A leading '-' marks a word that was entered but not accepted; the prefix is
                // stripped before storing.
                if (word.startsWith("-")) missed.add(word.substring(1));
                else found.add(word);
            }
            // Each round scores 10 per found word, so {"cat","car"} scores 20, and the round is
            // saved before moving on.
            db.saveResult(session, session.setRoundResults(found, 10 * found.size(), missed, 60000));
            // advance is skipped after the last round so the session ends on it.
            if (session.hasNextRound()) session.advance();
        }
        return session;
    }

    private ResultActivity open(GameSession session) {
        Intent intent = new Intent(context, ResultActivity.class)
                .putExtra(ExtrasActivity.extraKeyPrefix(ResultActivity.class), session);
        return Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
    }

    private static Bitmap render(View view) {
        // The view must already be laid out; it is drawn into an ARGB_8888 bitmap of its current
        // size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Counts pixels that equal color exactly, alpha included, so a color of 0 counts fully
     * transparent pixels.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            for (int y = 0; y < bitmap.getHeight(); y++)
                if (bitmap.getPixel(x, y) == color) n++;
        return n;
    }

    /** Taps the word in the list of all words, where a finger would. */
    private static void tapWord(TextView allWords, String word) {
        Spanned text = (Spanned) allWords.getText();
        // Finds the clickable span whose text is the word, then sends a down and an up at its
        // first character, 2 pixels in and halfway down its line, shifted by the view's padding.
        // The event goes through the view's own touch handling, and the test fails if no span
        // matches.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            int start = text.getSpanStart(span);
            if (!text.subSequence(start, text.getSpanEnd(span)).toString().equals(word)) continue;
            Layout layout = allWords.getLayout();
            int line = layout.getLineForOffset(start);
            float x = layout.getPrimaryHorizontal(start) + allWords.getTotalPaddingLeft() + 2;
            float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + allWords.getTotalPaddingTop();
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
                allWords.dispatchTouchEvent(event);
                event.recycle();
            }
            Screens.idle();
            return;
        }
        fail("no word " + word);
    }

    @Test
    public void resultsTagWordsWithTheirFindersAndATappedWordShowsItsPathAndDefinition() {
        // Three rounds: player 1 finds nothing, player 2 finds cat and car, and player 3 finds
        // cat.
        ResultActivity activity = open(played(new String[0], new String[] {"cat", "car"}, new String[] {"cat"}));
        UiHelper colors = UiHelper.getInstance();

        View header = activity.findViewById(R.id.headerLayout);
        // The header uses theme 1, the second player's, darkened by 0.4.
        assertEquals(ColorUtils.adjustValue(colors.getColorTheme(1).baseColor, -0.4f),
                ((ColorDrawable) header.getBackground()).getColor());
        TextView allWords = activity.findViewById(R.id.allWordsTextView);
        assertEquals("arts  car  cat  rode", allWords.getText().toString());
        Bitmap tags = render(allWords);
        // Player 1 found nothing, so its body colour must not appear in the tags, while players 2
        // and 3's colours must.
        assertEquals(0, count(tags, colors.getColorTheme(0).getBodyColor()));
        assertTrue(count(tags, colors.getColorTheme(1).getBodyColor()) > 0);
        assertTrue(count(tags, colors.getColorTheme(2).getBodyColor()) > 0);

        View field = activity.findViewById(R.id.fieldViewContainer);
        View search = activity.findViewById(R.id.searchButton);
        // Search stays disabled until a word is selected.
        assertFalse(search.isEnabled());
        tapWord(allWords, "car");
        assertEquals(View.VISIBLE, field.getVisibility());
        View board = activity.findViewById(R.id.fieldView);
        Bitmap cells = render(board);
        float cell = board.getWidth() / 3f;
        // Samples the path cells (0,0), (1,0) and (1,1) and two cells off the path, (2,2) and
        // (0,2), each at 0.88 across and 0.2 down within the cell.
        int[][] at = {{0, 0}, {1, 0}, {1, 1}, {2, 2}, {0, 2}};
        int[] shade = new int[at.length];
        for (int i = 0; i < at.length; i++)
            shade[i] = cells.getPixel((int) ((at[i][0] + 0.88f) * cell), (int) ((at[i][1] + 0.2f) * cell));
        // The path's cells (0,0), (1,0), (1,1) are drawn unlike the others; the first is darker.
        assertEquals(shade[1], shade[2]);
        for (int path = 0; path < 3; path++)
            for (int other = 3; other < 5; other++)
                assertNotEquals(shade[path], shade[other]);

        search.performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // Search starts a view intent whose data ends with the selected word.
        assertTrue(browse.getDataString().endsWith("/car"));

        // Tapping the same word again deselects it: the board is hidden and search is disabled
        // again.
        tapWord(allWords, "car");
        assertEquals(View.GONE, field.getVisibility());
        assertFalse(search.isEnabled());
    }

    @Test
    public void scoreListMarksThisGamesRowsInTheirColoursAndFiltersThem() {
        // An earlier single-round game with all four words is stored first, so the full list has
        // three rows where this game has two.
        played(new String[] {"cat", "car", "arts", "rode"});
        ResultActivity activity = open(played(new String[] {"cat"}, new String[] {"cat", "car"}));
        ListView list = activity.findViewById(R.id.highScoreListView);
        UiHelper colors = UiHelper.getInstance();

        // Opens on this game's rows, numbered by rank among them.
        assertRows(list, "1. Player 2", "2. Player 1");
        // Player 2 scored 20 and ranks first in theme 1's colour, and player 1 follows in theme
        // 0's colour.
        assertEquals(colors.getColorTheme(1).getBodyColor(), ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(colors.getColorTheme(0).getBodyColor(), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        activity.findViewById(R.id.listModeButton).performClick();
        // Runs the main looper for one second so the switch to all stored results completes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The earlier game's Player 1, with 40, now ranks first on a 0 background because that row
        // is not part of this game, and player 2 keeps its colour.
        assertRows(list, "1. Player 1", "2. Player 2", "3. Player 1");
        assertEquals(0, ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(colors.getColorTheme(1).getBodyColor(), ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());

        // A second press returns to this game's rows.
        activity.findViewById(R.id.listModeButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertRows(list, "1. Player 2", "2. Player 1");
    }

    private static void assertRows(ListView list, String... rows) {
        // Idles first so the list has its children; each row must read as "position name".
        Screens.idle();
        assertEquals(rows.length, list.getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.positionTextView)).getText() + " "
                    + ((TextView) row.findViewById(R.id.nameTextView)).getText());
        }
    }

    @Test
    public void tappingOneOfThisGamesRowsRenamesThatPlayer() throws Exception {
        ResultActivity activity = open(played(new String[] {"cat"}, new String[] {"cat", "car"}));
        ListView list = activity.findViewById(R.id.highScoreListView);
        Screens.idle();

        // Row 0 is Player 2, the top scorer. Renaming it stores the name for player index 1 and
        // changes that player's stored result.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog dialog = Screens.awaitDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Bob");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.nameTextView)).getText().toString());
        assertEquals("Bob", Preferences.getInstance(context).getPlayerName(1));
        GameDatabase db = DictionaryRegistry.getInstance(context).getDatabase();
        Set<String> stored = new HashSet<>();
        for (GameResult result : db.loadResults(3, TIME, Preferences.getInstance(context).getHighScoreSorting()))
            stored.add(result.getPlayerName());
        // Player 1's stored result keeps its name.
        assertEquals(Set.of("Bob", "Player 1"), stored);
    }

    @Test
    public void particlesRiseOnlyWhenAPlayerFoundEveryWord() throws Exception {
        // shown counts non-transparent pixels per game; in the first game player 2 found all four
        // words, in the second only three.
        int[] shown = new int[2];
        GameSession[] games = {
                played(new String[] {"cat"}, new String[] {"cat", "car", "arts", "rode"}),
                played(new String[] {"cat"}, new String[] {"cat", "car", "arts"})};
        for (int i = 0; i < 2; i++) {
            ResultActivity activity = open(games[i]);
            // Focus starts the effect. Frames are drawn before and after a 1.5 s wait, and the
            // third draw is the one measured.
            activity.onWindowFocusChanged(true);
            View particles = activity.findViewById(R.id.particleView);
            render(particles);
            Thread.sleep(1500);
            render(particles);
            Bitmap frame = render(particles);
            shown[i] = frame.getWidth() * frame.getHeight() - count(frame, 0);
        }
        assertTrue(shown[0] > 0);
        assertEquals(0, shown[1]);
    }

    @Test
    public void sendButtonHandsTheSubmitScreenMissedWordsToAddAndBoardWordsToRemove() throws Exception {
        GameDatabase db = DictionaryRegistry.getInstance(context).getDatabase();
        // "sod" is a known word the player asked to add; "arts" one the player asked to remove
        // (gone from the dictionary); "rode" left the dictionary without the player.
        db.addWord("sod", UserDictAction.ADD, false);
        db.addWord("arts", UserDictAction.DELETE, true);
        DictionaryRegistry.getInstance(context).getDictionary().removeWord("arts");
        DictionaryRegistry.getInstance(context).getDictionary().removeWord("rode");
        // Player 1 found cat and entered tac, ca and rat; player 2 entered sod, tac and toc.
        ResultActivity activity = open(played(new String[] {"cat", "-tac", "-ca", "-rat"},
                new String[] {"-sod", "-tac", "-toc"}));

        activity.findViewById(R.id.sendWordsButton).performClick();

        SubmitWordsActivity submit = Screens.next(activity);
        SubmitWordsSnapshot words = (SubmitWordsSnapshot) submit.getIntent()
                .getSerializableExtra(ExtrasActivity.extraKeyPrefix(SubmitWordsActivity.class));
        // accepted holds the missed words offered for adding, which are tac, toc and sod but not
        // ca or rat.
        assertEquals(Set.of("tac", "toc", "sod"), words.accepted);
        // unaccepted holds the board words offered for removal, which are cat, car and arts but
        // not rode, which left the dictionary without the player.
        assertEquals(Set.of("cat", "car", "arts"), words.unaccepted);
    }

    @Test
    public void leavingTheResultsOfTheSeventeenthGameAsksOnceToRate() throws Exception {
        Preferences preferences = Preferences.getInstance(context);
        preferences.putInt("numberOfGames", 15);
        ResultActivity activity = open(played(new String[] {"cat"}));
        // At 15 stored games, back finishes at once with no prompt.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        preferences.putInt("numberOfGames", 16);
        activity = open(played(new String[] {"cat"}));
        activity.onBackPressed();
        // At 16, the seventeenth game's results ask to rate, and the screen stays open until the
        // dialog is answered.
        AlertDialog dialog = Screens.awaitDialog();
        assertFalse(activity.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // Yes opens the store page and then finishes.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        assertTrue(activity.isFinishing());

        preferences.putInt("numberOfGames", 33);
        activity = open(played(new String[] {"cat"}));
        activity.onBackPressed();
        // At 33, back finishes without asking again.
        assertTrue(activity.isFinishing());
    }
}
