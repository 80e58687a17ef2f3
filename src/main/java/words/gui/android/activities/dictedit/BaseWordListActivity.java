/*
 * Shows one sorted list of user-edited dictionary words inside a tab of DictionaryEditorActivity,
 * and subclasses choose which list and which texts. onCreate loads the words from the database
 * into a WordListAdapter. Tapping a row goes through confirmDelete, and the editor's submit button
 * calls addWord, which first validates the typed word. Both paths toggle the word through
 * WordListToggler and then call applyWordChange, which edits the adapter, shows a toast and
 * refreshes the empty-list label. When addWord's toggle returns false, the row change is applied
 * to the other tab, which is found through the parent editor.
 */
package words.gui.android.activities.dictedit;

import base.core.util.ResultListener;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import words.engine.WordDictionary;
import words.gui.android.AppConfig;
import words.gui.android.DictionaryRegistry;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.UserDictAction;
import words.gui.android.support.Dialogs;
import words.gui.android.support.DialogClickListener;
import words.gui.android.support.TextStyle;
import words.gui.android.support.UiHelper;
import words.gui.android.support.WordListToggler;
import words.gui.android.support.Preferences;
import words.gui.android.en.R;

abstract class BaseWordListActivity extends Activity {

  /**
   * Shared by every tab and every adapter row, so the list rows and the confirm message format
   * words the same way.
   */
  private static TextStyle textRenderer = AppConfig.getTextStyle();

  private TextView emptyView;
  private ListView wordList;

  /**
   * Which stored list this tab shows; it also sets the flags passed to WordListToggler and picks
   * the toast that follows a change.
   */
  protected abstract UserDictAction getListType();
  /**
   * Must equal the tag the editor gave the other tab in addTab, because getOtherTabActivity looks
   * that activity up by this string.
   */
  protected abstract String getOtherTabName();
  protected abstract int getConfirmMessageId();
  protected abstract int getPromptId();

  /**
   * Shows each word in the shared text style in light gray, reusing convertView when the list
   * recycles a row.
   */
  static class WordListAdapter extends ArrayAdapter<String> {
    public WordListAdapter(Context context, List<String> words) {
      super(context, R.layout.dict_words_row, words);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Context context = getContext();

      View row;
      if (convertView == null) {
        LayoutInflater inflater = LayoutInflater.from(context);
        row = inflater.inflate(R.layout.dict_words_row, parent, false);
      } else {
        row = convertView;
      }

      TextView t = row.findViewById(R.id.wordTextView);
      String word = getItem(position);
      t.setText(textRenderer.format(word));
      t.setTypeface(textRenderer.getTypeface(false));
      t.setTextScaleX(textRenderer.getScale());
      t.setTextColor(Color.LTGRAY);

      return row;
    }
  }

  /**
   * Builds an HTML message from the article and the bold word, then the subclass's confirm text, a
   * blank line and a common trailer. No does nothing. Yes toggles the word with flags taken from
   * this tab's type, then always drops the row, whatever toggleWord returns.
   */
  void confirmDelete(AdapterView<?> adapterView, int pos, final GameDatabase databaseProvider) {
    final String word = (String)adapterView.getItemAtPosition(pos);
    String message = "<font color='#a0a0a0'>" + UiHelper.getInstance().getArticleFor(this, word) + " <b></font>" +
        "<font color='#ffffff'>" + textRenderer.format(word) + "</font></b> <font color='#a0a0a0'>" + getString(getConfirmMessageId()) + 
        "<br/><br/>" +
        getString(R.string.confirm_delete_word_after);

    UiHelper.getInstance()
    	.createDialogBuilder(this).setTitle(R.string.delete)
    	.setMessage(Html.fromHtml(message))
    	.setNegativeButton(getResources().getString(R.string.no), new DialogClickListener(this) {
      @Override
			protected void onDialogAction(DialogInterface dialog, int which) {
        // ignore
      }
    }).setPositiveButton(getResources().getString(R.string.yes), new DialogClickListener(this) {
      @Override
			protected void onDialogAction(DialogInterface dialog, int which) {
        WordListToggler.toggleWord(
            word, getListType() == UserDictAction.ADD, getListType() == UserDictAction.DELETE, 
            databaseProvider, DictionaryRegistry.getInstance(BaseWordListActivity.this).getDictionary());
        applyWordChange(word, false);
      }
    }).show();
  }

