/*
 * Draws a pause symbol as two rounded bars, repeated six times with a growing inset so the layers
 * form rings. The outer rings are translucent dark shadows, the middle ones use the theme colour
 * set through setColor, and the innermost are light grey.
 */
package words.gui.android.activities.pause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import common.util.ColorUtils;

public class PauseImageView extends View {

	protected RectF bounds = new RectF();

	protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected int color = 0xff6699ff;

	public PauseImageView(Context context) {
		this(context, null);
	}

	public PauseImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PauseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void drawPauseBars(Canvas canvas, float padding, int color) {
		paint.setColor(color);

		// The padding is a fraction of the view width. The left bar spans 0 to 0.44 of the width
		// and the right bar 0.56 to the edge, each shrunk by the padding on every side: width 100
		// with padding 0.02 gives a left bar from x 2 to 42. The corner radius is a tenth of the
		// bar's width.
		padding *= getWidth();
		bounds.set(padding, padding, getWidth() / 5f * 2.2f - padding, getHeight() - padding);
		canvas.drawRoundRect(bounds, bounds.width() / 10f, bounds.width() / 10f, paint);
		bounds.set(getWidth() / 5f * 2.8f + padding, padding, getWidth() - padding, getHeight() - padding);
		canvas.drawRoundRect(bounds, bounds.width() / 10f, bounds.width() / 10f, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layers are drawn from largest to smallest, each covering the middle of the one before.
		// This leaves rings of translucent black, the colour at half brightness, the colour
		// itself, then two greys in the centre.
		drawPauseBars(canvas, 0.000f, 0x60000000);
		drawPauseBars(canvas, 0.020f, 0xa0000000);
		drawPauseBars(canvas, 0.040f, ColorUtils.scaleRgb(color, 0.5f));
		drawPauseBars(canvas, 0.060f, color);
		drawPauseBars(canvas, 0.080f, 0xffb0b0b0);
		drawPauseBars(canvas, 0.100f, 0xffd0d0d0);
	}

	protected void setColor(int color) {
		this.color = color;
	}
}
