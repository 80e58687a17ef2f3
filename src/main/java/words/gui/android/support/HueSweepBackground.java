/*
 * Background whose hue sweeps through up to 180 degrees from top to bottom, starting at a random
 * hue in a random direction that prepare() picks anew for each drawing.
 */
package words.gui.android.support;

public class HueSweepBackground extends RandomLetterBackground {
    protected float baseHue;
    protected int direction;

    public HueSweepBackground() {
        super(false);
    }

    @Override
    protected float getValue(int x, int y) {
        return 0.22f + random.nextFloat() * 0.15f - (float) y / rows * 0.22f;
    }

    @Override
    public float getHue(int x, int y) {
        // Math.abs folds negatives back: base 100 with direction -1 gives -80 to -60 on the last
        // row, so hues 80 to 60.
        return Math.abs((baseHue + direction * (float) y / rows * 180f + random.nextFloat() * 20f) % 360);
    }

    @Override
    protected void prepare() {
        direction = random.nextBoolean() ? -1 : 1;
        baseHue = random.nextFloat() * 360f;
    }
}
