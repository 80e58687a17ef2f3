package words.gui.android.activities.startup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.support.Preferences;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    @Test
    public void firstStartLoadsDictionaryAsksConsentThenOpensMainMenu() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog privacy = Screens.awaitDialog();
        assertNotNull(DictionaryRegistry.getInstance(activity).getDictionary());
        assertFalse(Preferences.getInstance(activity).isPrivacyPolicyConsented());

        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertTrue(Preferences.getInstance(activity).isPrivacyPolicyConsented());
        assertTrue(Screens.next(activity) instanceof MainMenuActivity);
        assertTrue(activity.isFinishing());
    }
}
