/*
 * Checks that WordPicker chooses among the longest words not yet found, through a subclass whose
 * randomIndex returns a fixed index and records how many choices it was offered. With carton
 * found, cart and card are the longest left, giving two choices; with only at left there is one,
 * and with every word found the result is null.
 */
package words.engine;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class WordPickerTest {

    /** A picker that takes the given index among its choices, remembering how many there were. */
    static class FixedPicker extends WordPicker {
        final int pick;
        int choices;

        FixedPicker(int pick) { this.pick = pick; }

        @Override
        protected int randomIndex(int maxValue) {
            choices = maxValue;
            return Math.min(pick, maxValue - 1);
        }
    }

    @Test
    public void picksOneOfTheTwoLongestWordsNotFound() {
        List<String> all = List.of("cat", "cart", "carton", "card", "at");
        FixedPicker first = new FixedPicker(0), second = new FixedPicker(1);
        assertEquals("card", first.pickWord(all, List.of("carton")));
        assertEquals("cart", second.pickWord(all, List.of("carton", "at")));
        assertEquals(2, second.choices);
        assertEquals("at", second.pickWord(all, List.of("carton", "cart", "card", "cat")));
        assertEquals(1, second.choices);
        assertNull(first.pickWord(all, all));
    }
}
