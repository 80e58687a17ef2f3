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
	/**
	 * Kept fixed so games saved earlier still deserialize after compatible class changes.
	 */
	private static final long serialVersionUID = 8600563759388174191L;

	private long savedTime;
	private int roundNumber;
	private long startTime;
	private long elapsedTime;
	private ArrayList<String> foundWords;
	private ArrayList<String> remainingWords;
	/**
	 * -1 means no length selected; hasSelection and clearSelection rely on it.
	 */
	private int selectedLength = -1;
	private String letters;

	/**
	 * Until restore is called, the word lists and letters are null and the numbers zero.
	 */
	public SavedGame(Context ctx, Map<String, List<BoardState>> wordHash, LetterGrid grid,
			TimeOption timeOption, int roundsSetting, int wordLengthSetting,
			Preferences.HintMode hintMode) {
		super(ctx, wordHash, grid, timeOption, roundsSetting, wordLengthSetting, hintMode);
	}

	public long getSavedTime() {
		return savedTime;
	}

	/**
	 * The sets are copied into new lists, so later changes to the caller's sets don't reach the
	 * snapshot.
	 */
	public void restore(Set<String> foundWords, Set<String> remainingWords,
			int roundNumber, long startTime, long elapsedTime, int languageId,
			String letters, long savedTime) {
		this.foundWords = new ArrayList<>(foundWords);
		this.remainingWords = new ArrayList<>(remainingWords);
		this.roundNumber = roundNumber;

		this.startTime = startTime;
		this.elapsedTime = elapsedTime;
		this.selectedLength = languageId;
		this.letters = letters;
		this.savedTime = savedTime;
	}

	public void clearSelection() {
		selectedLength = -1;
	}

	public boolean hasSelection() {
		return selectedLength != -1;
	}


	public long getStartTime() {
		return startTime;
	}

	public long getElapsedTime() {
		return elapsedTime;
	}

	/**
	 * Returns the stored list itself, so changes made by callers alter the snapshot.
	 */
	public List<String> getFoundWords() {
		return foundWords;
	}

	public List<String> getRemainingWords() {
		return remainingWords;
	}

	public int getRoundNumber() {
		return roundNumber;
	}

	public int getSelectedLength() {
		return selectedLength;
	}

	public String getLetters() {
		return letters;
	}
}
