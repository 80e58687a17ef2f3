/*
 * Draws a rounded-rect button's label on top of the body that the base class paints. The label is
 * bold and centered, drawn as a dark outline stroke under a white fill that turns light gray while
 * pressed. The paints and the text height are built in readTags, which the base draw runs on the
 * first frame. For that reason draw must call super.draw before it touches them.
 */
package common.view.button;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.Button;

import common.util.TextMeasure;

public class ButtonPainter extends RoundedRectPainter<Button> {

	private Paint strokePaint;
	private Paint fillPaint;
	private int textHeight;
	
    public ButtonPainter(Button view) {
		super(view);
	}
    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    	
    	// Stroke width scales with the text size, so a 20px label gets a 3px outline.
    	strokePaint.setStrokeWidth(view.getTextSize() * 0.15f);
    	
    	fillPaint.setColor(view.isPressed() ? 0xffd0d0d0 : 0xffffffff);
    	
    	// draw the text
    	String text = view.getText().toString();
        // The baseline sits half the measured text height below the vertical center, which centers
        // the glyphs. The stroke goes first so the fill covers its inner half and only the outer
        // edge shows.
        canvas.drawText(text, viewWidth / 2f, viewHeight / 2f + textHeight / 2f, strokePaint);
        canvas.drawText(text, viewWidth / 2f, viewHeight / 2f + textHeight / 2f, fillPaint);
    }
    
    @Override
    protected void readTags()
    {
    	super.readTags();
    	
    	strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        strokePaint.setTextAlign(Paint.Align.CENTER);
        strokePaint.setColor(0xff203652);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTextSize(view.getTextSize());

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        fillPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTextSize(view.getTextSize());

        textHeight = TextMeasure.measureTextBounds(fillPaint).height();
    }
}
