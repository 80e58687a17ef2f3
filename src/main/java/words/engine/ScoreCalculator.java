/*
 * Computes word scores that grow with word length, and halves them for hinted words.
 */
package words.engine;

public class ScoreCalculator {

  private static ScoreCalculator instance = new ScoreCalculator();
  
  public static ScoreCalculator getInstance() {
    return instance;
  }

  public int baseScore(String word) {
    final int len = word.length();
    // For example, 3 letters give (9-15+10)/2 = 2, and 5 letters give 5.
    return len == 2 ? 1 : (len*len - len*5 + 10) / 2;  // grows quadratically with the length
  }

  public int score(String word, boolean hinted) {
    int score = baseScore(word);
    // A score of 5 halves to 2.5, which rounds to 3.
    return hinted ? Math.round(score / 2F) : score;
  }
  
}
