/*
 * Supplies, as ints, the nine colours the board drawing reads; implementations only return values,
 * and which tile state uses which colour is set out in the type's comment.
 */
package words.gui.android.views;

/**
 * The colours FieldView draws the board with. Plain tiles: body fill, icon border, text letters
 * with the shadow glow. Selected and hinted tiles: gray fill, light gray border; selected letters
 * in the divider colour with the black glow, hinted ones in the text colour. The last hinted tile
 * shows its letter in the foreground colour.
 */
public interface ThemeColors {
    int getBodyColor();
    int getShadowColor();
    int getDividerColor();
    int getIconColor();
    int getTextColor();
    int getBlackColor();
    int getGrayColor();
    int getLightGrayColor();
    int getForegroundColor();
}
