package words.gui.android.activities.startup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.support.Preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    static AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 2400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) return dialog;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void firstStartLoadsDictionaryAsksConsentThenOpensMainMenu() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog privacy = awaitDialog();
        assertNotNull(DictionaryRegistry.getInstance(activity).getDictionary());
        assertFalse(Preferences.getInstance(activity).isPrivacyPolicyConsented());

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(Preferences.getInstance(activity).isPrivacyPolicyConsented());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
