/*
 * A word store that reports whether a string is a word, a prefix, both or neither.
 */
package words.engine;

public interface WordIndex {

  public void add(String word);
  
  public void remove(String word);
  
  public MatchType matchType(String word);
  
}
