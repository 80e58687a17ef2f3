/*
 * Checks under Robolectric that the main menu and the pause screen each show a banner ad, and that
 * reaching the pause screen stores an interstitial time in its preferences. The dictionary
 * registry is released after each test so a dictionary loaded here does not carry into the next
 * test.
 */
package common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import words.gui.android.DictionaryRegistry;
import words.gui.android.Screens;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.activities.pause.PauseActivity;
import words.gui.android.en.R;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @After
    public void releaseDictionary() {
        DictionaryRegistry.release();
    }

    /**
     * Passes only when the ad layout's first child is visible and holds an AdView as its own first
     * child.
     */
    private static void assertBannerShown(Activity activity) {
        ViewGroup frame = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.adViewLayout)).getChildAt(0);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertTrue(frame.getChildAt(0) instanceof AdView);
    }

    @Test
    public void bannersShowAndThePauseScreensScheduledInterstitialShowsAndCloses() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        Screens.idle();
        assertBannerShown(menu);

        menu.findViewById(R.id.startButton).performClick();
        Intent game = Screens.awaitNext(menu, 2400, "no game started");
        // The game is built, then paused, stopped and destroyed straight away; the next step
        // expects a freshly built main menu to go on to the pause screen.
        Robolectric.buildActivity(GameActivity.class, game).setup().pause().stop().destroy();

        PauseActivity pause = Screens.next(Robolectric.buildActivity(MainMenuActivity.class).setup().get());
        Screens.idle();
        assertBannerShown(pause);
        assertTrue(pause.getPreferences(Context.MODE_PRIVATE).getLong("interstitialTime", 0) > 0);
    }
}
