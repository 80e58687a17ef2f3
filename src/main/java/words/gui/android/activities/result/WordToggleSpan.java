/*
 * Makes a word in the result text clickable so that it toggles selection. A click vibrates, then
 * either clears the activity's selection when this word is already selected or selects this word
 * with its board state. It then tells the activity to hide or show the field view to match, and
 * invalidates the activity's views and the clicked widget so spans redraw with the new selection
 * highlight.
 */
package words.gui.android.activities.result;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import words.engine.BoardState;
import words.gui.android.support.UiHelper;

class WordToggleSpan extends ClickableSpan {
    
    private final ResultActivity activity;
    private String word;
    /**
     * Board state handed to the activity together with the word when it becomes the selection.
     */
    private BoardState entry;

    WordToggleSpan(ResultActivity activity, String word, BoardState entry) {
        this.activity = activity;
        this.word = word;
        this.entry = entry;
    }

    @Override
    public void onClick(View widget) {
        final boolean hiding;
        UiHelper.getInstance().vibrateShort(activity);
        if (activity.isWordSelected(word)) { // Already selected: clear the selection
            activity.setSelectedWord(null, null);
            hiding = true;
        }
        else { // Select this word
            activity.setSelectedWord(word, entry);
            hiding = false;
        }
        // hiding is true exactly when the click cleared the selection.
        activity.toggleFieldView(hiding);
        activity.invalidateViews();
        widget.invalidate();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // No link styling
    }
}
