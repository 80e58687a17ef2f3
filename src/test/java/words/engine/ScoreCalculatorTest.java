/*
 * Checks the scores of two- to nine-letter words; a hinted word scores half the plain score
 * rounded up, so 5 gives 3 and 17 gives 9.
 */
package words.engine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoreCalculatorTest {

    @Test
    public void scoresGrowWithLengthAndHintedWordsScoreHalfRoundedUp() {
        ScoreCalculator calculator = ScoreCalculator.getInstance();
        int[] scores = {1, 2, 3, 5, 8, 12, 17, 23};
        int[] hinted = {1, 1, 2, 3, 4, 6, 9, 12};
        for (int i = 0; i < scores.length; i++) {
            String word = "abcdefghi".substring(0, i + 2);
            assertEquals(word, scores[i], calculator.score(word, false));
            assertEquals(word, hinted[i], calculator.score(word, true));
        }
    }
}
