/*
 * Tests the startup screen under Robolectric: it loads the dictionary, then shows a
 * privacy-consent dialog or goes straight to the main menu once consent is stored. Each test
 * builds a real StartupActivity and drives its dialogs through the Screens helpers. Consent lives
 * in Preferences and the dictionary in the process-wide DictionaryRegistry, so that state carries
 * from one activity to the next within a test. Back during the load must stop the loader thread
 * quietly, and user-dictionary entries stored before startup are summed up in a dialog shown
 * before the consent dialog.
 */
package words.gui.android.activities.startup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.en.R;
import words.gui.android.model.GameDatabase;
import words.gui.android.model.UserDictAction;
import words.gui.android.support.Preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * Runs both before and after every test, so each test starts without a cached dictionary and
     * leaves none behind for the next one.
     */
    @Before
    @After
    public void releaseDictionary() {
        DictionaryRegistry.release();
    }

    @Test
    public void firstStartLoadsDictionaryAsksConsentThenOpensMainMenu() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The privacy dialog is already up here, yet consent is not recorded until the player
        // presses the positive button.
        AlertDialog privacy = Screens.awaitDialog();
        assertNotNull(DictionaryRegistry.getInstance(activity).getDictionary());
        assertFalse(Preferences.getInstance(activity).isPrivacyPolicyConsented());

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertTrue(Preferences.getInstance(activity).isPrivacyPolicyConsented());
        assertTrue(Screens.next(activity) instanceof MainMenuActivity);
        // The startup screen finishes itself after starting the menu, so Back from the menu cannot
        // return to it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void splashShowsVersionAndProgressAndBackStopsTheLoad() throws Exception {
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The loader thread runs outside the test thread, so an exception it throws after Back
        // would otherwise go unnoticed; every uncaught throwable is collected here and checked to
        // be empty further down.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        StartupActivity activity;
        // The load thread posts its first step through the main queue, so holding the queue's lock
        // keeps it waiting until Back has been pressed, however fast the machine.
        synchronized (Looper.getMainLooper().getQueue()) {
            activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
            activity.onBackPressed();
        }
        // Waits for every thread whose class name ends in DictSyncThread, so the asserts below see
        // the final state of the stopped load and not a load still in progress.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().endsWith("DictSyncThread")) t.join();
        // The default handler is put back before any assert can fail, so later tests do not
        // inherit the collecting handler.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        Screens.idle();
        ProgressBar bar = activity.findViewById(R.id.progressBar);

        assertEquals("1.6.3", ((TextView) activity.findViewById(R.id.versionTextView)).getText().toString());
        assertTrue(activity.isFinishing());
        // Progress below 100 shows the load stopped partway instead of running to the end after
        // Back.
        assertTrue(bar.getProgress() < 100);
        assertEquals("[]", crashes.toString());
        // With no dialog shown and no activity started, a stopped load neither asks for consent
        // nor opens the menu.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cancellingConsentClosesWithoutItAndAStartAfterConsentGoesStraightToTheMenu() throws Exception {
        StartupActivity first = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // Cancelling the dialog, for example with Back, counts as refusing consent: the screen
        // closes and nothing is stored.
        Screens.awaitDialog().cancel();
        Screens.idle();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(Preferences.getInstance(first).isPrivacyPolicyConsented());

        StartupActivity second = Robolectric.buildActivity(StartupActivity.class).setup().get();
        Screens.awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(Screens.next(second) instanceof MainMenuActivity);

        // Clears the dialog record left by the second start, so the null check below proves that
        // the third start showed no dialog at all.
        ShadowAlertDialog.reset();
        StartupActivity third = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // No dialog appears to wait on, so this polls for the finish instead: at most 100 rounds
        // of 20 ms, about two seconds.
        for (int i = 0; i < 100 && !third.isFinishing(); i++) {
            Screens.idle();
            Thread.sleep(20);
        }
        assertTrue(Screens.next(third) instanceof MainMenuActivity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void userDictionaryEntriesTheDictionaryReflectsAreSummedUpBeforeConsent() throws Exception {
        // Stores four user-dictionary entries before the activity starts, so startup finds them
        // already in the database.
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        db.addWord("house", UserDictAction.ADD, false);
        db.addWord("tree", UserDictAction.ADD, false);
        db.addWord("qzxv", UserDictAction.DELETE, true);
        db.addWord("xyzzyq", UserDictAction.ADD, false);

        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog summary = Screens.awaitDialog();
        // The summary shows only after the load has reached full progress.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        String message = ((TextView) summary.findViewById(android.R.id.message)).getText().toString();
        // HOUSE and TREE, stored as additions, are listed as now accepted, and QZXV, stored as a
        // deletion, as no longer accepted; xyzzyq is not mentioned.
        assertEquals("The dictionary has been updated.\n\nWords now accepted:\nHOUSE, TREE"
                + "\nWords no longer accepted:\nQZXV\n\nThank you for your help!", message);
        // After the summary, xyzzyq is the only addition left in the database, so the two entries
        // listed in the summary are gone from it.
        assertEquals(Arrays.asList("xyzzyq"), db.getWords(UserDictAction.ADD));
        db.close();

        summary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog privacy = Screens.awaitDialog();
        // Confirming the summary leads to a separate privacy dialog, and the screen stays open
        // because consent is still pending.
        assertNotSame(summary, privacy);
        assertFalse(activity.isFinishing());
    }
}
