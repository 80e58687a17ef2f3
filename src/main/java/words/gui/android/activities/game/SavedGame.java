/*
 * Holds a paused round together with the session settings inherited from GameSession, so the round
 * can be serialized and restored. saveState copies the found and unaccepted word sets into lists
 * and stores the score, time limit, elapsed time, rotate count, hint word and last-find time. The
 * getters hand back those stored values, and the lists are returned without copying. A round
 * counts as in progress from saveState until clearProgress, which resets only the rotate count and
 * leaves the other values in place.
 */
package words.gui.android.activities.game;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import words.engine.BoardState;
import words.engine.LetterGrid;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.TimeOption;
import words.gui.android.support.Preferences;

public class SavedGame extends GameSession implements Serializable {
	private static final long serialVersionUID = 8600563759388174191L;

	private long savedTime;
	private int roundNumber;
	private long startTime;
	private long elapsedTime;
	private ArrayList<String> foundWords;
	private ArrayList<String> remainingWords;
	/**
	 * The board's rotate count, or -1 when no round is in progress; hasProgress and clearProgress
	 * rely on it.
	 */
	private int selectedLength = -1;
	private String letters;

	/**
	 * Until saveState is called, the word lists and letters are null and the numbers zero.
	 */
	public SavedGame(Context ctx, Map<String, List<BoardState>> wordPaths, LetterGrid grid,
			TimeOption timeOption, int minWordLength, int playerCount,
			Preferences.HintMode hintMode) {
		super(ctx, wordPaths, grid, timeOption, minWordLength, playerCount, hintMode);
	}

	public long getLastWordFoundMillis() {
		return savedTime;
	}

	public void saveState(Set<String> foundWords, Set<String> unacceptedWords,
			int score, long timeLimitMillis, long elapsedTime, int rotateCount,
			String hintWord, long lastWordFoundMillis) {
		// Copying into ArrayLists keeps the stored lists serializable and detached from the
		// caller's sets.
		this.foundWords = new ArrayList<>(foundWords);
		this.remainingWords = new ArrayList<>(unacceptedWords);
		this.roundNumber = score;

		this.startTime = timeLimitMillis;
		this.elapsedTime = elapsedTime;
		// Passing -1 here makes hasProgress false, the same as calling clearProgress.
		this.selectedLength = rotateCount;
		this.letters = hintWord;
		this.savedTime = lastWordFoundMillis;
	}

	public void clearProgress() {
		selectedLength = -1;
	}

	public boolean hasProgress() {
		return selectedLength != -1;
	}


	public long getTimeLimitMillis() {
		return startTime;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	public List<String> getFoundWords() {
		return foundWords;
	}

	public List<String> getUnacceptedWords() {
		return remainingWords;
	}

	public int getScore() {
		return roundNumber;
	}

	public int getRotateCount() {
		return selectedLength;
	}

	public String getHintWord() {
		return letters;
	}
}
