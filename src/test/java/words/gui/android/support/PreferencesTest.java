/*
 * Checks that Preferences keeps each backup id once and looks ids up only by an exact, whole
 * match.
 */
package words.gui.android.support;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void backupIdsAreKeptOnceAndMatchedWhole() {
        Preferences prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(prefs.isBackupId("123"));
        assertTrue(prefs.addBackupId("123"));
        assertTrue(prefs.addBackupId("45"));
        // Adding an id that is already stored returns false.
        assertFalse(prefs.addBackupId("45"));
        assertTrue(prefs.isBackupId("123"));
        assertTrue(prefs.isBackupId("45"));
        assertFalse(prefs.isBackupId("12"));
        // Neither a prefix of a stored id nor the two ids joined with a comma count as a match.
        assertFalse(prefs.isBackupId("123,45"));
    }
}
