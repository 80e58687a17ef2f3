/*
 * A Button whose whole appearance, label included, is drawn by a ButtonPainter, because onDraw
 * never calls super. Each constructor creates the painter, and the painter clears the standard
 * background. A theme change or a change of pressed state invalidates the view, so the painter
 * redraws with the new colors.
 */
package common.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

public class RoundedRectButton extends Button {

	private ButtonPainter painter;
	
	public RoundedRectButton(Context context) {
		super(context);
		painter = new ButtonPainter(this);
	}

	public RoundedRectButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		painter = new ButtonPainter(this);
	}

	public RoundedRectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		painter = new ButtonPainter(this);
	}
	
	@Override
	protected void drawableStateChanged() {
		// forces a redraw when we get touched
		invalidate();
		super.drawableStateChanged();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		painter.draw(canvas);
	}
	
	public void setTheme(ButtonTheme theme)
	{
		painter.setTheme(theme);
		invalidate();
	}
}
