/*
 * Stores one player's round: the player's name, a saved row id, and the found words, missed words,
 * score and elapsed time that setResults sets together.
 */
package words.gui.android.activities;

import java.io.Serializable;
import java.util.Set;

public class Round implements Serializable {
	private static final long serialVersionUID = -5599015166867196066L;
	private Set<String> foundWords;
	private int score;
	private Set<String> missedWords;
	/**
	 * Holds the player name, read and written by getName and setName.
	 */
	private String words;
	public long elapsedTime;
	/**
	 * The saved result's row id, -1 until setRowId is called. The result fields stay null until
	 * setResults.
	 */
	private long startTime = -1;
	/**
	 * Fixed player slot, kept when GameSession reorders rounds and used as the key for stored
	 * player names.
	 */
	public final int index;
	
	public Round(int index) {
		this.index = index;
	}

	public String getName() {
		return words;
	}
	
	public void setRowId(long rowId) {
		this.startTime = rowId;
	}

	public void setName(String name) {
		words = name;
	}

	public void setResults(Set<String> foundWords, int score, Set<String> missed, long elapsedTime) {
		this.foundWords = foundWords;
		this.score = score;
		this.missedWords = missed;
		this.elapsedTime = elapsedTime; 
	}
	
	public Set<String> getWords() { return foundWords; }
	public Set<String> getMissedWords() { return missedWords; }
	public int getScore() { return score; }
	public long getElapsedTime() { return elapsedTime; }
	public long getRowId() { return startTime; }



}
