package words.engine;

/**
 * Rules for building a grid of one size: the default number of words to find on it, and the length of a first and an optional second word placed on it.
 * A word's length is its base length plus a random extra below the given range.
 */
public class DieSpec {
  
  public final int targetWords;  // default number of words to find on the grid

  public final Integer firstWordLength;  // base length of the first word
  /**
   * A range of 3 adds 0, 1 or 2 letters; 0 adds none.
   */
  public final Integer firstWordRange;  // range of the random extra length of the first word
  public final Integer secondWordLength;  // base length of the second word, null for none
  public final Integer secondWordRange;  // range of the random extra length of the second word
  
  /**
   * Arguments are stored in field order: targetWords, firstWordLength, firstWordRange, secondWordLength, secondWordRange.
   */
  public DieSpec(int targetWords, Integer firstWordLength, Integer firstWordRange, Integer secondWordLength, Integer secondWordRange) {
    this.targetWords = targetWords;
    this.firstWordLength = firstWordLength;
    this.firstWordRange = firstWordRange;
    this.secondWordLength = secondWordLength;
    this.secondWordRange = secondWordRange;
  }
  
}
