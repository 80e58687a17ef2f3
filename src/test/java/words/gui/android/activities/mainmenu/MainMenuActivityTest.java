/*
 * Tests the main menu: the selectors' limits and the persistence of choices, the menu opened by
 * the corner button and the menu key, and back handling. It also covers the other-languages
 * dialog, which falls back from an installed app to the store, then the web, then a toast, and the
 * high score and preferences items. Each test builds the menu through open, the way the launcher
 * shows it. choose counts only Button children, so separators never shift the item indexes.
 * Choices made in one menu instance are expected in the next instance built within the same test.
 */
package words.gui.android.activities.mainmenu;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import words.gui.android.Screens;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.TimeOption;
import words.gui.android.activities.hiscore.HighScoreArgs;
import words.gui.android.activities.hiscore.HighScoreListActivity;
import words.gui.android.activities.prefs.PreferencesActivity;
import words.gui.android.en.R;
import words.gui.android.views.SelectorView;
import words.gui.android.views.ShadowedTitleLabel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /** The main menu as the launcher shows it, consent already given: created, shown, focused. */
    private static MainMenuActivity open() {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        controller.windowFocusChanged(true);
        // Idling lets work posted during setup and focus run before the test looks at the views.
        Screens.idle();
        return controller.get();
    }

    private static void click(View selector, int buttonId, int times) {
        for (int i = 0; i < times; i++) selector.findViewById(buttonId).performClick();
    }

    private static String shown(View selector) {
        // The selected value and its postfix are joined, giving texts such as 3×3 and 1:30+.
        return ((TextView) selector.findViewById(R.id.selectedTextView)).getText().toString()
                + ((TextView) selector.findViewById(R.id.selectedPostfixTextView)).getText();
    }

    /** Opens the menu with its corner button and presses the item at {@code index}. */
    private static void choose(MainMenuActivity activity, int index) {
        activity.findViewById(R.id.menuButton).performClick();
        List<View> items = new ArrayList<>();
        ViewGroup menu = activity.findViewById(R.id.menuContainer);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof Button) items.add(menu.getChildAt(i));
        assertEquals(4, items.size());
        items.get(index).performClick();
        Screens.idle();
    }

    private static AlertDialog languages(MainMenuActivity activity) {
        choose(activity, 0);
        // The languages item opens a dialog, which is read back as the latest one shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void titleAndSelectorsStepWithinTheirArraysAndKeepTheChoiceAcrossStarts() {
        MainMenuActivity activity = open();
        assertTrue(activity.getWindow().getDecorView().findViewWithTag("WORDS") instanceof ShadowedTitleLabel);
        SelectorView<Integer> size = activity.findViewById(R.id.sizeSelectorView);
        SelectorView<TimeOption> time = activity.findViewById(R.id.timeLimitSelectorView);
        SelectorView<Integer> players = activity.findViewById(R.id.playerNumberSelectorView);
        assertEquals(Arrays.asList("3×3", "1:30+", "1"), Arrays.asList(shown(size), shown(time), shown(players)));

        // From 3×3, the first decrease reaches 2×2, the first item, and the extra presses leave it
        // there.
        click(size, R.id.decreaseImageButton, 3);
        assertEquals("2×2", shown(size));
        assertEquals(Integer.valueOf(2), size.getItem());
        assertFalse(size.findViewById(R.id.decreaseImageButton).isEnabled());
        // Six increases from 2 reach 6×6, the last size, where the increase button is disabled.
        click(size, R.id.increaseImageButton, 6);
        assertEquals("6×6", shown(size));
        assertFalse(size.findViewById(R.id.increaseImageButton).isEnabled());
        // Ten increases from 1:30+ run past the end to ∞, whose item is null.
        click(time, R.id.increaseImageButton, 10);
        assertEquals("∞", shown(time));
        assertNull(time.getItem());
        // Four steps back from ∞ land on 180 seconds without extra time, as checked after
        // reopening.
        click(time, R.id.decreaseImageButton, 4);
        click(players, R.id.decreaseImageButton, 1);
        // Players stay at 1 on the decrease and then reach 3.
        click(players, R.id.increaseImageButton, 2);

        // A second instance reads the stored choices, so all three carry over.
        MainMenuActivity again = open();
        assertEquals(Integer.valueOf(6), ((SelectorView<Integer>) again.findViewById(R.id.sizeSelectorView)).getItem());
        assertEquals(new TimeOption(180, false), ((SelectorView<TimeOption>) again.findViewById(R.id.timeLimitSelectorView)).getItem());
        assertEquals("3", shown(again.findViewById(R.id.playerNumberSelectorView)));
    }

    @Test
    public void menuOpensByCornerButtonAndMenuKeyAndBackClosesItBeforeTheApp() {
        MainMenuActivity activity = open();
        View menu = activity.findViewById(R.id.menuContainer);
        assertFalse(menu.isShown());
        activity.findViewById(R.id.menuButton).performClick();
        assertTrue(menu.isShown());
        // Back closes the open menu without finishing; the later back, with nothing open, finishes
        // the activity.
        activity.onBackPressed();
        assertFalse(menu.isShown());
        assertFalse(activity.isFinishing());

        // The menu key toggles the same container open and shut.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(menu.isShown());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(menu.isShown());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherLanguagesListsTheOtherAppsWithFlagsAndOpensTheChosenOnesListing() {
        MainMenuActivity activity = open();
        ListView list = languages(activity).getListView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is a TextView with a flag as its end compound drawable.
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            shown.add(row.getText().toString());
            assertNotNull(row.getCompoundDrawablesRelative()[2]);
        }
        assertEquals(Arrays.asList("Russian", "Hungarian"), shown);

        // Position 1 is Hungarian. Without activity checks, the store intent is recorded even
        // though nothing resolves it, and the menu stays open.
        shadowOf(list).performItemClick(1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=words.gui.android", store.getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aChosenLanguageOpensItsInstalledAppElseTheWebPageElseSaysNothingCanOpenIt() {
        // checkActivities(true) makes a start with no resolving activity fail, so in this bare
        // environment neither the store nor the web intent can open and a toast reports it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        MainMenuActivity activity = open();
        shadowOf(languages(activity).getListView()).performItemClick(1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.browserNotFound), ShadowToast.getTextOfLatestToast());

        ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
        // Registering a browser for http VIEW intents lets the web fallback resolve, so that page
        // opens instead and the menu stays.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        shadowOf(languages(activity).getListView()).performItemClick(1);
        assertEquals("http://play.google.com/store/apps/details?id=words.gui.android",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // Once the Russian app has a launcher activity, choosing it starts that component
        // directly, and the menu finishes.
        ComponentName russian = new ComponentName("words.gui.android.ru", "words.gui.android.ru.Start");
        packages.addActivityIfNotPresent(russian);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(russian, launcher);
        shadowOf(languages(activity).getListView()).performItemClick(0);
        assertEquals(russian, shadowOf(activity).getNextStartedActivity().getComponent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void highScoresOpenForTheChosenSizeAndTimeAndPreferencesReplaceTheMenu() {
        MainMenuActivity activity = open();
        // Size rises to 5×5 and time steps back five times from 1:30+ to 30 seconds without extra
        // time.
        click(activity.findViewById(R.id.sizeSelectorView), R.id.increaseImageButton, 2);
        click(activity.findViewById(R.id.timeLimitSelectorView), R.id.decreaseImageButton, 5);
        choose(activity, 2);
        Intent scores = shadowOf(activity).getNextStartedActivity();
        assertEquals(HighScoreListActivity.class.getName(), scores.getComponent().getClassName());
        HighScoreArgs args = (HighScoreArgs) scores.getSerializableExtra(ExtrasActivity.extraKeyPrefix(HighScoreListActivity.class));
        // args.mode carries the chosen size 5, and args.game carries the time option.
        assertEquals(5, args.mode);
        assertEquals(new TimeOption(30, false), args.game);

        // Item 3 opens preferences and finishes the menu, so the preferences screen replaces it.
        choose(activity, 3);
        assertEquals(PreferencesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
