/*
 * Tests the hint feature of the game screen. After a delay a hint button appears; spending a hint
 * marks the start of a long word's path and its length, and finding that word scores half. With no
 * hints left, the button offers a rewarded video that grants hints. Games come either from the
 * main menu (fromMainMenu) or from a hand-built 4×4 snake board resumed by restored, which sets
 * hint mode, hint word, limit and times directly. Private state is reached by reflection, and
 * sleeps with Screens.idle let the activity's timers run.
 */
package words.gui.android.activities.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import words.engine.BoardState;
import words.engine.LetterGrid;
import words.gui.android.Screens;
import words.gui.android.activities.BaseActivity;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.TimeOption;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pregame.PreGameActivity;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;
import words.gui.android.support.Preferences.HintMode;
import words.gui.android.views.FieldView;
import words.gui.android.views.InputHandler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HintTest {
    /** The 4×4 board of the restored games: a b c d / h g f e / i j k l / p o n m, read as a snake. */
    private static final int[][] SNAKE = {{0, 0}, {1, 0}, {2, 0}, {3, 0}, {3, 1}, {2, 1}, {1, 1}, {0, 1},
            {0, 2}, {1, 2}, {2, 2}, {3, 2}, {3, 3}, {2, 3}, {1, 3}, {0, 3}};

    private Context ctx;
    private Preferences prefs;
    /**
     * Every controller built by start is kept here so tearDown can pause the games still running.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = Preferences.getInstance(ctx);
        // Each test begins with consent stored and hints set to always. Tests that need another
        // mode change it or pass one to restored.
        prefs.setPrivacyPolicyConsented();
        setHintMode(R.string.hintAlwaysPrefValue);
    }

    /** Pausing stops each game's clock, so no tick outlives the test. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Only unfinished games are paused.
            if (!controller.get().isFinishing()) {
                controller.pause();
            }
        }
    }

    @Test
    public void spendingAHintMarksItsPathAndLengthShowsDotsAndFindingItScoresHalf() throws Exception {
        GameActivity game = fromMainMenu(0);
        assertTrue("no bulb", awaitButton(game, 6000));
        game.hintButton.performClick();
        Screens.idle();

        // One hint is spent from the starting count of 3, which hintsStayOff shows when none is
        // spent.
        assertEquals(2, prefs.getHintCount());
        SavedGame data = data(game);
        String word = (String) field(GameActivity.class, "hintWord").get(game);
        List<String> words = new ArrayList<>(data.getWordPaths().keySet());
        // Sorts longest first, then alphabetically. The hint word must be one of the first two.
        Collections.sort(words, (a, b) -> a.length() != b.length() ? b.length() - a.length() : a.compareTo(b));
        assertTrue(word, words.subList(0, 2).contains(word));
        BoardState path = data.getWordPaths().get(word).get(0);
        BoardState marked = hintPath(game);
        assertTrue(marked.size() > 0 && marked.size() < word.length());
        // getMove(size - 1 - i) is the i-th cell from the start, so the marked cells are the first
        // cells of the word's path, in order.
        for (int i = 0; i < marked.size(); i++) {
            assertArrayEquals(path.getMove(path.size() - 1 - i), marked.getMove(marked.size() - 1 - i));
        }
        WordCountView counts = game.findViewById(R.id.wordCountView);
        // Shown lengths are capped at 8, as in the word-count labels.
        assertEquals(Math.min(word.length(), 8), counts.highlightedLength);
        assertEquals(android.view.View.VISIBLE, counts.getVisibility());

        trace(game, path, 1, false);
        String shown = ((TextView) game.findViewById(R.id.currentWordView)).getText().toString();
        // With one cell traced, the view shows the marked letters in upper case followed by one
        // dot for each letter not marked.
        assertEquals(word.substring(0, marked.size()).toUpperCase(), shown.substring(0, marked.size()));
        assertEquals(word.length() - marked.size(), shown.replaceAll("[^\u25CF]", "").length());

        trace(game, path, path.size(), true);
        // Base score is 1 for two letters, else (n² − 5n + 10) / 2 in integer division. For
        // example, n = 5 gives 5, and half of it rounds to 3; n = 6 gives 8, and half is 4.
        int n = word.length(), base = n == 2 ? 1 : (n * n - n * 5 + 10) / 2;
        assertEquals(String.valueOf(Math.round(base / 2f)),
                ((TextView) game.findViewById(R.id.scoreView)).getText().toString());
        // Finding the word clears the marked path and the highlighted length.
        assertNull(hintPath(game));
        assertEquals(-1, counts.highlightedLength);
    }

    @Test
    public void withNoHintsLeftTheButtonExplainsThenShowsTheVideoWhichAddsFourToSevenHints() throws Exception {
        // From the starting 3 this leaves 0 hints.
        prefs.addHints(-3);
        connect(ConnectivityManager.TYPE_WIFI);
        GameActivity game = fromMainMenu(0);
        assertTrue("no video button", awaitButton(game, 6000));

        game.hintButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, prefs.getHintCount());
        // The explanation dialog opens with its box ticked, and no hint has been spent.
        assertTrue(((CheckBox) dialog.findViewById(R.id.dialogCheckbox)).isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        int hints = prefs.getHintCount();
        assertTrue(String.valueOf(hints), hints >= 4 && hints <= 7);
    }

    @Test
    public void aRewardAddsFourToSevenHints() throws Exception {
        GameActivity game = restored(HintMode.SOMETIMES, null, 90000, 30000, 0);
        Object ads = field(BaseActivity.class, "ads").get(game);
        // Reaches the activity's ads object and its rewarded ad by reflection, so the reward
        // callback can be fired directly.
        RewardedVideoAd ad = (RewardedVideoAd) field(ads.getClass(), "rewardedAd").get(ads);
        Set<Integer> added = new TreeSet<>();
        for (int i = 0; i < 60; i++) {
            int before = prefs.getHintCount();
            ad.getRewardedVideoAdListener().onRewarded(null);
            added.add(prefs.getHintCount() - before);
        }
        // The test passes only if each of 4, 5, 6 and 7 turns up in the 60 rewards and nothing
        // else does.
        assertEquals("[4, 5, 6, 7]", added.toString());
    }

    @Test
    public void aVideoLeftOpenGrantsOneHintAfterTwoSeconds() throws Exception {
        prefs.addHints(-3);
        // With the dialog off, a click goes straight to the video.
        prefs.setShowRewardedDialog(false);
        connect(ConnectivityManager.TYPE_WIFI);
        GameActivity game = restored(HintMode.SOMETIMES, null, 90000, 30000, 0);
        assertTrue("no video button", awaitButton(game, 3000));
        Object ads = field(BaseActivity.class, "ads").get(game);
        Field adField = field(ads.getClass(), "rewardedAd");
        RewardedVideoAd ad = (RewardedVideoAd) adField.get(ads);
        // A stub that is always loaded and, when shown, only reports being opened; it never
        // reports a reward.
        RewardedVideoAd open = new RewardedVideoAd() {
            @Override public boolean isLoaded() { return true; }
            @Override public void show() { getRewardedVideoAdListener().onAdOpened(); }
        };
        // Reuses the activity's listener so the stub's callbacks reach the game.
        open.setRewardedVideoAdListener(ad.getRewardedVideoAdListener());
        adField.set(ads, open);

        game.hintButton.performClick();
        Screens.idle();
        // The button hides while the video is open.
        assertFalse(game.hintButton.isVisible());
        assertTrue("no bulb", awaitButton(game, 4000));
        // The open video grants one hint after about 2 s, and closing it later adds nothing more.
        assertEquals(1, prefs.getHintCount());
        open.getRewardedVideoAdListener().onAdClosed();
        assertEquals(1, prefs.getHintCount());
    }

    @Test
    public void hintsStayOffInGamesOfSeveralPlayersAndWithTheNeverSetting() throws Exception {
        GameActivity several = fromMainMenu(1);
        // A second player keeps the button hidden.
        assertFalse(awaitButton(several, 3500));

        setHintMode(R.string.hintNeverPrefValue);
        GameActivity never = fromMainMenu(0);
        assertFalse(awaitButton(never, 3500));
        // The never setting also keeps the button hidden, and no hint is spent.
        assertEquals(3, prefs.getHintCount());
    }

    @Test
    public void theLongerTheHintWordTheMoreOfItsPathIsHeldBack() throws Exception {
        String letters = "abcdefghijkl";
        int[] lengths = {2, 3, 4, 6, 7, 12};
        // Expected marked cells for each word length; for example, a 12-letter word gets 9 marked
        // and a 2-letter word gets 1.
        int[] marked = {1, 2, 2, 4, 4, 9};
        for (int i = 0; i < lengths.length; i++) {
            GameActivity game = restored(HintMode.SOMETIMES, letters.substring(0, lengths[i]), 90000, 1000, 0);
            BoardState path = hintPath(game);
            assertEquals(letters.substring(0, lengths[i]), marked[i], path.size());
            assertArrayEquals(SNAKE[0], path.getFirstMove());
            // The first move is SNAKE[0] and the last marked move is SNAKE[marked - 1], so the
            // marked cells are the word's opening cells.
            assertArrayEquals(SNAKE[marked[i] - 1], path.getMove(0));
        }
    }

    @Test
    public void theHintCountNeverGoesBelowZero() {
        // addHints returns the new count, floored at 0; from 3, adding -5 gives 0, not -2.
        assertEquals(0, prefs.addHints(-5));
        assertEquals(0, prefs.addHints(-1));
        assertEquals(0, prefs.getHintCount());
    }

    @Test
    public void theDialogStaysUntilItsBoxIsLeftTicked() throws Exception {
        prefs.addHints(-3);
        connect(ConnectivityManager.TYPE_WIFI);
        GameActivity game = restored(HintMode.SOMETIMES, null, 90000, 30000, 0);
        assertTrue(awaitButton(game, 3000));

        AlertDialog dialog = clickForDialog(game);
        ((CheckBox) dialog.findViewById(R.id.dialogCheckbox)).setChecked(false);
        // No with the box unticked gives no hint and keeps the dialog for next time.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(prefs.shouldShowRewardedDialog());
        assertNull(hintPath(game));

        // Cancelling the dialog also keeps it.
        clickForDialog(game).cancel();
        Screens.idle();
        assertTrue(prefs.shouldShowRewardedDialog());

        // No with the box left ticked turns the dialog off.
        clickForDialog(game).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        assertFalse(prefs.shouldShowRewardedDialog());
        assertEquals(0, prefs.getHintCount());

        // After the reset, a null latest dialog proves this click opened none and went straight to
        // the video.
        ShadowAlertDialog.reset();
        game.hintButton.performClick();
        Screens.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prefs.getHintCount() >= 4);
    }

    @Test
    public void theHintDelayShortensWithLittleTimeLeftAndWithOftenOrAlways() throws Exception {
        // Arguments are mode, hint word, total ms (-1 means no limit), elapsed ms and the last
        // time value. Expected delays: no limit or 300 s with 1 s gone give 20 s; 45 s left gives
        // 15 s; often with 20 s left gives 5 s and with 10 s left 2.5 s; always gives 2 s.
        assertEquals(20000, hintDelay(restored(HintMode.SOMETIMES, null, -1, 1000, 0)));
        assertEquals(20000, hintDelay(restored(HintMode.SOMETIMES, null, 300000, 1000, 0)));
        assertEquals(15000, hintDelay(restored(HintMode.SOMETIMES, null, 90000, 45000, 0)));
        assertEquals(5000, hintDelay(restored(HintMode.OFTEN, null, 90000, 70000, 0)));
        assertEquals(2500, hintDelay(restored(HintMode.OFTEN, null, 90000, 80000, 0)));
        assertEquals(2000, hintDelay(restored(HintMode.ALWAYS, null, 300000, 1000, 0)));
    }

    @Test
    public void theButtonWaitsWhileAWordIsTracedAndTwoSecondsAfterIt() throws Exception {
        GameActivity game = restored(HintMode.ALWAYS, null, 90000, 30000, 31000);
        BoardState path = snake(5);
        // Holding four cells keeps the button hidden for 3.6 s, even though the always mode's
        // delay is 2 s.
        trace(game, path, 4, false);
        assertFalse(awaitButton(game, 3600));
        trace(game, path, 5, true);
        // After the release the button stays hidden for at least the next second, then appears
        // within 3 s.
        assertFalse(awaitButton(game, 1000));
        assertTrue(awaitButton(game, 3000));
    }

    @Test
    public void videosLoadOnWifiOnlyWhileThatSettingIsOn() throws Exception {
        prefs.addHints(-3);
        connect(ConnectivityManager.TYPE_MOBILE);
        // On a mobile connection, with the Wi-Fi-only setting at its default, no video button
        // appears.
        assertFalse(awaitButton(restored(HintMode.SOMETIMES, null, 90000, 30000, 0), 1000));
        prefs.putBoolean(ctx.getString(R.string.hintWifiOnlyKey), false);
        assertTrue(awaitButton(restored(HintMode.SOMETIMES, null, 90000, 30000, 0), 3000));
    }

    // ---- helpers

    private void setHintMode(int value) {
        prefs.putString(ctx.getString(R.string.hintModeKey), ctx.getString(value));
    }

    private void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Installs a connected active network of the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** From the main menu with consent stored: one more player per extra press, then start. */
    private GameActivity fromMainMenu(int extraPlayers) throws Exception {
        // Each press of the increase button adds one player. A PreGameActivity step is passed
        // through when the menu opens one.
        MainMenuActivity menu = start(MainMenuActivity.class, new Intent(ctx, MainMenuActivity.class));
        for (int i = 0; i < extraPlayers; i++) {
            menu.findViewById(R.id.playerNumberSelectorView).findViewById(R.id.increaseImageButton).performClick();
        }
        menu.findViewById(R.id.startButton).performClick();
        Activity next = next(menu);
        if (next instanceof PreGameActivity) {
            next.findViewById(R.id.startButton).performClick();
            next = next(next);
        }
        return (GameActivity) next;
    }

    /** Builds, as the launcher would, the activity that {@code from} started, waiting up to 2 minutes for it. */
    private Activity next(Activity from) throws Exception {
        Intent intent = Screens.awaitNext(from, 4800, "no activity started");
        // Builds the activity named in the intent's component, with that intent, so whichever
        // screen was started is created.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    private static BoardState snake(int length) {
        // Pushes cells in SNAKE order, so getFirstMove is SNAKE[0] and getMove(0) is the last cell
        // pushed.
        BoardState path = new BoardState(4);
        for (int i = 0; i < length; i++) {
            path.push(SNAKE[i][0], SNAKE[i][1]);
        }
        return path;
    }

    /** A single-player game resumed from its saved state (as the pause screen resumes it). */
    private GameActivity restored(HintMode mode, String hintWord, long total, long elapsed, long lastHint) {
        String letters = "abcdefghijklmnop";
        LetterGrid grid = new LetterGrid(4);
        Map<String, List<BoardState>> words = new HashMap<>();
        for (int i = 0; i < 16; i++) {
            grid.setCell(SNAKE[i][0], SNAKE[i][1], letters.charAt(i));
        }
        for (int length : new int[] {2, 3, 4, 6, 7, 12}) {
            words.put(letters.substring(0, length), new ArrayList<>(Arrays.asList(snake(length))));
        }
        // A negative total means no time option; otherwise the limit is total / 1000 seconds.
        SavedGame game = new SavedGame(ctx, words, grid, total < 0 ? null : new TimeOption((int) total / 1000, false),
                4, 1, mode);
        // Starts with no words found or rejected, a score of 0, no rotation, the given hint word
        // and lastHint as the saved game's last time value.
        game.saveState(new HashSet<String>(), new HashSet<String>(), 0, total, elapsed, 0, hintWord, lastHint);
        Intent intent = new Intent(ctx, GameActivity.class)
                .putExtra(ExtrasActivity.extraKeyPrefix(GameActivity.class), game);
        return start(GameActivity.class, intent);
    }

    private static SavedGame data(GameActivity game) {
        return (SavedGame) game.getIntent().getSerializableExtra(ExtrasActivity.extraKeyPrefix(GameActivity.class));
    }

    /** Idles the main thread until the hint button shows or the time is up. */
    private static boolean awaitButton(GameActivity game, long millis) throws InterruptedException {
        // Sleeps in real time and idles the main looper, so timers posted by the activity get to
        // run.
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(50);
            Screens.idle();
        } while (!game.hintButton.isVisible() && System.currentTimeMillis() < end);
        return game.hintButton.isVisible();
    }

    private static AlertDialog clickForDialog(GameActivity game) {
        // The reset makes getLatestAlertDialog return only a dialog opened by this click.
        ShadowAlertDialog.reset();
        game.hintButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** Traces the first {@code n} cells of the path on the board, releasing at the end if asked. */
    private static void trace(GameActivity game, BoardState path, int n, boolean release) {
        FieldView field = game.findViewById(R.id.fieldView);
        // The board measures its cells when drawn, as it is on screen before any touch.
        field.draw(new Canvas(Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888)));
        // Cell size is the width over the grid size. For example, a 400-pixel board of 4×4 gives
        // 100-pixel cells, and cell (2,1) is touched at (250, 150).
        float cell = field.getWidth() / (float) data(game).getGrid().size;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < n; i++) {
            int[] move = path.getMove(path.size() - 1 - i);
            float x = (move[0] + .5f) * cell, y = (move[1] + .5f) * cell;
            // All events share one timestamp. Only the first is ACTION_DOWN; the rest are moves.
            field.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (release && i == n - 1) {
                field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    /** The hint cells the board draws, as the board's input handler hands them to it. */
    private static BoardState hintPath(GameActivity game) throws Exception {
        FieldView field = game.findViewById(R.id.fieldView);
        // FieldView keeps its InputHandler in the private field controller.
        return ((InputHandler) field(FieldView.class, "controller").get(field)).getHintPath();
    }

    private static long hintDelay(GameActivity game) throws Exception {
        // hintDelay is a private method of the activity, called here by reflection.
        Method method = GameActivity.class.getDeclaredMethod("hintDelay");
        method.setAccessible(true);
        return (Long) method.invoke(game);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
