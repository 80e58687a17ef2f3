/*
 * Draws rounded, outlined squares that start below the bottom edge and drift upward while
 * spinning, each in a hue taken from a supplied list or chosen at random. Nothing is drawn until
 * setColors is called. The first draw after that creates the particles from the current view size.
 * Every draw then paints them, advances them and posts a runnable that invalidates the view again,
 * so the loop keeps itself going at about one frame per 40 ms.
 */
package words.gui.android.activities.result;

import app.util.random.Randoms;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import common.util.ColorUtils;

import java.util.List;
import java.util.Random;

import words.gui.android.support.UiHelper;

/**
 * A widget showing rotating particles that rise from below its bottom edge
 */
public class ParticleView extends View {

    private static final int SHAPE_COUNT = 100;

    private List<Integer> colorList;
    private Particle particles[];
    private int viewWidth;
    private int viewHeight;
    private boolean started = false;
    private Random random = Randoms.current();
    private RectF bounds = new RectF();
    /**
     * -1 marks that no frame has been drawn yet, so the first frame gets no delay and no speed-up.
     */
    private long lastFrameTime = -1, frameDelta = -1;
    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG), strokePaint;

    private Handler handler;
    private Runnable frameRunnable;

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xa0000000);
        handler = new Handler();
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        };
    }

    /**
     * The body runs only once, so sizes and colours come from the first draw; a later resize or a
     * later setColors call does not change them. Stroke width is a 120th of the view width but at
     * least 2, e.g. 10 px for a 1200 px wide view.
     */
    private void initParticles() {
        if(particles == null) {
            particles = new Particle[SHAPE_COUNT];
            viewWidth = getWidth();
            viewHeight = getHeight();
            strokePaint.setStrokeWidth(Math.max(2, viewWidth / 120f));

            for(int i = 0; i < SHAPE_COUNT; i++) {
                particles[i] = new Particle(i, colorList);
            }
        }
    }

    /**
     * Entries are passed one by one to UiHelper.getHue when particles pick their colours, and a
     * null list gives random hues instead. Setting started and invalidating begins the draw loop.
     */
    public void setColors(List<Integer> roundIndices) {
        colorList = roundIndices;
        started = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(!started) {
            // colors not yet set
            return;
        }

        initParticles();

        for(int i = 0; i < SHAPE_COUNT; i++) {
            particles[i].draw(canvas);
        }

        float multiplier = 1;
        long now = System.currentTimeMillis();
        long delay = 0;
        if(lastFrameTime != -1) {
            frameDelta = now - lastFrameTime;
            // Aims for 40 ms between frames. A 25 ms frame waits 15 ms. A 60 ms frame waits 1 ms
            // and moves everything 1.5 times as far, so the motion per unit of time stays the
            // same.
            long delayTry = 40 - frameDelta;
            delay = delayTry < 0 ? 1 : delayTry;
            if(frameDelta > 40) {
                multiplier = (float) frameDelta / 40f; // catch up after a slow frame
            }
        }
        lastFrameTime = System.currentTimeMillis();

        for(int i = 0; i < SHAPE_COUNT; i++) {
            particles[i].update(multiplier);
        }
        handler.postDelayed(frameRunnable, delay);
    }

    protected class Particle {

        int size, halfSize, color;
        float x, y;
        float rotation, rotationSpeed, riseSpeed, radius;

        public Particle(int index, List<Integer> colorList) {
            // Side length lies between width/24 and width/12 - 1, e.g. 20 to 39 px at 480 px wide.
            // The view must be at least 24 px wide and 17 px high, or nextInt gets a zero bound
            // and throws.
            size = viewWidth / 24 + random.nextInt(viewWidth / 24);
            halfSize = size / 2;
            radius = size * 0.1f;
            if(colorList == null) {
                color = ColorUtils.randomizeHue(0xC0);
            } else {
                color = ColorUtils.withRandomSaturation(0xC0, UiHelper.getInstance().getHue(colorList.get(random.nextInt(colorList.size()))));
            }
            // Rotation is in degrees per frame, between -5 and 5. Rise speed scales with view
            // height, e.g. 2.5 to 3.5 px per frame at 850 px high.
            rotationSpeed = random.nextFloat() * 10 - 5;
            riseSpeed = (random.nextFloat() + 2.5f) * viewHeight / 850;
            x = random.nextInt(viewWidth);
            // Each particle starts below the view, with every higher index placed lower by
            // height/85, plus up to height/17 of jitter, so they rise in a stream. At 850 px high,
            // particle 50 starts about 500 px lower than particle 0.
            y = viewHeight + 2 * size + index * viewHeight / 85f + random.nextInt(viewHeight / 17);
        }

        public void update(double multiplier) {
            y -= riseSpeed * multiplier;
            rotation += rotationSpeed * multiplier;
        }

        public void draw(Canvas canvas) {
            // Skips particles more than two sizes beyond the top or bottom. Nothing resets y, so a
            // particle that has risen past the top is never drawn again.
            if (!(y + 2 * size < 0 || y - 2 * size > viewHeight)) {
                canvas.save();
                canvas.rotate(rotation, x, y);
                fillPaint.setColor(color);
                bounds.set(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
                canvas.drawRoundRect(bounds, radius, radius, fillPaint);
                canvas.drawRoundRect(bounds, radius, radius, strokePaint);
                canvas.restore();
            }
        }
    }
}
