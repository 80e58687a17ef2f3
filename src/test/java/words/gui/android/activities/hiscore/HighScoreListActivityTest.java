/*
 * Exercises the high score list screen as it is reached from the main menu. setUp seeds a fresh
 * database with five results, three of which match the menu's default options. The tests check the
 * listed rows, deletion of one row, of the list and of everything, and the CSV export through the
 * storage permission. The database comes from DictionaryRegistry, which is released before and
 * after each test so no results carry over between tests.
 */
package words.gui.android.activities.hiscore;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.en.R;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.ResultOrder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HighScoreListActivityTest {
    private GameDatabase db;

    @Before
    public void setUp() {
        DictionaryRegistry.release(); // a fresh GameDatabase for this test's app
        db = DictionaryRegistry.getInstance(RuntimeEnvironment.getApplication()).getDatabase();
        // the main menu opens on 3×3 and 1:30 with extra time
        addResult("Ann", 3, 90, 1, 30, 5000);
        addResult("Bob", 3, 90, 1, 45, 9000);
        addResult("Cy", 3, 90, 1, 30, 4000);
        // Dee differs only in size and Eve only in having no extra time, so neither is listed by
        // default and both survive when the default list is deleted.
        addResult("Dee", 4, 90, 1, 50, 1000);
        addResult("Eve", 3, 90, 0, 50, 1000);
    }

    @After
    public void tearDown() {
        DictionaryRegistry.release();
    }

    private void addResult(String name, int size, int seconds, int extraTime, int score, long elapsed) {
        // All rows have 3 of 9 words and a total score of 60, so they differ only by name, score
        // and elapsed time.
        ContentValues values = new ContentValues();
        values.put("player_name", name);
        values.put("field_size", size);
        values.put("time_limit", seconds);
        values.put("extra_time", extraTime);
        values.put("min_word_length", 3);
        values.put("found_words", 3);
        values.put("total_words", 9);
        values.put("found_score", score);
        values.put("total_score", 60);
        values.put("elapsed_time", elapsed);
        // A fixed creation time makes the exported CSV line exactly predictable.
        values.put("created_at", "2024-05-01 10:00:00");
        db.getWritableDatabase().insert("results", null, values);
    }

    private static void clickMenuItem(android.app.Activity activity, int index) {
        activity.findViewById(R.id.menuButton).performClick();
        ViewGroup items = activity.findViewById(R.id.menuContainer);
        items.getChildAt(index * 2).performClick(); // separators lie between the items
    }

    /** From the main menu's menu, as the player does; sizeSteps presses the size's plus first. */
    private static HighScoreListActivity openFromMainMenu(int sizeSteps) throws Exception {
        // The size presses happen before the high score item is chosen, so the list opens for the
        // chosen size.
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        menu.windowFocusChanged(true);
        for (int i = 0; i < sizeSteps; i++)
            menu.get().findViewById(R.id.sizeSelectorView).findViewById(R.id.increaseImageButton).performClick();
        clickMenuItem(menu.get(), 2);
        ActivityController<HighScoreListActivity> scores = Robolectric.buildActivity(HighScoreListActivity.class,
                shadowOf(menu.get()).getNextStartedActivity()).setup();
        scores.windowFocusChanged(true);
        return scores.get();
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row view is built for the position, so the check does not depend on which rows
        // the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() throws Exception {
        // The dialog is awaited and then confirmed, and idling afterwards lets the deletion's
        // follow-up work run before the asserts.
        AlertDialog dialog = Screens.awaitDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    @Test
    public void listsTheChosenOptionsResultsInOrderAndSaysWhenThereAreNone() throws Exception {
        HighScoreListActivity scores = openFromMainMenu(0);
        ListView list = scores.findViewById(R.id.highScoreListView);
        // Three of the five results match 3×3 and 1:30 with extra time.
        assertEquals(3, list.getAdapter().getCount());
        // Rows are ordered by points and then by time. Bob's 45 leads, and Cy's 4000 ms beats
        // Ann's 5000 ms at an equal 30 points. 45/60 shows as 75.00 and 30/60 as 50.00.
        String[][] expected = {{"1.", "Bob", "45/60", "75.00", "0:00:09"},
                {"2.", "Cy", "30/60", "50.00", "0:00:04"}, {"3.", "Ann", "30/60", "50.00", "0:00:05"}};
        int[] ids = {R.id.positionTextView, R.id.nameTextView, R.id.scoreTextView, R.id.ratioTextView, R.id.timeTextView};
        for (int row = 0; row < expected.length; row++)
            for (int i = 0; i < ids.length; i++)
                assertEquals(expected[row][i], rowText(list, row, ids[i]));
        assertEquals(View.INVISIBLE, scores.findViewById(R.id.emptyTextView).getVisibility());
        assertTrue(scores.findViewById(R.id.deleteButton).isEnabled());

        HighScoreListActivity empty = openFromMainMenu(2); // 5×5: no results
        assertEquals(0, ((ListView) empty.findViewById(R.id.highScoreListView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.emptyTextView).getVisibility());
        // With no rows, the empty label shows and deleting the list is disabled.
        assertFalse(empty.findViewById(R.id.deleteButton).isEnabled());
    }

    @Test
    public void deletesOneResultThisListOrEveryResultAfterAsking() throws Exception {
        HighScoreListActivity scores = openFromMainMenu(0);
        ListView list = scores.findViewById(R.id.highScoreListView);
        // Clicking position 1 picks Cy, the second row, but only asks; the database still holds
        // three rows until the confirm.
        list.performItemClick(null, 1, 1); // Cy
        // timeOptions[5] is the time at the menu's default index, 1:30+.
        assertEquals(3, db.loadResults(3, GameSession.timeOptions[5], ResultOrder.POINTS_TIME).size());
        confirm();
        assertEquals(2, list.getAdapter().getCount());
        // After the deletion Ann moves up, and the positions are renumbered from 1.
        assertEquals("2.", rowText(list, 1, R.id.positionTextView));
        assertEquals("Ann", rowText(list, 1, R.id.nameTextView));
        assertEquals(2, db.loadResults(3, GameSession.timeOptions[5], ResultOrder.POINTS_TIME).size());

        // The delete button removes only the rows for this list's options.
        scores.findViewById(R.id.deleteButton).performClick();
        confirm();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, scores.findViewById(R.id.emptyTextView).getVisibility());
        assertEquals(2, countRows(db.exportCsv(scores))); // Dee's and Eve's options keep theirs

        // Menu item 1 deletes every result, again only after a confirm.
        clickMenuItem(scores, 1);
        confirm();
        assertEquals(0, countRows(db.exportCsv(scores)));
    }

    private static int countRows(byte[] csv) {
        // The header line is subtracted, and split drops trailing empty strings, so a header-only
        // export counts as 0.
        return new String(csv, StandardCharsets.UTF_8).split("\r\n").length - 1;
    }

    @Test
    public void csvExportAsksForStoragePermissionThenWritesDownloads() throws Exception {
        HighScoreListActivity scores = openFromMainMenu(0);
        Context app = RuntimeEnvironment.getApplication();
        // Menu item 0 is the export. It first requests write permission, and the test answers that
        // request by calling onRequestPermissionsResult itself.
        clickMenuItem(scores, 0);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(scores).getLastRequestedPermission().requestedPermissions);
        int request = shadowOf(scores).getLastRequestedPermission().requestCode;
        scores.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied result shows the export error toast and writes nothing.
        assertEquals(app.getString(R.string.csv_export_error), ShadowToast.getTextOfLatestToast());

        // The grant is recorded in the shadow application before the granted result is delivered,
        // so the app's permission state agrees with that result.
        shadowOf(scores.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scores.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The export finishes asynchronously. The loop polls up to 200 times at 25 ms each, about
        // 5 s, idling every time until a second toast appears.
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() < 2; i++) {
            Thread.sleep(25);
            Screens.idle();
        }
        assertEquals(app.getString(R.string.csv_export_finished), ShadowToast.getTextOfLatestToast());
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, files.length);
        // The file name carries a timestamp made of date and time fields separated by dashes and
        // an underscore.
        assertTrue(files[0].getName().matches("scores_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.csv"));
        String[] lines = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8).split("\r\n");
        // The header plus all five results: the export covers every option set, not only the
        // listed one.
        assertEquals(6, lines.length);
        assertTrue(lines[0].startsWith("\"" + app.getString(R.string.csvHeaderSize) + "\","));
        // Ann's row comes first and follows the inserted values: size, time limit, extra time,
        // name, score, total score, found and total words, and elapsed time as 5 from 5000 ms,
        // then the creation time and a final field.
        assertEquals("\"3\",\"90\",\"1\",\"Ann\",\"30\",\"60\",\"3\",\"9\",\"5\",\"2024-05-01 10:00:00\",\"1\"", lines[1]);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The written file is also registered with DownloadManager as one completed download.
        assertEquals(1, shadowOf(downloads).getCompletedDownloadsCount());
    }
}
