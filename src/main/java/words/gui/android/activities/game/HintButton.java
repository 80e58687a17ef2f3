/*
 * Draws a custom hint button: a bulb image with the current hint count from Preferences outlined
 * on top, or the bulb with a movie icon over it when showBulb is false. Paints and bounds are
 * built lazily on the first draw. Every draw reads the count fresh, so callers only need
 * invalidate after hints change. Pressing darkens the images and the count. show slides the button
 * in from the right and fades it in, and hide fades it out.
 */
package words.gui.android.activities.game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import common.util.TextMeasure;

import words.gui.android.support.Preferences;
import words.gui.android.en.R;

/**
 * @noinspection WeakerAccess
 */
public class HintButton extends Button {
    private float centerX;
    private float baselineY;

    private Drawable bulbDrawable;
    private Paint strokePaint, shadowPaint, fillPaint;

    private Drawable movieDrawable;
    private LightingColorFilter pressedFilter;

    private boolean visible = false;
    private boolean showBulb = true;

    public HintButton(Context context) {
        super(context);
    }

    public HintButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HintButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from onDraw because it needs the laid-out width and height; the fillPaint check makes
     * it run once, so sizes stay those of the first draw. For a height of 100 px the text is about
     * 30 px, the outline stroke 6 px, the grey shadow stroke 9 px, and the movie icon is inset 16
     * px.
     */
    private void initPaints() {
        if (fillPaint != null) return;

        bulbDrawable = getResources().getDrawable(R.drawable.bulb);
        setBackgroundColor(Color.TRANSPARENT);

        float textSize = getHeight() / 3.33f;

        centerX = getWidth() / 2.0f;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setTextSize(textSize);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setTextAlign(Paint.Align.CENTER);

        Rect bounds = TextMeasure.measureTextBounds(fillPaint);
        // Places the baseline so the digits' measured height is centred a little above mid-height.
        baselineY = getHeight() / 2.1f + bounds.height() / 2.0f;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTextSize(textSize);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeWidth(textSize * 0.2f);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setTextAlign(Paint.Align.CENTER);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setTextSize(textSize);
        shadowPaint.setColor(0xFF808080);
        shadowPaint.setStrokeWidth(textSize * 0.3f);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
        shadowPaint.setTextAlign(Paint.Align.CENTER);

        movieDrawable = getContext().getResources().getDrawable(R.drawable.movie);
        // Multiplies each colour channel by 0x80, roughly halving brightness for the pressed look.
        pressedFilter = new LightingColorFilter(0xFF808080, 0);

        int inset = getHeight() / 6;
        movieDrawable.setBounds(new Rect(inset, inset, getWidth() - inset, getHeight() - inset));
        bulbDrawable.setBounds(new Rect(0, 0, getWidth(), getHeight()));
    }

    public void hide() {
        animate().alpha(0.0f).setDuration(1000);
        visible = false;
    }

    public void show(boolean showBulb) {
        this.showBulb = showBulb;
        invalidate();

        setTranslationX(100.0f);
        animate().translationX(0.0f).alpha(1.0f).setDuration(1000);
        // The flag changes at once, not when the animation finishes.
        visible = true;
    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so the pressed filter and fill colour follow the touch state.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaints();
        bulbDrawable.setColorFilter(isPressed() ? pressedFilter : null);
        bulbDrawable.draw(canvas);

        if (showBulb) {
            String numHints = String.valueOf(Preferences.getInstance(getContext()).getHintCount());
            // The widest stroke is drawn first, so the black outline sits inside the grey shadow
            // and the white fill goes on top.
            canvas.drawText(numHints, centerX, baselineY, shadowPaint);
            canvas.drawText(numHints, centerX, baselineY, strokePaint);
            fillPaint.setColor(isPressed() ? 0xFF808080 : Color.WHITE);
            canvas.drawText(numHints, centerX, baselineY, fillPaint);
        } else {
            movieDrawable.setColorFilter(
                isPressed() ? pressedFilter : null);

            movieDrawable.draw(canvas);
        }
    }
}
