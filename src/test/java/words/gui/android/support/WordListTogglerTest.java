/*
 * Tests WordListToggler.toggleWord against an in-memory dictionary holding only cat and dog,
 * together with a GameDatabase. Its second argument tells whether the word was accepted, the third
 * whether it is now checked. The result is TRUE when a new entry is recorded, FALSE when an
 * earlier entry is cancelled, and null when nothing changes. The restarted helper rebuilds the
 * dictionary from the same word list and replays the stored entries, to show which changes survive
 * a restart.
 */
package words.gui.android.support;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import words.engine.TrieWordIndex;
import words.engine.WordDictionary;
import words.gui.android.AppConfig;
import words.gui.android.model.GameDatabase;

import static org.junit.Assert.*;
import static words.gui.android.model.UserDictAction.ADD;
import static words.gui.android.model.UserDictAction.DELETE;
import static words.gui.android.support.WordListToggler.toggleWord;

@RunWith(RobolectricTestRunner.class)
public class WordListTogglerTest {
    private GameDatabase db;
    private WordDictionary dict;

    @Before
    public void setUp() throws Exception {
        db = new GameDatabase(RuntimeEnvironment.getApplication());
        dict = AppConfig.createDictionary(new TrieWordIndex());
        dict.load(new ByteArrayInputStream("cat\ndog\n".getBytes("UTF-8")));
    }

    /** The dictionary a restart would build: the word list plus the stored user words. */
    private WordDictionary restarted() throws Exception {
        WordDictionary fresh = AppConfig.createDictionary(new TrieWordIndex());
        fresh.load(new ByteArrayInputStream("cat\ndog\n".getBytes("UTF-8")));
        // Applies the stored user additions and deletions to the freshly loaded word list.
        db.syncWithDictionary(fresh);
        return fresh;
    }

    @Test
    public void acceptedWordOffRecordsOrCancelsAndOnUndoesIt() throws Exception {
        // off, then on: a listed word gets a deletion, then loses it again
        assertEquals(Boolean.TRUE, toggleWord("cat", true, false, db, dict));
        assertFalse(dict.isWord("cat"));
        assertTrue(db.hasWord("cat", DELETE));
        // Turning cat back on removes the deletion instead of recording an addition, so no unsent
        // entry is left.
        assertEquals(Boolean.FALSE, toggleWord("cat", true, true, db, dict));
        assertTrue(dict.isWord("cat"));
        assertFalse(db.hasUnsentWord("cat"));
        // a word already listed needs no change
        assertNull(toggleWord("cat", true, true, db, dict));

        // a user-added word: off cancels its addition, on records it again
        toggleWord("zap", false, true, db, dict);
        // Turning off a user-added word cancels its addition instead of recording a deletion.
        assertEquals(Boolean.FALSE, toggleWord("zap", true, false, db, dict));
        assertFalse(dict.isWord("zap"));
        assertFalse(db.hasUnsentWord("zap"));
        assertEquals(Boolean.TRUE, toggleWord("zap", true, true, db, dict));
        assertTrue(dict.isWord("zap"));
        assertTrue(db.hasWord("zap", ADD));
        // The re-recorded addition is stored, so a dictionary rebuilt from the list plus the
        // database accepts zap.
        assertTrue(restarted().isWord("zap"));
    }

    @Test
    public void rejectedWordOnRecordsOrCancelsAndOffUndoesIt() throws Exception {
        // on, then off: an unknown word gets an addition, then loses it again
        assertEquals(Boolean.TRUE, toggleWord("zap", false, true, db, dict));
        assertTrue(dict.isWord("zap"));
        assertTrue(db.hasWord("zap", ADD));
        assertEquals(Boolean.FALSE, toggleWord("zap", false, false, db, dict));
        assertFalse(dict.isWord("zap"));
        assertFalse(db.hasUnsentWord("zap"));
        // An unknown word with no entry, left off, changes nothing.
        assertNull(toggleWord("zap", false, false, db, dict));

        // a user-deleted word: on cancels its deletion, off records it again
        toggleWord("dog", true, false, db, dict);
        // For dog, which was deleted by the user, turning it on cancels the deletion and gives
        // back the listed word.
        assertEquals(Boolean.FALSE, toggleWord("dog", false, true, db, dict));
        assertTrue(dict.isWord("dog"));
        assertFalse(db.hasUnsentWord("dog"));
        assertEquals(Boolean.TRUE, toggleWord("dog", false, false, db, dict));
        assertFalse(dict.isWord("dog"));
        assertTrue(db.hasWord("dog", DELETE));
        // The deletion is stored, so the rebuilt dictionary rejects dog even though the word list
        // contains it.
        assertFalse(restarted().isWord("dog"));
    }
}
