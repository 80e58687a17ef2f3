/*
 * Hosts the dictionary editor screen: a tab host with one BaseWordListActivity for added words and
 * one for removed words, plus a header and a slide-out menu. onCreate builds the tabs and wires
 * the submit button to the current tab's addWord. The menu host sees touch and key events before
 * the default handling and consumes the ones it handles. The tabs call hideMenu,
 * getOtherTabActivity and sendWords back on this activity. The initializing flag stays true until
 * onCreate ends, so tab switches during setup don't vibrate.
 */
package words.gui.android.activities.dictedit;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import common.util.BrowserLauncher;
import common.view.button.RoundedRectImageButton;

import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.BaseActivity;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.UserDictAction;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;
import words.gui.android.feedback.FeedbackHelper;
import words.gui.android.menu.MenuHost;
import words.gui.android.menu.MenuPanel;
import words.gui.android.menu.MenuPrepareListener;
import words.gui.android.views.GameInfoHeaderView;

public class DictionaryEditorActivity extends TabActivity implements MenuPrepareListener {

	private MenuHost<DictionaryEditorActivity> menu;
	
  protected Bitmap backgroundBitmap = null;
  protected UiHelper uiHelper = UiHelper.getInstance();

  /**
   * Cleared at the end of onCreate; while it is true, tab changes produce no vibration.
   */
  protected boolean initializing = true;

  protected void addTab(String tag, int labelId, int drawableId, Class<? extends BaseWordListActivity> c) {
    final TabHost tabHost = getTabHost();

    // Set again on each addTab call; the listener only gives haptic feedback on tab switches made
    // by the user.
    tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
      @Override
      public void onTabChanged(String tabId) {
        if (!initializing) {
          uiHelper.vibrateShort(DictionaryEditorActivity.this);
        }
      }
    });

    TabHost.TabSpec spec = tabHost.newTabSpec(tag);
    // setting Title and Icon for the Tab
    View indicator = LayoutInflater.from(this).inflate(R.layout.tab_layout, null);
    ((TextView) indicator.findViewById(R.id.tabIndicatorTextView)).setText(labelId);
    ((ImageView) indicator.findViewById(R.id.tabIndicatorImageView)).setImageResource(drawableId);
    spec.setIndicator(indicator);
    // Each tab's content runs as its own activity, started under the tag, which is the id
    // getOtherTabActivity looks up.
    Intent intent = new Intent(this, c);
    spec.setContent(intent);
    tabHost.addTab(spec);
  }

  @Override
  public void onMenuPrepare(MenuPanel m) {
    m.addItem(R.string.send_words, R.drawable.ic_menu_send, new Runnable() {
      @Override
			public void run() {
        sendWords(true);
      }
    });
  }

  /**
   * Sends both the added and the removed word lists; manual is true from the menu item and false
   * from the auto-send on back.
   */
  protected void sendWords(boolean manual) {
  	GameDatabase database = DictionaryRegistry.getInstance(this).getDatabase();
    FeedbackHelper.sendFeedback(this, database.getWords(UserDictAction.ADD, true), database.getWords(UserDictAction.DELETE, true), manual);
  }

  public boolean hideMenu() {
    return menu.hideMenu();
  }

  BaseWordListActivity getOtherTabActivity() {
  	// Uses the current tab's getOtherTabName as the activity id and returns null if that tab was
  	// never opened, which addWord checks for.
  	return (BaseWordListActivity) getLocalActivityManager().getActivity(((BaseWordListActivity) getCurrentActivity()).getOtherTabName());
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (menu.handleTouch(ev)) {
      return true;
    }
    return super.dispatchTouchEvent(ev);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Display preferences are applied before super.onCreate and before any view is inflated.
    BaseActivity.applyDisplayPreferences(this);

    super.onCreate(savedInstanceState);
    menu = new MenuHost<DictionaryEditorActivity>(this);
    setContentView(R.layout.activity_dictionary_editor);

    // setupMenu runs after setContentView because it finds the button and the container by id.
    menu.setupMenu(R.id.menuButton, R.id.menuContainer);
    ((GameInfoHeaderView)findViewById(R.id.headerLayout)).update(R.drawable.dictionary, R.string.title_activity_dictionary_editor, -4263542, null, null);

    // The status bar takes a darker shade of the header's color.
    BrowserLauncher.setStatusBarColor(this, uiHelper.darken(-4263542));
    
    addTab("Add", R.string.add_word, R.drawable.green_plus, AddedWordsTabActivity.class);
    addTab("Remove", R.string.delete_word, R.drawable.red_x, RemovedWordsTabActivity.class);

    ((RoundedRectImageButton)findViewById(R.id.submitButton)).setOnClickListener(new HapticClickListener() {
      @Override
			protected void onConfirmedClick(View v) {
      	((BaseWordListActivity)getCurrentActivity()).addWord();
      }
    });
    initializing = false;
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (menu.handleKey(keyCode, event)) {
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // The menu gets focus changes before the default handling does.
    menu.prepareMenu(hasFocus);
    super.onWindowFocusChanged(hasFocus);
  }
}
