/*
 * Builds a dark variant: the base constructor runs with a gray base, then the values it derived
 * are overwritten. Light and dark greys are swapped, so text turns black on a mid-gray body.
 */
package words.gui.android.theme;

import words.gui.android.support.FixedHueBackground;

class NightTheme extends BaseTheme {
    public NightTheme() {
        super(0xFF909090);
        iconColor = 0xFF666666;
        dividerColor = 0xFF444444;
        blackColor = 0xFFD0D0D0;
        lightGrayColor = 0xFF000000;
        shadowColor = 0xFFC0C0C0;
        bodyColor = 0xFF808080;
        textColor = 0xFF000000;
        grayColor = 0xFFD0D0D0;

        // Same background as the gray theme, dimmed to 80%
        background = new FixedHueBackground(-1.0f) {
            @Override
            protected float getValue(int x, int y) {
                return super.getValue(x, y) * 0.8f;
            }
        };
    }
}
