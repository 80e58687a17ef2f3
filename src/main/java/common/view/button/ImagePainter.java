package common.view.button;

import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageButton;

/**
 * Draws a drawable centered in the rounded rectangle, darkened when pressed and darker still when
 * disabled.
 */
public class ImagePainter extends RoundedRectPainter<ImageButton> {

	private Drawable image;
	private LightingColorFilter pressedFilter;
	private LightingColorFilter disabledFilter;
	
    public ImagePainter(ImageButton view) {
		super(view);
	}
    
    @Override
    protected void clearBackground()
    {
    	// Runs from the superclass constructor, before the background is cleared. The inflated
    	// background therefore becomes the image instead of being lost.
    	image = view.getBackground();
    	super.clearBackground();
    }
    
    public void setImage(int resId) {
        image =  view.getResources().getDrawable(resId);
    }
    
    @Override
    public void draw(Canvas canvas) {
    	super.draw(canvas);
    	
    	// choose a filter if we're pressed
    	boolean isPressed = this.view.isPressed();
    	boolean isEnabled = this.view.isEnabled();
    	// A null filter at rest restores the drawable's own colors. It is reset on every draw
    	// because the state can change between draws.
    	image.setColorFilter(isEnabled ? (isPressed ? pressedFilter : null) : disabledFilter);
    	
        image.draw(canvas);
    }
    
    @Override
    protected void readTags()
    {
    	super.readTags();
    	
    	// Multiplies each color channel, e.g. 0xd0 keeps about 82% of a channel and 0x80 about
    	// half; nothing is added.
    	this.pressedFilter = new LightingColorFilter(0xffd0d0d0, 0x000000);
    	this.disabledFilter = new LightingColorFilter(0xff808080, 0x000000);
    	
    	// smaller images use a larger ratio
    	float imageRatio = (smallImage ? 3.125f : mediumImage ? 2.75f : 2.5f);
    	// This is the half-side of the image square. With contentSize 100 and no size flag, it is
    	// 40, giving an 80 px square.
    	float imageHeight = 1 / imageRatio;

    	// we can offset the image off different edges of the button, if it's left or right aligned
    	// note these are half values since they are only half of a diff
    	float xOffset = (rightAligned || leftAligned) ? (marginSize + contentSize * borderRatio) / 2 : 0;
    	float yOffset = topAligned ? -contentSize * borderRatio / 2 : 0;
    	
        Rect rectangle = new Rect();
        rectangle.top = (int) (viewHeight/2f - (contentSize*imageHeight) + yOffset);
        rectangle.bottom = (int) (viewHeight/2f + (contentSize*imageHeight) + yOffset);
        // Right alignment shifts the image right; left alignment shifts it left.
        rectangle.left = (int) (viewWidth/2f - (contentSize*imageHeight) + xOffset * (rightAligned?1:-1));
        rectangle.right = (int) (viewWidth/2f + (contentSize*imageHeight) + xOffset * (rightAligned?1:-1));
        image.setBounds(rectangle);
    }
}
