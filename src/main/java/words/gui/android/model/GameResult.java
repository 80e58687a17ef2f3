/*
 * Holds one stored result as read from a results cursor, plus a display ordinal set after sorting,
 * and formats its score, ratio and elapsed milliseconds as text.
 */
package words.gui.android.model;

import android.database.Cursor;

import java.util.List;
import java.util.Locale;

import words.gui.android.activities.Round;

public class GameResult {
	private Integer ordinal;
    public final long rowId;
	private String playerName;
    public final int foundWords, totalWords, foundScore, totalScore;
    public final long elapsedTime;
    public final String createdAt;

	/**
	 * Reads columns by position in the order loadResults requests: ROWID, player_name,
	 * found_score, total_score, found_words, total_words, elapsed_time, created_at.
	 */
	public GameResult(Cursor resultCursor) {
        rowId = resultCursor.getLong(0);
		playerName = resultCursor.getString(1);
		foundScore = resultCursor.getInt(2);
		totalScore = resultCursor.getInt(3);
		foundWords = resultCursor.getInt(4);
		totalWords = resultCursor.getInt(5);
        elapsedTime = resultCursor.getLong(6);
		createdAt = resultCursor.getString(7);
	}

	/**
	 * Copies every value from result and sets the given ordinal.
	 */
	public GameResult(GameResult result, Integer ordinal) {
        this.ordinal = ordinal;
		rowId = result.rowId;
		playerName = result.playerName;
        foundWords = result.foundWords;
        totalWords = result.totalWords;
        foundScore = result.foundScore;
        totalScore = result.totalScore;
        elapsedTime = result.elapsedTime;
		createdAt = result.createdAt;
    }

	public Integer getOrdinal() {
		return ordinal;
	}

	public void setOrdinal(Integer ordinal) {
		this.ordinal = ordinal;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public boolean isListed(List<Round> rounds) {
		return indexIn(rounds) != null;
	}

    /**
     * Found score over total score; for example, 45 of 60 gives 0.75.
     */
    public double getRatio() {
        return (double) foundScore / totalScore;
    }

	/**
	 * Once a round is stored, its row id is the saved row's id, so a match means this result came
	 * from that round.
	 */
	public Integer indexIn(List<Round> rounds) {
		int index = 0;
		for (Round o : rounds) {
			// Returns the position of the first round whose row id equals this result's, or null
			// when none matches.
			if (o.getRowId() == rowId)
				return index;
			index++;
		}
		return null;
	}

    public String getPlayerName() {
        return playerName;
    }

    public String getRatioText() {
        // Locale.US keeps a decimal point; a ratio of 0.75 gives 75.00.
        return String.format(Locale.US, "%.02f", getRatio() * 100);
    }

    public String getScoreText() {
        return foundScore + "/" + totalScore;
    }

    public String getElapsedText() {
        // Hours are not wrapped; for example, 3725000 ms gives 1:02:05.
        long hours = elapsedTime / 3600000, mins = elapsedTime / 60000 % 60, secs = elapsedTime / 1000 % 60;
        return String.format(Locale.US, "%d:%02d:%02d", hours, mins, secs);
    }

    public String getElapsedPreciseText() {
        // Minutes are not wrapped at an hour; for example, 125340 ms gives 2:05.34.
        long mins = elapsedTime / 60000, secs = elapsedTime / 1000 % 60, hundredths = elapsedTime % 1000L / 10;
        return String.format(Locale.US, "%d:%02d.%02d", mins, secs, hundredths);
    }
}
