/*
 * Serializable payload handed to SubmitWordsActivity through DataActivity.getData. It carries two
 * word sets, a time option, a letter grid field named dictionary and a request code. The activity
 * in this package reads only the two word sets.
 */
package words.gui.android.activities.submitwords;

import java.io.Serializable;
import java.util.Set;

import words.engine.LetterGrid;
import words.gui.android.activities.TimeOption;

public class SubmitWordsSnapshot implements Serializable {
    private static final long serialVersionUID = 6808440545845415630L;
    
    public final Set<String> accepted;
    public final Set<String> unaccepted;
    public final TimeOption mode;
    public final LetterGrid dictionary;
    public final int requestCode;
    
    public SubmitWordsSnapshot(Set<String> accepted, Set<String> unaccepted,
            TimeOption mode, LetterGrid dictionary, int requestCode) {
        this.accepted = accepted;
        this.unaccepted = unaccepted;
        this.mode = mode;
        this.dictionary = dictionary;
        this.requestCode = requestCode;
    }
}
