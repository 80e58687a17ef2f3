/*
 * Paints a screen-sized grid of rounded square tiles on black, each with a random letter from
 * AppConfig's letter range, for ScreenCapture to capture. Subclasses choose each tile's colour
 * through getHue and getValue, and may override getSaturation and prepare. prepare runs once per
 * drawing, after columns and rows are known and before any tile is coloured. Unless flat, each
 * tile is raised over a darker shadow by an amount that grows with its brightness.
 */
package words.gui.android.support;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.Random;

import common.util.ScreenCapture;
import common.util.TextMeasure;
import app.util.random.Randoms;
import words.gui.android.AppConfig;
import words.gui.android.en.R;

public abstract class RandomLetterBackground extends ScreenCapture {
    /**
     * Set in drawContent before prepare and the colour callbacks, which divide by rows.
     */
    protected int columns, rows;
    protected Random random = Randoms.current();
    protected final boolean flat;

    public RandomLetterBackground(boolean flat) {
        super();
        this.flat = flat;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint, Activity activity, int width, int height) {
        paint.setColor(Color.BLACK);
        canvas.drawRect(new Rect(0, 0, width, height), paint);

        // The resource column count fixes the square tile size, e.g. width 1080 with 10 columns
        // gives 108 px tiles and 81 px text.
        columns = activity.getResources().getInteger(R.integer.background_blocks);
        float blockLength = (float) width / columns;

        paint.setTextSize(blockLength * 3 / 4);
        Rect bounds = TextMeasure.measureTextBounds(paint);
        paint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        paint.setTextAlign(Paint.Align.CENTER);

        // Rows are rounded down and the loop runs to rows inclusive to cover the leftover strip:
        // height 1920 with 108 px tiles gives 17 rows and 18 drawn.
        rows = (int) (height / blockLength);

        prepare();

        RectF rect = new RectF();
        char[] letterRange = AppConfig.getLetterRange();

        for (int j = 0; j <= rows; j++) {
            for (int i = 0; i < columns; i++) {
                float hue = getHue(i, j);
                // The letter uses half of the block's value (brightness) and saturation, on the same
                // hue.
                float value = getValue(i, j);
                float saturation = getSaturation(i, j, hue);
                int backColor = Color.HSVToColor(new float[]{hue, saturation, value});
                int textColor = Color.HSVToColor(new float[]{hue, saturation / 2, value / 2});
                // The nextInt bound is the range length, so both ends of letterRange are included.
                char letter = (char) (random.nextInt(letterRange[1] - letterRange[0] + 1) + letterRange[0]);
                float left = i * blockLength;
                float top = j * blockLength;
                float side = blockLength * 0.9f;
                float bottom = top + side;
                rect.set(left, top, left + side, bottom);
                // Lift in pixels grows with the value above 0.15, e.g. value 0.35 on a 108 px tile
                // gives 21.6 px; values under 0.15 shift the tile down.
                float shadowOffset = flat ? 0 : (value - 0.15f) * blockLength;

                if (!flat) {
                    paint.setColor(textColor);
                    canvas.drawRoundRect(rect, blockLength * 0.1f, blockLength * 0.1f, paint);
                }

                // Undone after drawing, so offsets do not accumulate across tiles.
                canvas.translate(0, -shadowOffset);
                paint.setColor(backColor);
                canvas.drawRoundRect(rect, blockLength * 0.1f, blockLength * 0.1f, paint);
                paint.setColor(textColor);
                // The baseline sits above the bottom by half the gap between the tile side and the
                // measured text height, centring the letter vertically.
                canvas.drawText(String.valueOf(letter), left + side / 2, bottom - (side - bounds.height()) / 2, paint);
                canvas.translate(0, shadowOffset);
            }
        }
    }

    protected void prepare() {
    }

    protected abstract float getValue(int x, int y);

    // Saturation of a block; a negative hue gives grey blocks.
    protected float getSaturation(int x, int y, float hue) {
        // Otherwise 0.90–0.95 on the top row, falling by up to 0.05 on the last row.
        return !(hue < 0) ? 0.90f + random.nextFloat() * 0.05f - (float) y / rows * 0.05f :
                0.0f;
    }

    protected abstract float getHue(int x, int y);
}
