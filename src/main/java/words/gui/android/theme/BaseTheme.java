/*
 * Builds a theme's palette from one base colour: a darker body colour, a shadow derived from that
 * body colour, and a button theme from a shifted base. Default greys for text, dividers and icons
 * sit in protected fields that subclasses overwrite after calling the constructor. The background
 * is a hue-sweep capture unless the two-argument constructor supplies another.
 */
package words.gui.android.theme;

import common.util.ScreenCapture;
import common.util.ColorUtils;
import common.view.button.ButtonTheme;
import common.view.button.ColorButtonTheme;
import words.gui.android.support.HueSweepBackground;
import words.gui.android.views.ThemeColors;

public class BaseTheme implements ThemeColors {
    protected int textColor = 0xFFFFFFFF;
    protected int grayColor = 0xFF444444;
    protected int blackColor = 0xFF000000;
    protected int lightGrayColor = 0xFFCCCCCC;
    protected int dividerColor = 0xFFCCCCCC;
    protected int iconColor = 0xFF444444;
    public final int baseColor;
    protected int bodyColor;
    protected int shadowColor;

    protected ScreenCapture background;
    protected ButtonTheme buttonTheme;

    public ButtonTheme getButtonTheme() {
        return buttonTheme;
    }

    public BaseTheme(int baseColor) {
        this.baseColor = baseColor;

        background = new HueSweepBackground();

        // shadowColor is computed from bodyColor, so this order matters; changing baseColor shifts
        // body, shadow and button colours together.
        bodyColor = ColorUtils.adjustValue(baseColor, -0.2f);
        shadowColor = ColorUtils.scaleRgb(bodyColor, 0.53f);
        buttonTheme = new ColorButtonTheme(ColorUtils.adjustHsv(baseColor, -0.15f, -0.22f));
    }

    public BaseTheme(int baseColor, ScreenCapture background) {
        // The one-argument constructor runs first, so its hue-sweep background is created and then
        // replaced.
        this(baseColor);
        this.background = background;
    }

    @Override
    public int getBodyColor() {
        return bodyColor;
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public int getDividerColor() {
        return dividerColor;
    }

    @Override
    public int getIconColor() {
        return iconColor;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    @Override
    public int getBlackColor() {
        return blackColor;
    }

    @Override
    public int getGrayColor() {
        return grayColor;
    }

    @Override
    public int getLightGrayColor() {
        return lightGrayColor;
    }

    public ScreenCapture getBackground() {
        return background;
    }

    /**
     * The foreground colour is the text colour, so setting textColor in a subclass changes both.
     */
    @Override
    public int getForegroundColor() {
        return textColor;
    }
}
