/*
 * Tests GameDatabase against Robolectric's SQLite: the three result orderings and their
 * tie-breaking, deleting one result list, upgrading an older schema, and CSV export. Rows are
 * written straight into the results table through addResult, bypassing the normal write path so
 * that unknown times and insertion order can be set exactly. Every read goes through loadResults
 * for field size 4 and a 60-second limit without extra time.
 */
package words.gui.android.model;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.gui.android.activities.TimeOption;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameDatabaseTest {
    /**
     * Sixty seconds without extra time; it matches rows stored with time_limit 60 and extra_time
     * 0.
     */
    private static final TimeOption MINUTE = new TimeOption(60, false);
    private GameDatabase db;

    @Before
    public void setUp() {
        db = new GameDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Always writes a minimum word length of 3 and 2 of 8 words found, so only the columns given
     * as arguments differ between rows.
     */
    private void addResult(String name, int size, int seconds, int extraTime, int score, int total, long elapsed,
            String createdAt) {
        ContentValues values = new ContentValues();
        values.put("player_name", name);
        values.put("field_size", size);
        values.put("time_limit", seconds);
        values.put("extra_time", extraTime);
        values.put("min_word_length", 3);
        values.put("found_words", 2);
        values.put("total_words", 8);
        values.put("found_score", score);
        values.put("total_score", total);
        values.put("elapsed_time", elapsed);
        values.put("created_at", createdAt);
        db.getWritableDatabase().insert("results", null, values);
    }

    /**
     * Joins the player names in the order loadResults returns them, so one string shows the whole
     * ordering.
     */
    private String names(ResultOrder order) {
        StringBuilder names = new StringBuilder();
        for (GameResult result : db.loadResults(4, MINUTE, order))
            names.append(result.getPlayerName());
        return names.toString();
    }

    @Test
    public void eachOrderBreaksTiesInItsOwnWayAndPutsUnknownTimesLast() {
        // Scores over totals: A, B, C, E and G all give 0.5, D 0.75 and F 0.35, so ratio ties are
        // broken by time or points. A time of -1 marks C's time as unknown.
        addResult("A", 4, 60, 0, 30, 60, 5000, null);
        addResult("B", 4, 60, 0, 20, 40, 4000, null);
        addResult("C", 4, 60, 0, 30, 60, -1, null);   // time unknown
        addResult("D", 4, 60, 0, 45, 60, 9000, null);
        addResult("E", 4, 60, 0, 20, 40, 4000, null); // B's twin, stored later
        addResult("F", 4, 60, 0, 35, 100, 1000, null);
        addResult("G", 4, 60, 0, 40, 80, 4000, null);
        // Time first: among the 0.5 rows, G, B and E share 4000 ms, and G's 40 points put it
        // first. The twins B and E keep their insertion order, A follows at 5000 ms and the
        // unknown-time C comes last, before the lower-ratio F.
        assertEquals("DGBEACF", names(ResultOrder.RATIO_TIME_POINTS));
        // Points first: G has 40, then A and C have 30, with A first because its time is known,
        // then B and E have 20.
        assertEquals("DGACBEF", names(ResultOrder.RATIO_POINTS_TIME));
        // Points alone decide first here, so D 45, G 40 and F 35 lead whatever their ratio; then A
        // and C with 30, C last because its time is unknown, then B and E.
        assertEquals("DGFACBE", names(ResultOrder.POINTS_TIME));
    }

    @Test
    public void deletingAListKeepsOtherSizesAndTimeOptions() {
        addResult("minute", 4, 60, 0, 1, 2, 1000, null);
        addResult("bonus", 4, 60, 1, 1, 2, 1000, null);
        addResult("five", 5, 60, 0, 1, 2, 1000, null);
        addResult("nolimit", 4, -1, 0, 1, 2, 1000, null);
        // Removes only the size-4, 60-second, no-extra-time list, so the row with extra time, the
        // size-5 row and the no-limit row stay.
        db.deleteResults(4, MINUTE);
        assertEquals(0, db.loadResults(4, MINUTE, ResultOrder.POINTS_TIME).size());
        assertEquals(1, db.loadResults(4, new TimeOption(60, true), ResultOrder.POINTS_TIME).size());
        assertEquals(1, db.loadResults(5, MINUTE, ResultOrder.POINTS_TIME).size());
        // A null time option deletes another list, leaving the size-4 list with extra time
        // untouched.
        db.deleteResults(4, null);
        assertEquals(0, db.loadResults(4, null, ResultOrder.POINTS_TIME).size());
        assertEquals(1, db.loadResults(4, new TimeOption(60, true), ResultOrder.POINTS_TIME).size());
    }

    @Test
    public void upgradingAVersion4DatabaseKeepsItsResultsAndAddsTheUserDictionary() {
        // Writes a version-4 file under words.db without the extra_time, elapsed_time and
        // created_at columns and without any user-dictionary table. The test depends on the
        // GameDatabase from setUp not having opened the file yet, so that its first query meets
        // this file and upgrades it.
        SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("words.db", 0, null);
        old.execSQL("CREATE TABLE results (_id INTEGER PRIMARY KEY AUTOINCREMENT, player_name TEXT NOT NULL"
                + ", field_size INTEGER NOT NULL, time_limit INTEGER NOT NULL, min_word_length INTEGER NOT NULL"
                + ", found_words INTEGER NOT NULL, total_words INTEGER NOT NULL"
                + ", found_score INTEGER NOT NULL, total_score INTEGER NOT NULL)");
        ContentValues values = new ContentValues();
        for (String column : new String[]{"field_size", "time_limit", "min_word_length", "found_words",
                "total_words", "found_score", "total_score"})
            values.put(column, column.equals("time_limit") ? 60 : 4);
        values.put("player_name", "old");
        old.insert("results", null, values);
        old.setVersion(4);
        old.close();

        // The old row is found under the 60-second option without extra time, so the upgrade must
        // keep the row and give it no extra time.
        assertEquals("old", names(ResultOrder.POINTS_TIME));
        // A user-dictionary word can be stored right after the upgrade, so the upgrade has created
        // the table that holds it.
        assertTrue(db.addWord("qi", UserDictAction.ADD, false));
        assertEquals(List.of("qi"), db.getWords(UserDictAction.ADD, true));
    }

    @Test
    public void csvQuotesEveryFieldAndDoublesQuotes() {
        addResult("Jo \"J\", Jr", 4, 60, 0, 30, 60, 83456, null);
        // Splitting with limit -1 keeps the empty string after the final CRLF, which is why three
        // pieces are expected: header, one row and an empty tail.
        String[] lines = new String(db.exportCsv(RuntimeEnvironment.getApplication()), StandardCharsets.UTF_8)
                .split("\r\n", -1);
        assertEquals(3, lines.length);
        assertEquals("", lines[2]);
        // Every field is quoted and inner quotes are doubled. The 83456 ms time shows as 83, and
        // the null created_at shows as an empty quoted field.
        assertEquals("\"4\",\"60\",\"0\",\"Jo \"\"J\"\", Jr\",\"30\",\"60\",\"2\",\"8\",\"83\",\"\",\"1\"", lines[1]);
    }
}
