/*
 * Checks the ratio and time columns that HighScoreAdapter renders for results read back from
 * GameDatabase, where the time format depends on the board size. Rows are inserted straight into
 * the results table, loaded for each size in ratio order, and each row view is built on its own
 * through getView.
 */
package words.gui.android.activities.hiscore;

import android.content.ContentValues;
import android.content.Context;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.gui.android.en.R;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.GameResult;
import words.gui.android.model.ResultOrder;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HighScoreAdapterTest {

    private static void addResult(GameDatabase db, int size, int score, long elapsed) {
        // Every row has 1 of 3 words found and a total score of 60, so only the size, found score
        // and elapsed time vary.
        ContentValues values = new ContentValues();
        values.put("player_name", "P");
        values.put("field_size", size);
        values.put("time_limit", -1);
        values.put("extra_time", 0);
        values.put("min_word_length", 3);
        values.put("found_words", 1);
        values.put("total_words", 3);
        values.put("found_score", score);
        values.put("total_score", 60);
        values.put("elapsed_time", elapsed);
        db.getWritableDatabase().insert("results", null, values);
    }

    private static String[] texts(Context context, List<GameResult> results, int size, int position) {
        // A null convertView makes the adapter build a fresh row, and the null third constructor
        // argument and null parent are enough for this view.
        android.view.View row = new HighScoreAdapter(context, results, null, size).getView(position, null, null);
        return new String[]{((TextView) row.findViewById(R.id.ratioTextView)).getText().toString(),
                ((TextView) row.findViewById(R.id.timeTextView)).getText().toString()};
    }

    @Test
    public void showsRatioAsPercentAndTimeByBoardSize() {
        Context context = RuntimeEnvironment.getApplication();
        GameDatabase db = new GameDatabase(context);
        addResult(db, 3, 40, 3723456);
        addResult(db, 3, 20, -1);
        addResult(db, 2, 60, 3723456);
        List<GameResult> three = db.loadResults(3, null, ResultOrder.RATIO_TIME_POINTS);
        // In ratio order 40/60 comes first, rounding to 66.67. 3723456 ms is 1 h 2 min 3.456 s,
        // which a 3×3 board shows as 1:02:03.
        assertArrayEquals(new String[]{"66.67", "1:02:03"}, texts(context, three, 3, 0));
        // 20/60 gives 33.33, and an elapsed time of −1 shows as a dash.
        assertArrayEquals(new String[]{"33.33", "-"}, texts(context, three, 3, 1));
        // 2×2 games are short: minutes, seconds and hundredths
        List<GameResult> two = db.loadResults(2, null, ResultOrder.RATIO_TIME_POINTS);
        // 60/60 gives 100.00. The same 3723456 ms shows as 62:03.45, with minutes not folded into
        // hours and the hundredths cut off rather than rounded.
        assertArrayEquals(new String[]{"100.00", "62:03.45"}, texts(context, two, 2, 0));
    }
}
