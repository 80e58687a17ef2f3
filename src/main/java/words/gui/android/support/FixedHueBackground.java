/*
 * Colours background tiles around one fixed hue, with brightness fading towards the bottom row; a
 * negative hue gives grey tiles.
 */
package words.gui.android.support;

public class FixedHueBackground extends RandomLetterBackground {
    protected float hue;

    public FixedHueBackground(float hue) {
        this(hue, false);
    }

    public FixedHueBackground(float hue, boolean flat) {
        super(flat);
        this.hue = hue;
    }

    @Override
    protected float getValue(int x, int y) {
        // Value drops by up to 0.08 from the top row to the last: non-flat tiles span 0.15–0.35 on
        // row 0 and 0.07–0.27 on the last, while flat tiles are darker and vary less.
        return (flat ? 0.13f : 0.15f) + random.nextFloat() * (flat ? 0.05f : 0.20f) - (float) y / rows * 0.08f;
    }

    @Override
    protected float getHue(int x, int y) {
        if (hue < 0) {
            return hue;
        }
        // The spread grows with the row: row 0 always gets hue - 10, and the last row hue ± 10;
        // below 0 wraps, so hue 5 on row 0 gives 355.
        float result = hue + random.nextFloat() * 20f * y / rows - 10f;
        return (result < 0 ? result + 360f : result) % 360;
    }
}
