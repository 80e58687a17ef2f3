/*
 * One list row: a header row has a non-null header and a null word, and a word row has a word and
 * a null header. Only checked changes after construction, through toggle.
 */
package words.gui.android.activities.submitwords;

class WordRow {
    final String word;
    final boolean accepted;
    boolean checked;
    final String header;
    
    WordRow(String word, boolean accepted, boolean checked, String header) {
        this.word = word;
        this.accepted = accepted;
        this.checked = checked;
        this.header = header;
    }
    
    void toggle() {
        checked = !checked;
    }
}
