/*
 * Holds one game's state across rounds: the word paths for the board, the grid, the time and hint
 * settings, and one Round per player, with currentIndex marking the active round. Callers step
 * through rounds with currentRound, setRoundResults and advance, checking hasNextRound or
 * isLastRound first, because advance does no bounds check. Shuffling reorders only rounds not yet
 * played. The object is serializable so a game can be saved and restored; GameSetup adjusts
 * versionCode and started for older saves.
 */
package words.gui.android.activities;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.util.random.Randoms;
import words.engine.BoardState;
import words.engine.LetterGrid;
import words.engine.ScoreCalculator;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;

public class GameSession implements Serializable {
	private static final long serialVersionUID = -8285753421608960618L;
	public static final Integer[] boardSizes = new Integer[] {2,3,4,5,6};
	/**
	 * The trailing null is a real entry, so code that walks this array must handle it.
	 */
	public static final TimeOption[] timeOptions = new TimeOption[] {
			new TimeOption(30, false), 
			new TimeOption(30, true), 
			new TimeOption(60, false), 
			new TimeOption(60, true),
			new TimeOption(90, false),
			new TimeOption(90, true),
			new TimeOption(120, false),
			new TimeOption(120, true),
			new TimeOption(150, false),
			new TimeOption(180, false),
			new TimeOption(240, false),
			new TimeOption(300, false),
			new TimeOption(600, false),
			null
		};
	
	public static final Integer[] playerCounts = new Integer[] {1,2,3,4,5,6};
	
	private List<Round> rounds;
	private int currentIndex;
	private Map<String,List<BoardState>> wordsByLetter;
	private LetterGrid dictionary;
	/**
	 * Sum of the base scores of every key in the word path map, not a count of words.
	 */
	private int totalWords;
	private TimeOption timeOption;
	private int size;
	
	protected Integer versionCode;
	protected boolean started;
	protected Preferences.HintMode settings;
	
	public GameSession(Context context, Map<String,List<BoardState>> wordPaths, LetterGrid grid, TimeOption timeOption, int minWordLength, int playerCount, Preferences.HintMode hintMode) {
		loadVersionCode(context);
		
		this.size = minWordLength;
		this.wordsByLetter = wordPaths;
		this.dictionary = grid;
		this.timeOption = timeOption;
		this.settings = hintMode;
		started = true;
		
		rounds = new ArrayList<>();
		for (int i=0; i < playerCount; i++) {
			Round round = new Round(i);
			round.setName(Preferences.getInstance(context).getPlayerName(i));
			rounds.add(round);
		}
		currentIndex = 0;
		
		// total base score of all words
		totalWords = 0;
		for (String s : wordPaths.keySet()) {
			totalWords += ScoreCalculator.getInstance().baseScore(s);
		}
		
		// With one player the shuffle returns at once, because index 0 is already the last round.
		if (Preferences.getInstance(context).getBooleanById(R.string.shufflePreferenceKey, false)) {
			shuffleRemainingRounds(false);
		}
	}
	
	public int getMinWordLength() {
		return size;
	}
	
	public List<Integer> findRoundsWithWord(String entry) {
		List<Integer> idxs = new ArrayList<Integer>();
		int i = 0;
		for (Round round : rounds) {
			if (round.getWords().contains(entry)) {
				idxs.add(i);
			}
			i++;
		}
		return idxs;
	}

	public Round setRoundResults(Set<String> words, int score, Set<String> missed, long elapsedTime) {
		Round round = currentRound();
		round.setResults(words,score,missed,elapsedTime);
		return round;
	}
	
	public void loadVersionCode(Context context) {
		try {
		  versionCode = Integer.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	public void saveRoundName(Context context, int index, String name) {
		// index is the list position, but the name is stored under round.index, the player slot.
		// After a shuffle, if position 0 holds Round 2, the name is saved for player 2.
		Round round = rounds.get(index);
		round.setName(name);
		Preferences.getInstance(context).setPlayerName(round.index,name);
	}
	
	public void shuffleRemainingRounds(boolean forced) {
		if (isLastRound()) {
			return; // no rounds left
		}
		List<Round> list = new ArrayList<>();
		List<Round> played = new ArrayList<>();
		List<Round> future = new ArrayList<>();
		// The current round goes into future, so it can move too. With four rounds and
		// currentIndex 1, round 0 stays first and rounds 1 to 3 are shuffled.
		for (int i=0; i <= currentIndex-1; i++) {
			played.add(rounds.get(i));
		}
		for (int i=currentIndex; i < getRoundCount(); i++) {
			future.add(rounds.get(i));
		}
		
		do {
			future = Randoms.shuffle(future);
			list.clear();
			list.addAll(played);
			list.addAll(future);
		} while(forced && list.equals(rounds));
		
		rounds = list;
	}
	
	public List<Integer> findFullRounds() {
		List<Integer> idxs = new ArrayList<Integer>();
		for (int i=0; i < rounds.size(); i++) {
			Round round = rounds.get(i);
			// A round counts as full when it found as many words as the map has keys. Every round
			// must already have results, since found words stay null until setResults.
			if (round.getWords().size() == getWordPaths().size()) {
				idxs.add(i);
			}
		}
		return idxs;
	}
	
	public int getTotalScore() { return totalWords; }
	public Map<String, List<BoardState>> getWordPaths() { return wordsByLetter; }
	public LetterGrid getGrid() { return dictionary; }
	public TimeOption getTimeOption() { return timeOption; }
	public int getRoundCount() { return rounds.size(); }
	public List<Round> getRounds() { return rounds; }
	
	public int findBestRoundIndex() {
		List<Round> best = new ArrayList<>(rounds);
		// Sorts by descending score. Collections.sort is stable, so ties go to the earliest round.
		// At least one round is required for get(0).
		Collections.sort(best, new Comparator<Round>() {
			public int compareScores(Round a, Round b) { return b.getScore()-a.getScore(); }

			@Override
			public int compare(Round a, Round b) {
				return compareScores(a, b);
			}
		});
		return rounds.indexOf(best.get(0));
	}
	
	public void advance() {
		currentIndex++;
	}
	
	public boolean hasNextRound() {
		return currentIndex + 1 < rounds.size();
	}
	
	public Round currentRound() {
		return rounds.get(currentIndex);
	}
	
	public int getCurrentIndex() {
		return currentIndex;
	}
	
	public boolean hasMultipleRounds() {
		return getRoundCount() > 1;
	}
	
	public boolean isLastRound() {
		return currentIndex == getRoundCount() - 1;
	}

	public Preferences.HintMode getHintMode() {
		return settings;
	}
	
	public boolean isStarted() {
		return started;
	}
}
