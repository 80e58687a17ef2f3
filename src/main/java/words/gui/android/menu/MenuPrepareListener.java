/*
 * Callback through which the host activity adds its entries to an empty menu panel.
 */
package words.gui.android.menu;

public interface MenuPrepareListener {
    void onMenuPrepare(MenuPanel menu);
}
