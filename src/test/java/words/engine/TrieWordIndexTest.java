/*
 * Checks that the trie tells apart whole words, prefixes of longer words, strings that are both,
 * and strings that are neither, and that removals update those answers.
 */
package words.engine;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static words.engine.MatchType.*;

public class TrieWordIndexTest {

    @Test
    public void tellsWordsPrefixesBothAndNoneAndForgetsRemovedWords() {
        TrieWordIndex index = new TrieWordIndex();
        for (String word : new String[] {"cart", "at", "carton", "ox", "cat", "ate", "card"})
            index.add(word);

        assertEquals(Prefix, index.matchType("c"));
        assertEquals(None, index.matchType("z"));
        assertEquals(Prefix, index.matchType("ca"));
        assertEquals(None, index.matchType("cb"));
        assertEquals(WordAndPrefix, index.matchType("at"));
        assertEquals(Word, index.matchType("ox"));
        assertEquals(Prefix, index.matchType("car"));
        assertEquals(WordAndPrefix, index.matchType("cart"));
        assertEquals(Word, index.matchType("carton"));
        assertEquals(Word, index.matchType("cat"));
        assertEquals(None, index.matchType("cas"));
        assertEquals(None, index.matchType("carp"));
        assertEquals(None, index.matchType("cartons"));

        // Removing carton leaves cart only a word, as carton was the one longer word through it;
        // removing ate does the same to at, and removing ox also drops its prefix o.
        index.remove("carton");
        index.remove("ate");
        index.remove("ox");
        assertEquals(Word, index.matchType("cart"));
        assertEquals(Word, index.matchType("at"));
        assertEquals(None, index.matchType("ox"));
        assertEquals(None, index.matchType("o"));
    }
}
