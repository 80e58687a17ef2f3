/*
 * Drives the dictionary editor's word-list tabs under Robolectric. A word typed into the add
 * dialog lands in the list and in the shared dictionary, and tapping a word and confirming removes
 * it. Both the editor's menu and a back press from a tab send the changes, seen as the thanks
 * toast.
 */
package words.gui.android.activities.dictedit;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import words.engine.WordDictionary;
import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.en.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Under Robolectric the TabActivity hosts no tab content (its TabHost is shadowed), so each tab
 * activity is started on its own, with the editor set as its parent as the TabActivity would be.
 */
@RunWith(RobolectricTestRunner.class)
public class DictionaryEditorActivityTest {

    @After
    public void release() {
        DictionaryRegistry.release();
    }

    /** What the editor's plus button does for the current tab, then the word typed and OK. */
    private static void add(BaseWordListActivity tab, String word) {
        tab.addWord();
        // The plus action shows an alert dialog, fetched as the latest one; the first EditText in
        // it takes the word, and its positive button confirms.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.editText(dialog.getWindow().getDecorView()).setText(word);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static String words(ListView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) s.append(list.getAdapter().getItem(i)).append(' ');
        return s.toString().trim();
    }

    @Test
    public void tabAddsAndRemovesWordsAndTheEditorSendsThem() throws Exception {
        ActivityController<DictionaryEditorActivity> controller = Robolectric.buildActivity(DictionaryEditorActivity.class).setup();
        controller.windowFocusChanged(true);
        DictionaryEditorActivity editor = controller.get();
        AddedWordsTabActivity tab = Robolectric.buildActivity(AddedWordsTabActivity.class).setup().get();
        shadowOf(tab).setParent(editor);
        // The registry hands the tab the same dictionary the test reads here, so isWord shows what
        // the tab added or removed.
        WordDictionary dictionary = DictionaryRegistry.getInstance(tab).getDictionary();
        ListView list = tab.findViewById(R.id.wordsListView);

        add(tab, "qzxv");
        add(tab, "Vxzq ");
        // Vxzq with a trailing space is listed as vxzq, so input is trimmed and lower-cased before
        // it is stored.
        assertEquals("qzxv vxzq", words(list));
        assertTrue(dictionary.isWord("qzxv"));
        assertEquals(tab.getString(R.string.add_word_added), ShadowToast.getTextOfLatestToast());

        // Tapping the first row, qzxv, opens a confirmation whose positive button removes the word
        // from both the list and the dictionary.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("vxzq", words(list));
        assertFalse(dictionary.isWord("qzxv"));

        // Toasts are reset so the one read next must come from the send and not from the earlier
        // add.
        ShadowToast.reset();
        // The menu button opens a menu container whose first entry sends the edited words.
        editor.findViewById(R.id.menuButton).performClick();
        ((ViewGroup) editor.findViewById(R.id.menuContainer)).getChildAt(0).performClick();
        Screens.idle();
        assertEquals(editor.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // The back press finishes the tab and produces the same thanks toast, so leaving a tab
        // also sends the changes through the editor.
        tab.onBackPressed();
        assertTrue(tab.isFinishing());
        assertEquals(editor.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addRefusesWordsTooShortTooLongOrWithLettersTheDictionaryLacks() throws Exception {
        RemovedWordsTabActivity tab = Robolectric.buildActivity(RemovedWordsTabActivity.class).setup().get();
        // The valid range is 2 to 36 letters: one letter and 37 letters are refused, as is a word
        // containing ï, while ab and a 36-letter word validate.
        String[][] cases = {
                {"a", tab.getString(R.string.add_word_word_too_short)},
                {"abcdefghijklmnopqrstuvwxyzabcdefghijk", tab.getString(R.string.add_word_word_too_long)},
                {"naïve", tab.getString(R.string.add_word_invalid_char)},
        };
        for (String[] c : cases) {
            add(tab, c[0]);
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(((ListView) tab.findViewById(R.id.wordsListView)).getAdapter().isEmpty());
        WordDictionary dictionary = DictionaryRegistry.getInstance(tab).getDictionary();
        assertEquals(WordDictionary.ValidationResult.VALID, dictionary.validate("ab"));
        assertEquals(WordDictionary.ValidationResult.VALID, dictionary.validate("abcdefghijklmnopqrstuvwxyzabcdefghij"));
    }
}