  /**
   * A null flag means nothing changed, so only the nothing-changed toast shows. True appends the
   * word and false removes it. The toast depends on both the flag and the tab: on the Add tab true
   * gives add_word_added and false gives add_word_removed, and on the Remove tab the two are
   * swapped, so dropping a word from the removed list reports it as added.
   */
  private void applyWordChange(String word, Boolean addedOrRemovedFlag) {
    WordListAdapter adapter = (WordListAdapter)wordList.getAdapter();
    int textId;
    if (addedOrRemovedFlag != null) {
      if (addedOrRemovedFlag) {
        adapter.add(word);
        textId = (getListType() == UserDictAction.ADD) ? R.string.add_word_added : R.string.add_word_removed;
      } else {
        adapter.remove(word);
        textId = (getListType() == UserDictAction.DELETE) ? R.string.add_word_added : R.string.add_word_removed;
      }
    } else {
      textId = R.string.add_word_nothing;
    }
    // An appended word goes to the end, not into collator order, until the tab is created again.
    adapter.notifyDataSetChanged();
    UiHelper.getInstance().showShortToast(this, textId);
    updateEmptyView();
  }

  /**
   * The database and dictionary are fetched once, before the dialog opens, and the callback
   * captures them.
   */
  public void addWord() {
    final GameDatabase databaseProvider = DictionaryRegistry.getInstance(this).getDatabase();
    final WordDictionary dictionary = DictionaryRegistry.getInstance(this).getDictionary();

    Dialogs.showTextInputDialog(this, getPromptId(), new ResultListener() {
      public void run(String value) {
        // Only VALID input is toggled; any other result shows an error toast and leaves both lists
        // as they are.
        WordDictionary.ValidationResult validity = dictionary.validate(value);
        if (validity == WordDictionary.ValidationResult.VALID) {
          // The second argument is whether the dictionary already knows the word, and the third is
          // whether this is the Add tab; the Boolean result decides which tab is updated.
          Boolean addedOrRemovedFlag = WordListToggler.toggleWord(value, dictionary.isWord(value), getListType() == UserDictAction.ADD, databaseProvider, dictionary);
          BaseWordListActivity tab;
          if (addedOrRemovedFlag != null) {
            if (addedOrRemovedFlag) {
              // Word was added or unremoved
              tab = BaseWordListActivity.this;
            } else {
              // By construction, word was removed or unadded from OTHER tab
              tab = ((DictionaryEditorActivity)getParent()).getOtherTabActivity();
              // The other tab's activity exists only once that tab has been shown. If it hasn't,
              // toggleWord has already run, but no list is updated and no toast is shown.
              if (tab == null) {
                return;
              }
            }
          } else {
            // nothing changed; only the message is shown
            tab = BaseWordListActivity.this;
          }
          tab.applyWordChange(value, addedOrRemovedFlag);
        } else {
          int errorId;
          switch (validity) {
            case TOO_SHORT:
              errorId = R.string.add_word_word_too_short;
              break;
            case TOO_LONG:
              errorId = R.string.add_word_word_too_long;
              break;
            case INVALID_CHARACTER:
              errorId = R.string.add_word_invalid_char;
              break;
            default:
              errorId = 0;
              break;
          }
          UiHelper.getInstance().showShortToast(
              BaseWordListActivity.this, errorId);        
        }
      }

      @Override
      public void onResult(Object value) {
        // The dialog hands back an Object, which is cast to the typed String.
        run((String)value);
      }
    });
  }

  protected void updateEmptyView() {
    // INVISIBLE rather than GONE keeps the label's space in the layout while words exist.
    emptyView.setVisibility(wordList.getAdapter().isEmpty() ? ListView.VISIBLE : ListView.INVISIBLE);
  }

  @Override
  public void onBackPressed() {
    // Tabs always run inside DictionaryEditorActivity, and this cast depends on that.
    DictionaryEditorActivity parent = (DictionaryEditorActivity) getParent();
    // When the parent hides an open menu, back does nothing more here.
    if (!parent.hideMenu()) {
	    // Auto-send passes manual=false, unlike the menu's send item.
	    if (Preferences.getInstance(this).isAutoSendDictFeedback()) {
        parent.sendWords(false);
	    }
	    super.onBackPressed();
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dictionary_editor_tab);

    emptyView = findViewById(R.id.emptyTextView);
    wordList = findViewById(R.id.wordsListView);

    final GameDatabase databaseProvider = DictionaryRegistry.getInstance(this).getDatabase();
    List words = databaseProvider.getWords(getListType());
    // The UI collator gives locale-aware order, and the adapter then wraps this same list.
    Collections.sort(words, UiHelper.getInstance().getCollator());

    wordList.setAdapter(new WordListAdapter(this, words));
    updateEmptyView();
    wordList.setItemsCanFocus(false);
    wordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg) {
        UiHelper.getInstance().vibrateShort(BaseWordListActivity.this);
        // Every tap reuses the databaseProvider fetched when the tab was created.
        confirmDelete(adapterView, pos, databaseProvider);
      }
    });
  }
}
