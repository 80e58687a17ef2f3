/*
 * Draws one found word as inline text followed by a grid of small colored squares, one per entry
 * in colors, laid out two to a column. getSize measures the label and box geometry, caches the
 * four numbers in the activity under the word, and leaves them in fields. draw then reads those
 * fields, so getSize must run before draw: totalWidth is an Integer that stays null until then.
 * When the activity reports the word as selected, draw paints a rounded highlight behind the whole
 * tag.
 */
package words.gui.android.activities.result;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import java.util.List;

import words.gui.android.AppConfig;
import words.gui.android.support.UiHelper;

class WordTagSpan extends ReplacementSpan {

    /**
     * Supplies the selection state and the per-word size cache shared by every span of the same
     * word.
     */
    private final ResultActivity activity;
    private String word;
    private List<Integer> colors;
    /**
     * Number of rounds, compared with colors.size() to tell whether the word was found in every
     * round.
     */
    private int total;
    
    private int gap;
    private int boxSize;
    private int textWidth;
    private Integer totalWidth;
    private String label;
    
    WordTagSpan(ResultActivity activity, String word, int total, List<Integer> colors) {
        this.activity = activity;
        this.word = word;
        this.total = total;
        this.colors = colors;
        this.label = AppConfig.getTextStyle().format(word);
    }

    /**
     * Used by both getSize and draw, so the measured width matches the drawn text.
     */
    private void applyTypeface(Paint paint) {
        paint.setTypeface(AppConfig.getTextStyle().getTypeface(foundInAllRounds()));
    }

    /**
     * Compact tags draw only the label, with no box grid: either no colors at all or at most two
     * rounds.
     */
    private boolean isCompact() {
        return colors.size() == 0 || total <= 2;
    }
    
    private boolean foundInAllRounds() {
        return colors.size() == total;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        int color;
        paint.setAntiAlias(true);

        boolean selected = activity.isWordSelected(word);

        // The highlight reaches an eighth of the line height past each side of the tag; with a
        // line height of 32 that is 4 pixels, a corner radius of about 4.3 and a border of 2.
        if (selected) {
            float selectSideInc = (bottom - top) / 8f;
            RectF rect = new RectF(x - selectSideInc, top, x + totalWidth + selectSideInc, bottom - 1);
            float radius = rect.height() / 7.5f;
            paint.setColor(0xFF282828);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setColor(0xFF808080);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(rect.height() / 16f);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        // Text color by case: white when every round found the word, gray when none did, the
        // single round's theme color when compact, and near-white otherwise, where the boxes carry
        // the colors.
        if (foundInAllRounds())
            color = Color.WHITE;
        else if (colors.size() == 0)
            color = selected ? 0xFFC0C0C0 : 0xFF909090;
        else if (isCompact())
            color = UiHelper.getInstance().getColorTheme(colors.get(0)).getBodyColor();
        else
            color = 0xFFF0F0F0;
        paint.setColor(color);
        applyTypeface(paint);

        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(label, 0, label.length(), x, y, paint);

        if (isCompact())
            return;
        
        // Draw the color boxes in two rows after the text
        paint.setAntiAlias(false);
        paint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect();
        // Index i goes to column i/2 and row i%2. Row 0 has its bottom edge on the baseline y, and
        // row 1 sits one boxSize plus gap above it, so i=3 lands in column 1 of the upper row.
        for (int i = 0; i < colors.size(); ++i) {
            int col = i / 2;
            int row = i % 2;

            int rectLeft = textWidth + gap + (int) (x + col * (boxSize + gap));
            int rectTop = y - row * (gap + boxSize) - boxSize;

            rect.set(rectLeft, rectTop, rectLeft + boxSize, rectTop + boxSize);
            paint.setColor(UiHelper.getInstance().getColorTheme(colors.get(i)).getBodyColor());
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A cached entry for this word overrides fresh measurement; the array order is gap,
        // boxSize, textWidth, totalWidth.
        Integer[] cachedSizes = activity.getTagSizes(word);
        if (cachedSizes != null) {
            gap = cachedSizes[0];
            boxSize = cachedSizes[1];
            textWidth = cachedSizes[2];
            totalWidth = cachedSizes[3];
        }
        else {
            this.applyTypeface(paint);
            textWidth = Math.round(paint.measureText(this.label));
            if (this.isCompact())
                totalWidth = textWidth;
            else {
                paint.setTypeface(Typeface.DEFAULT);
                // Box size is based on the width of "w" in the default typeface, so two boxes and
                // a gap fill one such cell. With a cell of 20: gap = max(1, 4) = 4 and boxSize =
                // (20-4)/2 = 8.
                int cellWidth = (int) paint.measureText("w");
                gap = Math.max(1, (int) (cellWidth * 0.2));
                boxSize = (cellWidth - gap) / 2;
                // One column per two colors, rounded up. Three colors give (3+1)/2 = 2 columns, so
                // 2*(4+8) = 24 pixels are added after the text.
                totalWidth = textWidth + (gap + boxSize) * ((colors.size() + 1) / 2);
            }
            activity.putTagSizes(word, new Integer[] {gap, boxSize, textWidth, totalWidth});
        }
        return totalWidth;
    }
}
