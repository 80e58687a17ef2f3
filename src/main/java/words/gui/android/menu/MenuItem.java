/*
 * Holds one menu entry: the string and drawable resource ids plus the action run on click.
 */
package words.gui.android.menu;

class MenuItem {
    final int labelResId;
    final int iconResId;
    final Runnable action;

    MenuItem(int labelResId, int iconResId, Runnable action) {
        this.labelResId = labelResId;
        this.iconResId = iconResId;
        this.action = action;
    }
}
