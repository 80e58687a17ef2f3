/*
 * Tests the screen where the player reviews words after a game and changes or reports the user
 * dictionary. Each test either plays through menu, game and result screens, or opens the screen
 * directly with a SubmitWordsSnapshot. Word taps go through the list adapter and change both the
 * WordDictionary and the GameDatabase. Uploads run through the DictionarySync singleton, whose
 * httpClient and syncing fields are reached by reflection to inject canned answers and to wait
 * until the upload ends. Because both the registry and the sync object are process-wide, setUp
 * resets both, so each test gets a fresh database and sync object bound to its own application.
 */
package words.gui.android.activities.submitwords;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import words.engine.LetterGrid;
import words.engine.WordDictionary;
import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.en.R;
import words.gui.android.feedback.DictionarySync;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.UserDictAction;
import words.gui.android.views.FieldView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubmitWordsActivityTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        DictionaryRegistry.release(); // a fresh GameDatabase for this test's app
        // DictionarySync is a process-wide singleton: drop the one an earlier test built.
        Field instance = DictionarySync.class.getDeclaredField("getInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next DictionarySync.getInstance build a new
        // object, which the answerWith and awaitUpload helpers then reach.
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        DictionaryRegistry.release();
    }

    /**
     * Sends one touch event with a single timestamp for down and event time, then recycles it,
     * since obtain hands out pooled events.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Traces a row of three cells on the board that spells no word; returns what it spells. */
    private static String traceNonWord(GameActivity game, WordDictionary dictionary) {
        GameSession session = (GameSession) game.getIntent()
                .getSerializableExtra(ExtrasActivity.extraKeyPrefix(GameActivity.class));
        LetterGrid grid = session.getGrid();
        FieldView field = game.findViewById(R.id.fieldView);
        // the screen is drawn before the player touches it; drawing sizes the cells
        field.draw(new Canvas(Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888)));
        float cell = field.getWidth() / (float) grid.size;
        for (int y = 0; y < grid.size; y++) {
            String word = ("" + grid.getCell(0, y) + grid.getCell(1, y) + grid.getCell(2, y)).toLowerCase();
            if (dictionary.isWord(word)) continue;
            touch(field, MotionEvent.ACTION_DOWN, 0.5f * cell, (y + 0.5f) * cell);
            touch(field, MotionEvent.ACTION_MOVE, 1.5f * cell, (y + 0.5f) * cell);
            touch(field, MotionEvent.ACTION_MOVE, 2.5f * cell, (y + 0.5f) * cell);
            touch(field, MotionEvent.ACTION_UP, 2.5f * cell, (y + 0.5f) * cell);
            return word;
        }
        // Reached only when the first three letters of every row form a word, so the board offers
        // no rejected word to test with.
        throw new AssertionError("every row is a word");
    }

    /** Opens the screen with the snapshot ResultActivity.sendWords hands it. */
    private static SubmitWordsActivity open(Context context, String[] toAdd, String[] toDelete) {
        SubmitWordsSnapshot snapshot = new SubmitWordsSnapshot(new HashSet<>(Arrays.asList(toAdd)),
                new HashSet<>(Arrays.asList(toDelete)), null, new LetterGrid(3), 3);
        Intent intent = new Intent(context, SubmitWordsActivity.class)
                .putExtra(ExtrasActivity.extraKeyPrefix(SubmitWordsActivity.class), snapshot);
        return Robolectric.buildActivity(SubmitWordsActivity.class, intent).setup().get();
    }

    /** Taps the word's row in the list, as the player does. */
    private static View tap(SubmitWordsActivity activity, String word) {
        ListView list = activity.findViewById(R.id.wordsListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (word.equals(((WordRow) list.getAdapter().getItem(i)).word)) {
                View row = list.getAdapter().getView(i, null, list);
                row.findViewById(R.id.wordLayout).performClick();
                // Builds the row view again after the click, so the caller sees the row as it
                // looks once the tap has taken effect, not the view that was clicked.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(word + " is not listed");
    }

    private static int indexOfHeader(ListView list, int textId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getContext().getString(textId).equals(((WordRow) list.getAdapter().getItem(i)).header))
                return i;
        // Returns -1 when no header carries that text.
        return -1;
    }

    /** Answers every request with the given status and body and keeps the last body posted. */
    private static String[] answerWith(final int status, final String body) throws Exception {
        final String[] posted = new String[1];
        HttpClient client = (HttpClient) Proxy.newProxyInstance(HttpClient.class.getClassLoader(),
                new Class<?>[]{HttpClient.class}, (proxy, method, args) -> {
                    posted[0] = EntityUtils.toString(((HttpPost) args[0]).getEntity());
                    BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, "");
                    response.setEntity(new StringEntity(body));
                    return response;
                });
        Field field = DictionarySync.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        field.set(DictionarySync.getInstance(RuntimeEnvironment.getApplication()), client);
        return posted;
    }

    private static void awaitUpload() throws Exception {
        Field field = DictionarySync.class.getDeclaredField("syncing");
        field.setAccessible(true);
        java.util.concurrent.atomic.AtomicBoolean syncing = (java.util.concurrent.atomic.AtomicBoolean)
                field.get(DictionarySync.getInstance(RuntimeEnvironment.getApplication()));
        // Polls the syncing flag at most 400 times, 25 ms apart, so it gives up after about ten
        // seconds; it returns at once when no upload is running.
        for (int i = 0; i < 400 && syncing.get(); i++) Thread.sleep(25);
    }

    @Test
    public void afterAGameListsWordsToReviewAndTappingChangesTheDictionary() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.startButton).performClick();
        GameActivity game = Screens.next(menu);
        WordDictionary dictionary = DictionaryRegistry.getInstance(game).getDictionary();
        String rejected = traceNonWord(game, dictionary);
        // The left button gives up the game, which leads to the result screen and from there to
        // word submission.
        game.findViewById(R.id.leftButton).performClick(); // give up
        ResultActivity result = Screens.next(game);
        result.findViewById(R.id.sendWordsButton).performClick();
        SubmitWordsActivity submit = Screens.next(result);

        ListView list = submit.findViewById(R.id.wordsListView);
        // Accepted words come first under their header at position 0, so position 1 is the first
        // accepted word and starts out checked.
        assertEquals(0, indexOfHeader(list, R.string.accepted_words));
        WordRow first = (WordRow) list.getAdapter().getItem(1);
        assertTrue(first.accepted && first.checked);
        int rejectedHeader = indexOfHeader(list, R.string.unaccepted_words);
        assertTrue(rejectedHeader > 1);
        WordRow rejectedRow = (WordRow) list.getAdapter().getItem(rejectedHeader + 1);
        assertEquals(rejected, rejectedRow.word);
        // The traced word follows the rejected-words header and starts out unchecked.
        assertFalse(rejectedRow.accepted || rejectedRow.checked);
        View row = list.getAdapter().getView(rejectedHeader + 1, null, list);
        assertEquals(rejected.toUpperCase(), ((TextView) row.findViewById(R.id.wordTextView)).getText().toString());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.wordCheckedImageView).getVisibility());

        row = tap(submit, rejected);
        assertEquals(View.VISIBLE, row.findViewById(R.id.wordCheckedImageView).getVisibility());
        assertTrue(dictionary.isWord(rejected));
        GameDatabase db = DictionaryRegistry.getInstance(submit).getDatabase();
        // A single tap adds the word to the in-memory dictionary and also records an addition in
        // the database.
        assertTrue(db.hasWord(rejected, UserDictAction.ADD));

        row.findViewById(R.id.searchButton).performClick();
        Intent definition = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, definition.getAction());
        // The definition link is a view intent whose data ends with the word.
        assertTrue(definition.getDataString().endsWith("/" + rejected));
    }

    @Test
    public void submitThanksAndKeepsTheWordsUnsentWhenTheConnectionFails() throws Exception {
        // No canned answer is injected here, so the upload runs against the real client until it
        // fails, and the failure ends up as an uncaught exception on the upload thread.
        SubmitWordsActivity submit = open(app, new String[]{"zqx"}, new String[]{});
        tap(submit, "zqx");
        final Throwable[] failure = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failure[0] = e);
        try {
            submit.findViewById(R.id.submitButton).performClick();
            // Waits at most about ten seconds for the upload thread's failure to reach the
            // collecting handler.
            for (int i = 0; i < 400 && failure[0] == null; i++) Thread.sleep(25);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertEquals(app.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());
        // The thanks toast and the finish happen whatever the upload later does.
        assertTrue(submit.isFinishing());
        // The upload got as far as the hidden keystores, which stay encoded.
        Throwable cause = failure[0];
        while (cause.getCause() != null) cause = cause.getCause();
        // Only the class in the top frame of the innermost cause is compared, so the message and
        // the rest of the stack may vary.
        assertEquals("lib.codec.text.LetterHex", cause.getStackTrace()[0].getClassName());
        GameDatabase db = DictionaryRegistry.getInstance(app).getDatabase();
        // The word tapped before the failed upload stays in the database.
        assertEquals(Arrays.asList("zqx"), db.getWords(UserDictAction.ADD, true));
    }

    @Test
    public void backSendsOnlyThePendingWords() throws Exception {
        GameDatabase db = DictionaryRegistry.getInstance(app).getDatabase();
        db.addWord("qim", UserDictAction.ADD, false);   // pending from an earlier game
        db.addWord("dog", UserDictAction.DELETE, true);
        // Of the two stored entries, only qim is still waiting to be sent, because dog has been
        // marked as sent.
        db.markAllWordsSent(Arrays.asList("dog"), Arrays.<String>asList()); // already sent
        // The 500 answer keeps anything from being marked sent; the test only reads the body that
        // was posted.
        String[] posted = answerWith(500, "");
        SubmitWordsActivity submit = open(app, new String[]{"zqx", "zqy"}, new String[]{"cat", "dog"});
        tap(submit, "cat");
        tap(submit, "zqx");
        tap(submit, "zqy");
        // Tapping zqy twice turns it on and off again, so it leaves no entry to send.
        tap(submit, "zqy");
        submit.onBackPressed();
        awaitUpload();

        JSONObject json = new JSONObject(posted[0]);
        // The include list holds the older pending qim and the newly tapped zqx; the exclude list
        // holds only cat, since dog was already sent and is not sent again.
        assertEquals("[\"qim\",\"zqx\"]", json.getJSONArray("include").toString());
        assertEquals("[\"cat\"]", json.getJSONArray("exclude").toString());
        // Leaving with Back flags the upload with autoFeedback true.
        assertTrue(json.getBoolean("autoFeedback"));
        assertTrue(submit.isFinishing());
    }

    @Test
    public void wordsAreMarkedSentOnlyOnAnOkAnswer() throws Exception {
        GameDatabase db = DictionaryRegistry.getInstance(app).getDatabase();
        db.addWord("zqx", UserDictAction.ADD, false);
        DictionarySync sync = DictionarySync.getInstance(app);
        // Three uploads in turn: a 500 answer with body OK, a 200 answer with body FAILED, and a
        // 200 answer with body OK. Only the last has both the 200 status and the OK body, so only
        // after it is the word no longer unsent.
        for (Object[] answer : new Object[][]{{500, "OK"}, {200, "FAILED"}, {200, "OK"}}) {
            answerWith((Integer) answer[0], (String) answer[1]);
            sync.uploadLists(Arrays.asList("zqx"), Arrays.<String>asList());
            awaitUpload();
            assertEquals(answer[1].equals("OK") && answer[0].equals(200), !db.hasUnsentWord("zqx"));
        }
        // Marking a word as sent keeps its addition in the user dictionary.
        assertTrue(db.hasWord("zqx", UserDictAction.ADD));
    }
}
