package words.engine;

import common.util.progress.ProgressListener;
import app.util.random.Randoms;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates square letter grids from dictionary words, following the rules of the {@link DieSpec} for the grid size.
 * A secondary dictionary may supply some of the placed words and is used to find the words on a grid.
 * A time limit can be given for the search for a good grid.
 * 
 * @see DieSpec
 */
public class GridGenerator {

  protected final WordDictionary primaryModel;
  protected final WordDictionary secondaryModel;
  protected final float primaryChance;
  /**
   * May stay null; WordCollector then reports no progress.
   */
  protected ProgressListener progressListener;  // notified of the progress while the words of a grid are collected
  
  
  /**
   * Same as calling constructor with 3 arguments with primary chance equal to 1 and the same dictionary for both primary and secondary model.
   */
  public GridGenerator(WordDictionary dictionary) {
    this(dictionary, dictionary, 1);
  }
  
  /**
   * 
   * @param primary the model supplying the dice, the letters and the placed words
   * @param secondary the model supplying the other placed words and used to find the words on a grid
   * @param primaryChance the chance, expressed as a proportion between 0 and 1, that the secondary dictionary isn't used during calls to {@link #randomWord}. 
   */
  public GridGenerator(WordDictionary primary, WordDictionary secondary, float primaryChance) {
    this.primaryModel = primary;
    this.secondaryModel = secondary;
    this.primaryChance = primaryChance;
  }
  
  /**
   * Used when {@link #bestLetterFor} returns null: picks a consonant if a vowel is among the neighbouring letters, else a vowel.
   */
  private Character pickFallbackLetter(Set<Character> detectedLetters) {
    // An empty set of neighbours gives a vowel.
    for(Character c2: detectedLetters) {
      if(primaryModel.isVowel(c2))
        return primaryModel.randomLetter(false);
    }
    
    return primaryModel.randomLetter(true);
  }
  
  /**
   * Picks a random word from the primary dictionary with the chance 'primaryChance', else from the secondary.
   * @param length the base length of the word
   * @param givenRange range of the random extra length added to the base length
   * @return the word, or <code>null</code> if the chosen dictionary has no word of that length. 
   */
  private String randomWord(int length, int givenRange) {
    WordDictionary m = Randoms.current().nextFloat() < primaryChance? primaryModel : secondaryModel;
    return m.randomWordOfLengthUpTo(length, givenRange);
  }
  
  /**
   * Collects the letters of the up to 8 cells around the given cell, diagonals included.
   */
  private Set<Character> neighbourLetters(LetterGrid grid, int x, int y) {
    final int dim = grid.size;
    Set<Character> neighbourLetters = new HashSet<Character>();
    int xx, yy;
    
    for(int i=-1;i<2;i++) {
      for(int j=-1;j<2;j++) {
        if(i != 0 || j != 0) {
          xx = x + i;
          yy = y + j;
          if(xx >= 0 && xx < dim && yy >= 0 && yy < dim) {
            Character c = grid.getCell(xx,yy);
            if(c != null)
              neighbourLetters.add(c);
          }
        }
      }
    }
    
    return neighbourLetters;
  }
  
