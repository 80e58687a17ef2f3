/*
 * Provides helpers that drive a game round in Robolectric tests. startIntent stores consent and
 * the chosen selector indexes, presses Start on the main menu and returns the intent the menu
 * sent. show builds that activity, gives it window focus and draws it once, so the board has
 * measured cells before any touch. touch and trace turn board cells into window-space
 * MotionEvents, sizing cells from FieldView's width and padding. The data, cells and words helpers
 * read the SavedGame that the game carries as an intent extra, which supplies the grid and the
 * paths to trace.
 */
package words.gui.android.activities.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import words.engine.BoardState;
import words.gui.android.Screens;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;
import words.gui.android.views.FieldView;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for a round: start one from the main menu, trace paths, read the views. */
public final class Play {
    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private Play() {}

    /**
     * Opens the main menu with consent stored and the selectors at the given indexes (3×3 is 1,
     * 1:30+ is 5, no limit is 13), presses Start and builds the game screen it opens.
     */
    public static GameActivity start(int sizeIndex, int timeIndex) throws Exception {
        return show(GameActivity.class, startIntent(sizeIndex, timeIndex));
    }

    /** As {@link #start}, but gives the intent that Start sent (to the game or the pre-game screen). */
    public static Intent startIntent(int sizeIndex, int timeIndex) throws Exception {
        // The preferences are written before the menu is built, so the menu reads these values
        // when it sets up its selectors.
        Preferences prefs = Preferences.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.setPrivacyPolicyConsented();
        prefs.putInt("size", sizeIndex);
        prefs.putInt("timeLimit", timeIndex);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.startButton).performClick();
        // The intent is awaited through Screens.awaitNext with 1200 as its limit, and the message
        // is the failure text if nothing starts.
        return Screens.awaitNext(menu, 1200, "no game started");
    }

    /** Builds an activity as the launcher would, with window focus (which builds the menu). */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup runs the activity up to resumed; focus comes next, and draw then lays out the
        // board.
        T activity = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        draw(activity);
        return activity;
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Idling first lets a start posted by the previous click be recorded; the assertion then
        // fails fast if nothing was started.
        Screens.idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return show(type, intent);
    }

    public static SavedGame data(GameActivity game) {
        // The round's data travels as a Serializable extra under GameActivity's key prefix, and
        // touch and the word helpers read the grid and the paths from it.
        return (SavedGame) game.getIntent().getSerializableExtra(ExtrasActivity.extraKeyPrefix(GameActivity.class));
    }

    /** Renders the window once, as the screen does before the first touch (the board sizes its cells there). */
    public static Bitmap draw(Activity activity) {
        View v = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps the bitmap at least 1×1, because createBitmap rejects a zero width
        // or height before the window has a size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sends one touch of the given action at the centre of a board cell (inside the padding), through the window. */
    public static void touch(Activity activity, int action, int[] cell) {
        FieldView field = activity.findViewById(R.id.fieldView);
        int size = data((GameActivity) activity).getGrid().size;
        int[] loc = new int[2];
        field.getLocationInWindow(loc);
        // The cell side is the content width divided by the grid size. For example, a width of 330
        // with 15 padding on each side and size 3 gives 100, so cell {1,2} is hit at left+15+150
        // and top+paddingTop+250.
        float side = (field.getWidth() - field.getPaddingLeft() - field.getPaddingRight()) / (float) size;
        long t = SystemClock.uptimeMillis();
        // The event goes through the activity's dispatchTouchEvent, so the window's normal routing
        // decides that the field receives it.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, action, loc[0] + field.getPaddingLeft()
                + (cell[0] + 0.5f) * side, loc[1] + field.getPaddingTop() + (cell[1] + 0.5f) * side, 0));
    }

    /** Presses on the first cell, moves through the others and releases on the last. */
    public static void trace(Activity activity, int[]... cells) {
        // The first cell gets DOWN and each later cell gets MOVE; the last cell then also gets UP,
        // so a one-cell trace is a down followed by an up, and at least one cell is required.
        for (int i = 0; i < cells.length; i++)
            touch(activity, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cells[i]);
        touch(activity, MotionEvent.ACTION_UP, cells[cells.length - 1]);
    }

    /** The cells turned by the given number of quarter turns, as the board turns them. */
    public static int[][] turned(int[][] cells, int size, int turns) {
        int[][] result = new int[cells.length][];
        for (int i = 0; i < cells.length; i++) {
            int x = cells[i][0], y = cells[i][1];
            // Each quarter turn maps (x, y) to (size−y−1, x). On a 3×3 board, (0,0) becomes (2,0)
            // and then (2,2) after two turns. Four turns bring a cell back to where it started,
            // and zero or negative turns leave it unchanged.
            for (int t = 0; t < turns; t++) {
                int x0 = x;
                x = size - y - 1;
                y = x0;
            }
            result[i] = new int[]{x, y};
        }
        return result;
    }

    public static int[][] cells(BoardState path) {
        // The path's moves are collected into a fresh list and converted to the int[][] form that
        // trace takes.
        return path.collectMoves(new ArrayList<int[]>()).toArray(new int[0][]);
    }

    /** Traces the first path the game lists for the word. */
    public static void trace(GameActivity game, String word) {
        // Only the first listed path is used, so a word with several paths is always traced the
        // same way.
        trace(game, cells(data(game).getWordPaths().get(word).get(0)));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static int textColor(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    /**
     * Opens a screen's menu with the menu key and clicks its item (in the game: 0 word count,
     * 1 pause, 2 rotate, 3 give up).
     */
    public static void menu(Activity activity, int item) {
        // Only the key-down event is sent. The containers are checked top, bottom and then plain,
        // and the last visible one wins.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ViewGroup container = null;
        for (int id : new int[]{R.id.menuContainerTop, R.id.menuContainerBottom, R.id.menuContainer}) {
            ViewGroup group = activity.findViewById(id);
            if (group != null && group.getVisibility() == View.VISIBLE) container = group;
        }
        assertNotNull("no menu shown", container);
        // Items and separators alternate, so item n is child 2n.
        container.getChildAt(2 * item).performClick();
        Screens.idle();
    }

    /** Runs the main looper for a while of real and looper time (the clock ticks on a real timer). */
    public static void idle(int millis) throws InterruptedException {
        // The loop runs millis/50 steps and drops any remainder; for example, 120 gives two steps,
        // or 100 ms, and anything under 50 does nothing. Each step sleeps 50 real ms for the real
        // timer and then advances the paused looper by the same amount.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    public static List<String> words(GameActivity game) {
        // The list is a copy of the word keys, in the order the paths map gives them.
        return new ArrayList<>(data(game).getWordPaths().keySet());
    }
}
