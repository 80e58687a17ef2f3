package words.gui.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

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
        for (int i = 0; i < 2400; i++) {
            idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog showed");
    }

    /** Builds, as the launcher would, the activity that {@code from} started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
