/*
 * Opens the help screen the way a player does, from the main menu's corner button and its second
 * item. It checks the header, that the help text starts with its title and ends with the installed
 * package's version name, and that Close finishes the screen.
 */
package words.gui.android.activities.info;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import words.gui.android.Screens;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.en.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void helpFromMainMenuShowsHeaderTextWithVersionAndCloses() throws Exception {
        ActivityController<MainMenuActivity> controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
        controller.windowFocusChanged(true);
        MainMenuActivity menu = controller.get();
        menu.findViewById(R.id.menuButton).performClick();
        ((ViewGroup) menu.findViewById(R.id.menuContainer)).getChildAt(2).performClick();
        InfoActivity help = Screens.next(menu);

        assertEquals("Help", ((TextView) help.findViewById(R.id.headerTextView)).getText().toString().trim());
        String text = ((TextView) help.findViewById(R.id.helpTextView)).getText().toString();
        assertTrue(text.startsWith("How to play"));
        // The version comes from PackageInfo, so the help text must end with the package's own
        // versionName.
        assertTrue(text.endsWith("Version " + help.getPackageManager().getPackageInfo(help.getPackageName(), 0).versionName));
        Button close = help.findViewById(R.id.closeButton);
        assertEquals("Close", close.getText().toString());
        close.performClick();
        // Close finishes the help screen without starting another one.
        assertTrue(help.isFinishing());
    }
}
