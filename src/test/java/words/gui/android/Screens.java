/*
 * Helpers that move Robolectric tests between screens as the launcher would. Each wait idles the
 * main looper, checks, then sleeps, so work on other threads can post back. awaitDialog and
 * awaitNext fail the test if nothing shows within their tries, and next builds and sets up
 * whatever activity the given one started.
 */
package words.gui.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers that stand in for the launcher: idle the main thread, wait for a dialog, and build
 * the activity that one screen started.
 */
public final class Screens {
    private Screens() {}

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until an alert dialog shows (the dictionary loads off the main thread). */
    public static AlertDialog awaitDialog() throws InterruptedException {
        // 2400 tries 50 ms apart allow about two minutes before the test fails.
        for (int i = 0; i < 2400; i++) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showed");
    }

    /** Idles the main looper until {@code from} starts an activity, polling {@code tries} times 25 ms apart (work off the main thread may come first). */
    public static Intent awaitNext(Activity from, int tries, String what) throws InterruptedException {
        Intent intent = null;
        // Stops at the first started intent; the 4800 tries from next allow about two minutes, and
        // the 2400 used by the ad test about one.
        for (int i = 0; i < tries && intent == null; i++) {
            idle();
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) Thread.sleep(25);
        }
        assertNotNull(what, intent);
        return intent;
    }

    /** The first EditText in a view tree, such as a dialog's. */
    public static EditText editText(View view) {
        // Searches depth first in child order, returning the earliest EditText in the tree, or
        // null when there is none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Builds, as the launcher would, the activity that {@code from} started, waiting up to 2 minutes for it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws InterruptedException, ClassNotFoundException {
        Intent intent = awaitNext(from, 4800, "no activity started");
        // The cast is unchecked, so a caller expecting a different activity type gets a
        // ClassCastException where it assigns the result.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
