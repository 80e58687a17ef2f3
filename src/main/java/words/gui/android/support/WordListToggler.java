/*
 * Applies a change to whether a word counts, keeping the user-edit records in GameDatabase and the
 * in-memory WordDictionary in step. An earlier record of the opposite kind is cancelled by
 * deleting it; otherwise a new ADD or DELETE record is written. The result is true when a record
 * was written and false when one was deleted.
 */
package words.gui.android.support;

import words.engine.WordDictionary;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.UserDictAction;

public class WordListToggler {

    // Returns null when the word needs no change.
    public static Boolean toggleWord(String word, boolean oldState, boolean newState, GameDatabase db, WordDictionary dict) {
        // Read before any dictionary change, so new records store the membership from before the
        // toggle.
        boolean isWord = dict.isWord(word);
        Boolean result = null;

        if (oldState && !newState) {
            if (db.hasWord(word, UserDictAction.ADD)) {
                db.deleteWord(word);
                result = false;
            } else {
                db.addWord(word, UserDictAction.DELETE, isWord);
                result = true;
            }
            if (isWord) {
                dict.removeWord(word);
            }
        } else if (oldState && newState) {
            if (!isWord && db.hasWord(word, UserDictAction.DELETE)) {
                db.deleteWord(word);
                result = false;
            } else if (!isWord) {
                db.addWord(word, UserDictAction.ADD, isWord);
                result = true;
            }

            if (!isWord) {
                dict.addWord(word);
            }
        } else if (!oldState && newState) {
            if (db.hasWord(word, UserDictAction.DELETE)) {
                db.deleteWord(word);
                result = false;
            } else {
                db.addWord(word, UserDictAction.ADD, isWord);
                result = true;
            }
            if (!isWord) {
                dict.addWord(word);
            }
        } else {
            if (isWord && db.hasWord(word, UserDictAction.ADD)) {
                db.deleteWord(word);
                result = false;
            } else if (isWord) {
                db.addWord(word, UserDictAction.DELETE, isWord);
                result = true;
            }
            if (isWord) {
                dict.removeWord(word);
            }
        }
        return result;
    }
}
