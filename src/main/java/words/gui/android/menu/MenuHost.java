/*
 * Binds a MenuPanel to an activity that also fills the menu through MenuPrepareListener. It routes
 * the optional on-screen menu button, the hardware menu key and outside touches to that panel.
 * setupMenu must run first; prepareMenu then fills and builds the panel.
 */
package words.gui.android.menu;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import words.gui.android.support.HapticClickListener;

public class MenuHost<T extends Activity & MenuPrepareListener> {
    protected T activity;
    protected MenuPanel panel;

    public MenuHost(T activity) {
        this.activity = activity;
    }

    public MenuPanel getPanel() {
        return panel;
    }

    /**
     * A buttonId of 0 means no on-screen button is wired, and the panel opens only by key.
     */
    public void setupMenu(int buttonId, int containerId) {
        panel = new MenuPanel(activity, containerId);

        if (buttonId != 0) {
            ImageButton menuButton = activity.findViewById(buttonId);
            menuButton.setOnClickListener(new HapticClickListener() {
                @Override
                protected void onConfirmedClick(View v) {
                    panel.show();
                }
            });
        }
    }

    /**
     * hasFocus is not read; once onMenuPrepare has added items, isEmpty is false and later calls
     * do nothing.
     */
    public void prepareMenu(boolean hasFocus) {
        if (panel != null && panel.isEmpty()) {
            activity.onMenuPrepare(panel);
            panel.buildAnimations();
        }
    }

    public boolean handleKey(int keyCode, KeyEvent event) {
        if (panel != null) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (panel.isShown()) {
                    panel.hide();
                } else {
                    panel.show();
                }

                return true;
            }
        }
        return false;
    }

    public boolean handleTouch(MotionEvent event) {
        return panel != null && panel.handleTouch(event);
    }

    /**
     * Requires setupMenu to have run, since panel is read without a null check; returns true only
     * when a visible panel was hidden.
     */
    public boolean hideMenu() {
        if (panel.isShown()) {
            panel.hide();
            return true;
        }
        return false;
    }
}
