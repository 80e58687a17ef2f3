/*
 * Drives the game screen under Robolectric through the Play helper. Each test starts a round with
 * a board-size and time option, reads the solution words and their cell paths from the round's
 * saved data, and replays them as touches. It then checks the views, the saved game in Preferences
 * and the rows in the results table. Several tests change Preferences before Play.start, because
 * the round reads them as it starts. resumeWithTimeLeft restarts a stored game through the main
 * menu and pause screen with a chosen amount of time left.
 */
package words.gui.android.activities.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import words.engine.ScoreCalculator;
import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Option values handed to Play.start and Play.startIntent. The last test shows SIZE_2 with
     * TIME_60 storing a field size of 2 and a 60-second limit. TIME_90_BONUS is the 90-second
     * limit that grows with the score, as bonusTimeAddsASecondForEveryPoint checks.
     */
    private static final int SIZE_2 = 0, SIZE_3 = 1, TIME_90 = 4, TIME_90_BONUS = 5, TIME_60 = 2, NO_LIMIT = 13;

    // Results are stored through the registry's database, which must be that of this test's app.
    @After
    public void release() {
        // Without this release, the registry's database could still belong to the previous test's
        // application, and results() would read the wrong rows.
        DictionaryRegistry.release();
    }

    /**
     * Keeps the first of the longest words in Play.words order, because only a strictly longer
     * word replaces best. The first test indexes cells[2], so it relies on this word having at
     * least three letters.
     */
    private static String longest(GameActivity game) {
        String best = "";
        for (String word : Play.words(game))
            if (word.length() > best.length()) best = word;
        return best;
    }

    private static int[][] path(GameActivity game, String word) {
        // Uses only the first stored path of the word. A word not in getWordPaths would throw a
        // NullPointerException here, so callers pass words taken from Play.words.
        return Play.cells(Play.data(game).getWordPaths().get(word).get(0));
    }

    private static String upper(String word) {
        return word.toUpperCase();
    }

    private static Cursor results(android.content.Context context) {
        // The columns come in a fixed order, and the tests read them by index: 0 player, 1 field
        // size, 2 time limit, 3 extra time, 4 minimum length, 5 found words, 6 total words, 7
        // found score, 8 total score, 9 elapsed, 10 created at. Callers close the cursor with
        // try-with-resources.
        return DictionaryRegistry.getInstance(context).getDatabase().getReadableDatabase()
                .rawQuery("SELECT player_name, field_size, time_limit, extra_time, min_word_length, found_words,"
                        + " total_words, found_score, total_score, elapsed_time, created_at FROM results", null);
    }

    @Test
    public void tracingAWordShowsItGrowScoresItAndListsIt() throws Exception {
        GameActivity game = Play.start(SIZE_3, TIME_90_BONUS);
        String word = longest(game);
        int[][] cells = path(game, word);

        Play.touch(game, MotionEvent.ACTION_DOWN, cells[0]);
        Play.touch(game, MotionEvent.ACTION_MOVE, cells[1]);
        Play.touch(game, MotionEvent.ACTION_MOVE, cells[2]);
        // After three cells the current-word view shows the first three letters in upper case.
        assertEquals(upper(word.substring(0, 3)), Play.text(game, R.id.currentWordView));
        // moving back onto the previous letter undoes the last one
        Play.touch(game, MotionEvent.ACTION_MOVE, cells[1]);
        assertEquals(upper(word.substring(0, 2)), Play.text(game, R.id.currentWordView));
        // Starts again at index 2 because the undo left two letters traced.
        for (int i = 2; i < cells.length; i++)
            Play.touch(game, MotionEvent.ACTION_MOVE, cells[i]);
        Play.touch(game, MotionEvent.ACTION_UP, cells[cells.length - 1]);

        // This is the round's only word, so the total score, the gain in extraScoreView and the
        // count "1 / N" all follow from it. N is the number of words on the board.
        int points = ScoreCalculator.getInstance().baseScore(word);
        assertEquals(upper(word), Play.text(game, R.id.currentWordView));
        assertEquals(String.valueOf(points), Play.text(game, R.id.scoreView));
        assertEquals(" +" + points + " ", Play.text(game, R.id.extraScoreView));
        assertTrue(Play.text(game, R.id.foundWordsView).contains(upper(word)));
        assertEquals("1 / " + Play.words(game).size(), Play.text(game, R.id.wordCountButtonView));
    }

    @Test
    public void aPaddedBoardTakesTouchesOnTheCellsItDraws() throws Exception {
        GameActivity game = Play.start(SIZE_3, TIME_90_BONUS);
        View field = game.findViewById(R.id.fieldView);
        // On a 3×3 board, a left and top padding of width/4 leaves three quarters of the width for
        // three cells, so each cell is as wide as the padding. For example, a width of 400 gives a
        // pad of 100 and 100-pixel cells.
        int pad = field.getWidth() / 4; // one cell of the padded 3×3 board
        field.setPadding(pad, pad, 0, 0);
        // Idling and drawing let the board lay out again with the new padding before the trace.
        // The word only shows if the touches land on the cells as drawn.
        Play.idle(100);
        Play.draw(game);
        String word = longest(game);
        Play.trace(game, path(game, word));
        assertEquals(upper(word), Play.text(game, R.id.currentWordView));
    }

    @Test
    public void wordColoursScoresAndTheAlphabeticalFoundList() throws Exception {
        Preferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .putBoolean("foundWordsSortByLength", false);
        GameActivity game = Play.start(SIZE_3, NO_LIMIT);
        List<String> words = Play.words(game);
        String first = words.get(0), second = words.get(1);
        UiHelper colors = UiHelper.getInstance();

        // A first find shows the new-word colour. Tracing the same word after another one shows
        // the repeated-word colour.
        Play.trace(game, path(game, first));
        assertEquals(colors.getNewWordColor(), Play.textColor(game, R.id.currentWordView));
        Play.trace(game, path(game, second));
        Play.trace(game, path(game, first));
        assertEquals(colors.getRepeatedWordColor(), Play.textColor(game, R.id.currentWordView));
        // a single letter is no word of the board: red, and recorded as unaccepted
        Play.trace(game, new int[]{0, 0});
        assertEquals(colors.getWrongWordColor(), Play.textColor(game, R.id.currentWordView));

        ScoreCalculator calc = ScoreCalculator.getInstance();
        // Each of the two words scores once. The repeat and the rejected letter add nothing.
        assertEquals(String.valueOf(calc.baseScore(first) + calc.baseScore(second)), Play.text(game, R.id.scoreView));
        // set alphabetical: the found list is in word order, with no length labels
        String a = first.compareTo(second) < 0 ? first : second, b = a == first ? second : first;
        assertEquals(upper(a) + " " + upper(b), Play.text(game, R.id.foundWordsView));

        game.findViewById(R.id.leftButton).performClick(); // give up
        ResultActivity result = Play.next(game, ResultActivity.class);
        // The result screen receives the round's GameSession as an intent extra under the key from
        // extraKeyPrefix.
        GameSession session = (GameSession) result.getIntent().getSerializableExtra(ExtrasActivity.extraKeyPrefix(ResultActivity.class));
        // The rejected one-letter entry traced at cell (0,0) shows up among the round's missed
        // words.
        assertTrue(session.currentRound().getMissedWords()
                .contains(String.valueOf(Play.data(game).getGrid().getCell(0, 0))));
    }

    @Test
    public void wordCountsShowTheWordsLeftByLengthAndSwapWithTheButton() throws Exception {
        GameActivity game = Play.start(SIZE_3, TIME_90_BONUS);
        WordCountView counts = game.findViewById(R.id.wordCountView);
        String word = longest(game);
        Play.trace(game, path(game, word));

        // Counts the board's words by length, with lengths of 8 or more sharing slot 8; a 9-letter
        // word counts in left[8]. any is taken before the found word is subtracted, so a length
        // whose last word was found still shows 0 rather than "-".
        int[] left = new int[9];
        for (String w : Play.words(game))
            left[Math.min(w.length(), 8)]++;
        boolean[] any = new boolean[9];
        for (int len = 2; len <= 8; len++) any[len] = left[len] > 0;
        left[Math.min(word.length(), 8)]--;
        // two-letter words are off by default, marked with a cross
        assertEquals("\u00D7", counts.countLabels[2].getText().toString());
        for (int len = 3; len <= 8; len++)
            assertEquals("length " + len, any[len] ? String.valueOf(left[len]) : "-", counts.countLabels[len].getText().toString());

        View button = game.findViewById(R.id.wordCountButtonView);
        // Clicking the counts view hides it and shows the count button in its place.
        counts.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.INVISIBLE, counts.getVisibility());
        // the choice is kept for the next round
        game = Play.start(SIZE_3, TIME_90_BONUS);
        button = game.findViewById(R.id.wordCountButtonView);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.wordCountView).getVisibility());
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    /** Pauses the game, sets the saved game's time left and resumes it as a new start of the app would. */
    private static GameActivity resumeWithTimeLeft(GameActivity game, long millisLeft) throws Exception {
        // Menu item 1 leaves the round with its state stored in Preferences, which the next lines
        // read back.
        Play.menu(game, 1);
        Preferences prefs = Preferences.getInstance(game);
        SavedGame saved = prefs.getSavedGame();
        // Keeps everything but the elapsed time, which becomes the limit minus millisLeft. For
        // example, a 90000 ms limit with 25000 left stores 65000 elapsed.
        saved.saveState(new java.util.HashSet<>(saved.getFoundWords()), new java.util.HashSet<>(saved.getUnacceptedWords()),
                saved.getScore(), saved.getTimeLimitMillis(), saved.getTimeLimitMillis() - millisLeft,
                saved.getRotateCount(), saved.getHintWord(), saved.getLastWordFoundMillis());
        prefs.setSavedGame(saved);
        // A fresh main menu opens the pause screen for the stored game. Its resume button starts a
        // new GameActivity, and idling lets the clock show the restored time.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        PauseActivity pause = Play.next(menu, PauseActivity.class);
        pause.findViewById(R.id.resumeButton).performClick();
        GameActivity resumed = Play.next(pause, GameActivity.class);
        Play.idle(100);
        return resumed;
    }

    @Test
    public void clockTurnsYellowThenRedAndEndsTheRoundAtZero() throws Exception {
        GameActivity game = Play.start(SIZE_3, TIME_90);
        assertTrue(Play.text(game, R.id.timeView).startsWith("1:"));
        assertEquals(Color.WHITE, Play.textColor(game, R.id.timeView));

        game = resumeWithTimeLeft(game, 25000);
        // With 25 s left the clock reads 0:20 to 0:24, allowing for ticks during the resume, and
        // turns yellow.
        assertTrue(Play.text(game, R.id.timeView).matches("0:2[0-4]"));
        assertEquals(Color.YELLOW, Play.textColor(game, R.id.timeView));

        game = resumeWithTimeLeft(game, 2000);
        assertTrue(Play.text(game, R.id.timeView).matches("0:0[01]"));
        assertEquals(Color.RED, Play.textColor(game, R.id.timeView));
        String word = Play.words(game).get(0);
        int[][] cells = path(game, word);
        // Every cell of the word is held with no ACTION_UP, so the word is still being traced when
        // time runs out.
        for (int i = 0; i < cells.length; i++)
            Play.touch(game, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i]);
        // Polls for up to 60 × 50 ms = 3 s for the round to end.
        for (int i = 0; i < 60 && !game.isFinishing(); i++)
            Play.idle(50);
        assertTrue(game.isFinishing());
        assertEquals("0:00", Play.text(game, R.id.timeView));
        // a solution released after time is up shows black and does not score
        Play.touch(game, MotionEvent.ACTION_UP, cells[cells.length - 1]);
        assertEquals(Color.BLACK, Play.textColor(game, R.id.currentWordView));
        assertEquals("0", Play.text(game, R.id.scoreView));
        assertTrue(Play.next(game, ResultActivity.class) != null);
        try (Cursor c = results(game)) {
            assertTrue(c.moveToFirst());
            // The stored elapsed time covers the whole 90 s limit, with under 2 s to spare.
            assertTrue("elapsed " + c.getLong(9), c.getLong(9) >= 90000 && c.getLong(9) < 92000);
        }
    }

    @Test
    public void bonusTimeAddsASecondForEveryPoint() throws Exception {
        GameActivity game = Play.start(SIZE_3, TIME_90_BONUS);
        List<String> words = Play.words(game);
        Play.trace(game, path(game, words.get(0)));
        Play.trace(game, path(game, words.get(1)));
        int score = Integer.parseInt(Play.text(game, R.id.scoreView));
        Play.menu(game, 1);
        // With bonus time the stored limit grows by 1000 ms per point; a score of 5 gives 95000.
        assertEquals(90000 + 1000 * score, Preferences.getInstance(game).getSavedGame().getTimeLimitMillis());

        game = Play.start(SIZE_3, TIME_90);
        Play.trace(game, path(game, Play.words(game).get(0)));
        Play.menu(game, 1);
        // Without the bonus option the limit stays at 90000 however much is scored.
        assertEquals(90000, Preferences.getInstance(game).getSavedGame().getTimeLimitMillis());
    }

    @Test
    public void rotateTurnsTheBoardByCornerButtonShakeAndMenu() throws Exception {
        Preferences prefs = Preferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        // Set before the round starts: the right corner button becomes rotate and shaking is
        // turned on. An accelerometer is added so the activity can register for it.
        prefs.putString("rightButton", "rotate");
        prefs.putBoolean("rotateOnShake", true);
        SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        GameActivity game = Play.start(SIZE_3, TIME_90_BONUS);
        List<String> words = Play.words(game);

        game.findViewById(R.id.rightButton).performClick();
        Play.idle(400); // the flip
        // One rotation so far, so the path is mapped through Play.turned for the 3×3 board with a
        // count of 1.
        Play.trace(game, Play.turned(path(game, words.get(0)), 3, 1));
        assertEquals(upper(words.get(0)), Play.text(game, R.id.currentWordView));

        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{20f, 0f, 9.8f}).build());
        Play.idle(400);
        Play.menu(game, 2);
        Play.idle(400);
        // The shake and menu item 2 add two rotations to the first, so the count is now 3.
        Play.trace(game, Play.turned(path(game, words.get(1)), 3, 3));
        assertEquals(upper(words.get(1)), Play.text(game, R.id.currentWordView));
        // The new-word colour shows the rotated trace was accepted as a fresh find.
        assertEquals(UiHelper.getInstance().getNewWordColor(), Play.textColor(game, R.id.currentWordView));
    }

    @Test
    public void giveUpAsksWhenSetAndEndsTheRoundWithWhatWasFound() throws Exception {
        Preferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).putBoolean("giveUpConfirmation", true);
        GameActivity game = Play.start(SIZE_3, NO_LIMIT);
        // A round with no limit shows the no-limit sign instead of minutes.
        assertEquals("\u221E", Play.text(game, R.id.timeView));
        String word = Play.words(game).get(0);
        Play.trace(game, path(game, word));

        game.findViewById(R.id.leftButton).performClick();
        // Answering no keeps the round going. Menu item 3 asks again, and yes gives up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(game.isFinishing());
        Play.menu(game, 3);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertNotNull(Play.next(game, ResultActivity.class));
        try (Cursor c = results(game)) {
            assertTrue(c.moveToFirst());
            // The stored row holds the one word found and its score.
            assertEquals(1, c.getInt(5));
            assertEquals(ScoreCalculator.getInstance().baseScore(word), c.getInt(7));
        }
    }

    @Test
    public void backAsksAndYesAbandonsTheRoundRecordingNothing() throws Exception {
        GameActivity game = Play.start(SIZE_3, TIME_90_BONUS);
        Play.trace(game, path(game, Play.words(game).get(0)));

        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(game.isFinishing());
        // The first back press was answered no; this second one is answered yes.
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the queued finish run before the checks.
        Screens.idle();

        assertTrue(game.isFinishing());
        // Abandoning starts no result screen, writes no result row and leaves the game count at 0,
        // unlike a round played to its end.
        assertNull(shadowOf(game).getNextStartedActivity());
        try (Cursor c = results(game)) {
            assertEquals(0, c.getCount());
        }
        assertEquals(0, Preferences.getInstance(game).getGameCount());
    }

    @Test
    public void recreationKeepsWordsScoreRotationAndTime() throws Exception {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class,
                Play.startIntent(SIZE_3, TIME_90_BONUS)).setup().windowFocusChanged(true);
        GameActivity game = controller.get();
        Play.draw(game);
        List<String> words = Play.words(game);
        Play.trace(game, path(game, words.get(0)));
        // Menu item 2 rotates the board once before recreation.
        Play.menu(game, 2);
        // Lets about 4 s pass so the clock has moved before the snapshot.
        Play.idle(4000);
        String score = Play.text(game, R.id.scoreView), found = Play.text(game, R.id.foundWordsView);
        String[] time = Play.text(game, R.id.timeView).split(":");
        // Converts "m:ss" to seconds; for example, "1:26" gives 86.
        int before = Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);

        // Destroys and rebuilds the activity through the same controller.
        controller.recreate();
        game = controller.get();
        Play.draw(game);
        Play.idle(100);
        time = Play.text(game, R.id.timeView).split(":");
        assertTrue("time " + before + " -> " + Play.text(game, R.id.timeView),
                Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) >= before - 2);
        assertEquals(score, Play.text(game, R.id.scoreView));
        assertEquals(found, Play.text(game, R.id.foundWordsView));
        // A path turned once still matches, so the rotation survived. The new-word colour for the
        // second word shows the first was kept as found.
        Play.trace(game, Play.turned(path(game, words.get(1)), 3, 1));
        assertEquals(UiHelper.getInstance().getNewWordColor(), Play.textColor(game, R.id.currentWordView));
    }

    @Test
    public void findingEveryWordEndsTheRoundAndStoresItsResult() throws Exception {
        // A 2×2 board has few words, so tracing all of them ends the round before the 60 s limit.
        GameActivity game = Play.start(SIZE_2, TIME_60);
        for (String word : Play.words(game))
            Play.trace(game, path(game, word));

        assertNotNull(Play.next(game, ResultActivity.class));
        SavedGame data = Play.data(game);
        try (Cursor c = results(game)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("Player 1", c.getString(0));
            assertEquals(2, c.getInt(1));
            assertEquals(60, c.getInt(2));
            // No extra time with TIME_60, and a minimum word length of 3 is stored.
            assertEquals(0, c.getInt(3));
            assertEquals(3, c.getInt(4));
            assertEquals(data.getWordPaths().size(), c.getInt(5));
            assertEquals(c.getInt(5), c.getInt(6));
            assertEquals(data.getTotalScore(), c.getInt(7));
            assertEquals(c.getInt(7), c.getInt(8));
            assertTrue("elapsed " + c.getLong(9), c.getLong(9) > 0 && c.getLong(9) < 60000);
            // created_at begins with today's date in yyyy-MM-dd form.
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), c.getString(10).substring(0, 10));
        }
        assertEquals(1, Preferences.getInstance(game).getGameCount());
    }
}