  /**
   * Generates a single grid: places a first word on an empty grid and, if the die asks for it, a second word crossing or beside it.
   * Any cells left empty are filled with the letter found by {@link #bestLetterFor}, or else by {@link #pickFallbackLetter}.
   * @param index the size of the grid, which is also the index of the die whose rules are used
   * @return strictly a {@link LetterGrid}.
   */
  private LetterGrid generateGrid(int index) {
    // The die index is also the grid size, so the dice array needs an entry at that size.
    DieSpec die = primaryModel.getDice()[index];
    String s = randomWord(die.firstWordLength, die.firstWordRange);
    // place the first word on an empty grid, or leave it empty if the dictionary has no such word
    LetterGrid grid = s != null? fillWithWord(new LetterGrid(index), s) : new LetterGrid(index);
    LetterGrid grid2 = null;
    
    if(die.secondWordLength != null) {
      int atts = 100;
      do {
        s = randomWord(die.secondWordLength, die.secondWordRange);
        if(s != null)
          grid2 = fillWithWord(new LetterGrid(grid), s);
        atts--;  // limits the attempts to place the second word
      } while(grid2 == null && atts > 0);
    }
    
    grid = grid2 != null? grid2 : grid;  // keep the first word alone if the second could not be placed
    
    if(grid.hasEmptyCells()) {  // fill the remaining cells
      // Cells are filled in row order, so later cells see the letters chosen for earlier ones
      // among their neighbours.
      for(int y=0;y<grid.size;y++)
        for(int x=0;x<grid.size;x++)
          if(!grid.isFilled(x, y)) {
            Set<Character> nearbyLetters = neighbourLetters(grid, x, y);
            Character nice = bestLetterFor(nearbyLetters);
            grid.setCell(x, y, nice != null? nice : pickFallbackLetter(nearbyLetters));
          }
    }
    
    return grid;
  }
  
  /**
   * Inserts a word along a path of adjacent cells starting from a randomly picked cell. Only cells that are empty
   * or already hold the first letter of the word are tried as the start.
   * @param grid the grid on which to place the word
   * @param word the word to be placed
   * @return a grid holding the word, or <code>null</code> if it could not be placed.
   */
  protected LetterGrid fillWithWord(LetterGrid grid, String word) {
    final char firstLetter = word.charAt(0);
    final int dim = grid.size;
    List<int[]> cands = new ArrayList<int[]>();
    
    for(int y=0;y<dim;y++)  // scan for cells where the word can start
      for(int x=0; x<dim; x++) {
        final Character c = grid.getCell(x, y);
        // A Character compared with a char is unboxed, so this compares letter values.
        if(c == null || c == firstLetter)
          cands.add(new int[] {x, y});
      }
    
    cands = Randoms.shuffle(cands);
    // One path object serves every start. fillPath pushes only the start cell onto it and works on
    // copies beyond that, so clear() is enough to reset it.
    final BoardState moves = new BoardState(dim);
    for(int[] pos: cands) {
      LetterGrid queryGrid = fillPath(pos[0], pos[1], word, new LetterGrid(grid), moves);
      if(queryGrid != null)
        return queryGrid;
      else
        moves.clear();  // get ready for next candidate
    }
    
    return null;
  }

  /**
   * Places the rest of a word on a path starting at the given cell, trying the neighbouring cells in random order and backtracking on failure.
   * @param cellX the column of the starting cell
   * @param cellY the row of the staring cell
   * @param word the rest of the word to be spelled out
   * @return a grid holding the rest of the word, or <code>null</code> if it could not be placed.
   */
  private LetterGrid fillPath(int cellX, int cellY, String word, LetterGrid grid, BoardState currPath) {
    
    // This check comes before the visited test, so the cell after the last letter is never placed;
    // only the grid is returned.
    if(word.length() == 0)
      return grid;  // done with this subsection of the word and recursion
    
    // A path may not revisit a cell, but it may cross a cell another word already filled with the
    // same letter.
    if(currPath.isSet(cellX, cellY))
      return null;  // skip including the current cell in the path if it's already been visited
      
    final Character selectedChar = word.charAt(0);
    
    Character c = grid.getCell(cellX, cellY);
    if(c != null && !c.equals(selectedChar))  // an existing letter must match the word's letter
      return null;
    
    // Writes into the grid passed in; every caller passes a copy.
    grid.setCell(cellX, cellY, selectedChar);
    currPath.push(cellX, cellY);
    List<int[]> cands = new ArrayList<int[]>();
    
    for(int x=-1;x<2;x++)
      for(int y=-1;y<2;y++)
        if((x != 0 || y != 0)) {
          int i = cellX + x, j = cellY + y;
          if(i >= 0 && i < grid.size && j >= 0 && j < grid.size)
            cands.add(new int[] {i, j});
        }
    
    // Only possible on a 1x1 grid.
    if(cands.isEmpty())
      return null;  // no neighbouring cell to continue on
    
    cands = Randoms.shuffle(cands);
    for(int[] coords: cands) {
      // Each branch gets its own grid and path copies, so a failed branch leaves nothing in this
      // level's state.
      LetterGrid queryGrid = fillPath(coords[0], coords[1], word.substring(1), new LetterGrid(grid), new BoardState(currPath));
      if(queryGrid != null)
        return queryGrid;  // found the first solution if there are any
    }
    
    return null;
  }
  
