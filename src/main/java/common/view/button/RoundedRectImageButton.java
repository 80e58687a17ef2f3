/*
 * An ImageButton drawn entirely by an ImagePainter, which renders the rounded body and then the
 * image, tinted when pressed or disabled. Each constructor builds the painter, which takes the
 * view's existing background as the image before clearing it. setImage and setTheme pass their
 * changes to the painter and invalidate the view, so the next onDraw shows them.
 */
package common.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RoundedRectImageButton extends ImageButton {
	
	private ImagePainter painter;
	
	public RoundedRectImageButton(Context context) {
		super(context);
		painter = new ImagePainter(this);
	}

	public RoundedRectImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		painter = new ImagePainter(this);
	}

	public RoundedRectImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		painter = new ImagePainter(this);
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
	
	public void setImage(int resId)
	{
		painter.setImage(resId);
		invalidate();
	}
	
	public void setTheme(ButtonTheme theme)
	{
		painter.setTheme(theme);
		invalidate();
	}
}
