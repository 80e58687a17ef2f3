/*
 * Lists the words of a finished game so the user can mark which ones should or should not be in
 * the dictionary, then sends that choice as dictionary feedback. onCreate reads the two word sets
 * from the snapshot, sorts each with the UI collator, and builds WordRow entries under a header
 * row per group, preset from whether the dictionary knows each word. WordsAdapter edits those same
 * rows in place. saveChanges later compares each row's checked state with its accepted flag and
 * merges the result with the database's stored additions and deletions. Feedback is sent from the
 * submit button, or on back when auto-send is enabled.
 */
package words.gui.android.activities.submitwords;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import common.view.button.RoundedRectImageButton;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import words.engine.WordDictionary;
import words.gui.android.DictionaryRegistry;
import words.gui.android.feedback.FeedbackHelper;
import words.gui.android.activities.DataActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.UserDictAction;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;
import words.gui.android.menu.MenuPanel;
import words.gui.android.views.GameInfoHeaderView;

public class SubmitWordsActivity extends DataActivity<SubmitWordsSnapshot> {
    
    /**
     * Shared with WordsAdapter, which flips checked on these same objects, so saveChanges sees the
     * user's edits.
     */
    private List<WordRow> wordRows;
    
    /**
     * A row counts as a deletion when accepted but unchecked, and as an addition when unaccepted
     * but checked. Either only if the database has it as an unsent word. TreeSets sort the words
     * and drop duplicates when the database's stored ADD and DELETE words are merged in. autoSend
     * is passed through unchanged: false from back, true from the submit button.
     */
    private void saveChanges(boolean autoSend) {
        GameDatabase database =
                DictionaryRegistry.getInstance(this).getDatabase();
        Set<String> added = new TreeSet<>();
        Set<String> deleted = new TreeSet<>();
        for (WordRow wordRow : wordRows) {
            if (wordRow.accepted && !wordRow.checked) {
                if (database.hasUnsentWord(wordRow.word))
                    deleted.add(wordRow.word);
            }
            else if (!wordRow.accepted && wordRow.checked) {
                if (database.hasUnsentWord(wordRow.word))
                    added.add(wordRow.word);
            }
        }
        added.addAll(database.getWords(UserDictAction.ADD, true));
        deleted.addAll(database.getWords(UserDictAction.DELETE, true));
        FeedbackHelper.sendFeedback(this, added, deleted, autoSend);
    }
    
    @Override
    public void onMenuPrepare(MenuPanel menu) {
        menu.addItem(R.string.help, R.drawable.ic_menu_help, new Runnable() {
            @Override
            public void run() {
                startActivityWithExtra(InfoActivity.class, new InfoPage.HelpPage(SubmitWordsActivity.this));
            }
        });
    }
    
    @Override
    public void onBackPressed() {
        // An open menu consumes the back press, so feedback is neither saved nor sent then.
        if (menu.hideMenu())
            return;
        if (Preferences.getInstance(this).isAutoSendDictFeedback())
            saveChanges(false);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_words);
        
        setupMenu(R.id.menuButton, R.id.menuContainer);
        showAd(R.string.admob_ad_unit_id_banner_submit_words);
        
        GameInfoHeaderView headerView = findViewById(R.id.headerLayout);
        // The same green is used for the header, darkened for the status bar, and in WordsAdapter
        // for the header rows.
        final int color = 0xFFBEF18A;
        headerView.update(R.drawable.dictionary, R.string.title_activity_submit_words, color, null, null);
        
        setStatusBarColor(UiHelper.getInstance().darken(color));

        RoundedRectImageButton submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new HapticClickListener() {
            @Override
            protected void onConfirmedClick(View v) {
                saveChanges(true);
                finish();
            }
        });

        Collator collator = UiHelper.getInstance().getCollator();
        WordDictionary dictionary = DictionaryRegistry.getInstance(this).getDictionary();
        
        wordRows = new ArrayList<>();
        
        // Each non-empty set gets a header row, with null word and the given header text, followed
        // by its words in collator order. A word row starts checked when the dictionary already
        // contains the word.
        ArrayList<String> unaccepted = new ArrayList<>(getData().unaccepted);
        if (!unaccepted.isEmpty()) {
            Collections.sort(unaccepted, collator);
            wordRows.add(new WordRow(null, false, false,
                    getString(R.string.accepted_words)));
            for (String word : unaccepted)
                wordRows.add(new WordRow(word, true, dictionary.isWord(word), null));
        }

        ArrayList<String> accepted = new ArrayList<>(getData().accepted);
        if (!accepted.isEmpty()) {
            Collections.sort(accepted, collator);
            wordRows.add(new WordRow(null, false, false, 
                    getString(R.string.unaccepted_words)));
            for (String word : accepted)
                wordRows.add(new WordRow(word, false, dictionary.isWord(word), null));
        }
        
        ListView listView = findViewById(R.id.wordsListView);
        WordsAdapter adapter = new WordsAdapter(this, wordRows);
        listView.setAdapter(adapter);
    }
}
