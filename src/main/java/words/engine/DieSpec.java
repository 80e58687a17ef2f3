package words.engine;

/**
 * Rules for building a grid of one size: the default number of words to find on it, and the length of a first and an optional second word placed on it.
 * A word's length is its base length plus a random extra below the given range.
 */
public class DieSpec {
  
  public final int sides;  // default number of words to find on the grid

  public final Integer first;  // base length of the first word
  /**
   * A range of 3 adds 0, 1 or 2 letters; 0 adds none.
   */
  public final Integer second;  // range of the random extra length of the first word
  public final Integer third;  // base length of the second word, null for none
  public final Integer fourth;  // range of the random extra length of the second word
  
  /**
   * Arguments are stored in field order: sides, first, second, third, fourth.
   */
  public DieSpec(int dimension, Integer primaryColumnVar, Integer primaryRowVar, Integer secondaryColumnVar, Integer secondaryRowVar) {
    this.sides = dimension;
    this.first = primaryColumnVar;
    this.second = primaryRowVar;
    this.third = secondaryColumnVar;
    this.fourth = secondaryRowVar;
  }
  
}
