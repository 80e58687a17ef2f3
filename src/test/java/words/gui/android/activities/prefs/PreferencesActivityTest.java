/*
 * Opens the settings screen from the main menu and checks that its rows show and store what the
 * game later reads, and that backup and restore reach their error toasts. openFromMainMenu sets
 * the settings and list fields that every helper uses, so each test must call it first. Rows are
 * found by preference key through the list adapter. click and longClick drive the ListView the way
 * a tap would, and enterBackupId and awaitToasts handle the dialogs and toasts that follow.
 */
package words.gui.android.activities.prefs;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import common.preference.ColoredPreferenceCategory;
import words.engine.LetterGrid;
import words.gui.android.Screens;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.en.R;
import words.gui.android.support.Preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {
    private PreferencesActivity settings;
    private ListView list;

    /** Main menu, its menu button, then its last item: the settings. */
    private void openFromMainMenu() throws Exception {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        // Window focus is given before the menu button is pressed; the settings entry is then
        // taken as the last child of menuContainer.
        controller.windowFocusChanged(true);
        MainMenuActivity menu = controller.get();
        menu.findViewById(R.id.menuButton).performClick();
        ViewGroup items = menu.findViewById(R.id.menuContainer);
        items.getChildAt(items.getChildCount() - 1).performClick();
        settings = Screens.next(menu);
        list = settings.findViewById(android.R.id.list);
    }

    /**
     * Scans the adapter in order for the row whose Preference key matches. A missing key fails the
     * test with an AssertionError instead of returning -1, and every item is cast to Preference.
     */
    private int row(String key) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) return i;
        }
        throw new AssertionError("no row " + key);
    }

    private Preference pref(String key) {
        return (Preference) list.getAdapter().getItem(row(key));
    }

    private void click(String key) {
        int i = row(key);
        // performItemClick needs a row view, so a fresh one is built from the adapter; the looper
        // is then idled so that dialogs and started screens appear.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        Screens.idle();
    }

    private void longClick(String key) {
        int i = row(key);
        // Calls the long-click listener directly and passes the position as the id too; it does
        // not idle afterwards.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
    }

    private void enterBackupId(String id) {
        // Types the id into the edit text of the latest dialog and confirms it with the positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Screens.editText(dialog.getWindow().getDecorView()).setText(id);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private void awaitToasts(int count) throws InterruptedException {
        // Polls up to 400 times at 25 ms, idling between polls, then checks the count exactly, so
        // an extra toast also fails.
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(25);
            Screens.idle();
        }
        assertEquals(count, ShadowToast.shownToastCount());
    }

    @Test
    public void settingsShowAndApplyWhatTheGameReads() throws Exception {
        openFromMainMenu();
        View category = list.getAdapter().getView(0, null, list);
        assertTrue(list.getAdapter().getItem(0) instanceof ColoredPreferenceCategory);
        // The first row is a coloured category whose background must match the settings screen's
        // background colour.
        assertEquals(settings.getBackgroundColor(), ((ColorDrawable) category.getBackground()).getColor());

        assertEquals("Player 1", pref("playerName0").getSummary());
        click("playerName0");
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.cancel), nameDialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        Screens.editText(nameDialog.getWindow().getDecorView()).setText("Anna");
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("Anna", pref("playerName0").getSummary());
        // A GameSession built after the change takes the stored name for round 0's player, which
        // shows the setting reaches the game.
        GameSession game = new GameSession(settings, Collections.emptyMap(), new LetterGrid(4), null, 3, 1,
                Preferences.HintMode.NEVER);
        assertEquals("Anna", game.getRounds().get(0).getName());

        assertEquals("Sometimes", pref("hintMode").getSummary());
        click("hintMode");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        Screens.idle();
        assertEquals("Never", pref("hintMode").getSummary());
        assertEquals(Preferences.HintMode.NEVER, Preferences.getInstance(settings).getHintMode());

        PackageInfo info = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0);
        // The version row's title is built from the package's versionName and versionCode.
        assertEquals("Words " + info.versionName + " (" + info.versionCode + ")", pref("version").getTitle().toString());
        click("version");
        assertEquals("market://details?id=words.gui.android.en",
                shadowOf(settings).getNextStartedActivity().getDataString());

        click("privacyPolicy");
        InfoActivity privacy = Screens.next(settings);
        assertTrue(((TextView) privacy.findViewById(R.id.helpTextView)).getText().toString()
                .startsWith("What is kept on your device"));

        click("sensorOrientation");
        // The sensorOrientation tap is applied at once to the requested orientation of the
        // settings activity.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, settings.getRequestedOrientation());

        settings.onBackPressed();
        // Back starts the main menu again and finishes the settings screen.
        Intent back = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backupAndRestoreEndInTheirErrorPathAndLongPressCopiesDetails() throws Exception {
        openFromMainMenu();
        click("backup");
        // Backup is expected to fail here, with export_error as the only toast.
        awaitToasts(1);
        assertEquals(settings.getString(R.string.export_error), ShadowToast.getTextOfLatestToast());

        // Marks "777" as used. The empty id entered first must add no toast, since after it and
        // "777" only two toasts exist in all.
        Preferences.getInstance(settings).addBackupId("777");
        click("restore");
        enterBackupId("");
        click("restore");
        enterBackupId("777");
        awaitToasts(2);
        assertEquals(settings.getString(R.string.import_id_already_used), ShadowToast.getTextOfLatestToast());

        // A long press on restore with an unused id ends in import_error, then copies the error
        // details to the clipboard and shows a toast for that, which brings the count to four.
        longClick("restore");
        enterBackupId("12345");
        awaitToasts(4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowToast.showedToast(settings.getString(R.string.import_error)));
        assertEquals(settings.getString(R.string.error_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("IOException"));
        // The failed restore must not mark "12345" as used.
        assertFalse(Preferences.getInstance(settings).isBackupId("12345"));
    }
}