  /**
   * Finds the primary model's letter, not already among the nearby letters, that forms the most two-letter words of the secondary model with the nearby letters.
   * @return the letter, or <code>null</code> if no letter forms any such word.
   */
  private Character bestLetterFor(Set<Character> nearbyLetters) {
    // Each neighbour is tried on both sides of the candidate: neighbour 'a' with candidate 't'
    // tests "at" and "ta".
    char[] wordStore = new char[2];
    Map<Character, Float> frequencies = primaryModel.getFrequencies();
    Character bestLetter = null;
    int bestScore = 0;
    
    for(Character c: frequencies.keySet()) {
      int score = 0;
      for(Character nl: nearbyLetters) {
        wordStore[0] = nl;
        wordStore[1] = c;
        MatchType match = secondaryModel.lookupType(new String(wordStore));
        if(match == MatchType.Word || match == MatchType.WordAndPrefix)
          score++;
          
        wordStore[0] = c;
        wordStore[1] = nl;
        match = secondaryModel.lookupType(new String(wordStore));
        if(match == MatchType.Word || match == MatchType.WordAndPrefix)
          score++;
      }
      
      // bestScore starts at 0, so a letter needs at least one word, and ties keep the first letter
      // met in map order. Letters already next to the cell are skipped.
      if(score > bestScore && !nearbyLetters.contains(c)) {
        bestScore = score;
        bestLetter = c;
      }
    }

    return bestLetter;
  }

  /**
   * Repeatedly generates grids until the desired number of usable words is found or the maximum timeout is reached. Sometimes though it isn't possible to find the best results no matter how much time you spend. In these cases, the best results are the
   * ones that have the most words.
   * @param diceIndex the die index
   * @param targetWords ideal number of words, if <code>null</code> use the die's default number of words.
   * @param timeout time limit in milliseconds, negative means no timeout.
   * @param minLength words shorter than this are left out
   * @param correctResults receives the words found on the returned grid with their paths
   * @return the best grid discovered.
   */
  public LetterGrid generate(int diceIndex, Integer targetWords, long timeout, int minLength, Map<String, List<BoardState>> correctResults) {
    // The timeout is only checked between grids. At least one grid is always made, and a timeout
    // of 0 makes exactly one.
    long startTime = System.currentTimeMillis();
    if(targetWords == null)
      targetWords = primaryModel.getDice()[diceIndex].targetWords;
    
    LetterGrid grid, bestGrid = null;
    Map<String, List<BoardState>> results, bestResults = null;
    
    // A grid that reaches targetWords has more words than every earlier one, so it is the one
    // returned.
    do {
      grid = generateGrid(diceIndex);
      results = new WordCollector(grid, secondaryModel).collectWords(progressListener);
      
      Iterator<Map.Entry<String, List<BoardState>>> en = results.entrySet().iterator();
      while(en.hasNext()) {
        if(en.next().getKey().length() < minLength)
          en.remove();  // drop words shorter than the minimum length
      }

      // Strictly greater, so an earlier grid wins a tie; the first grid is always kept.
      if(bestResults == null || results.size() > bestResults.size()) {
        bestGrid = grid;
        bestResults = results;
      }
    } while(results.size() < targetWords.intValue() && (timeout < 0 || System.currentTimeMillis() - startTime < timeout));
    
    // correctResults is output only; its previous content is discarded.
    correctResults.clear();
    correctResults.putAll(bestResults);
    
    return bestGrid;
  }

  public void setProgressListener(ProgressListener progressListener) {
    this.progressListener = progressListener;
  }
  
}
