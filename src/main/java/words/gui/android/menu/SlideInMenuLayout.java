/*
 * Lays out menu children over a transparent background and paints a blurred dark rectangle behind
 * them as a drop shadow. The rectangle is inset by half the menu shadow dimension on the sides
 * away from the parent edges it is aligned to. Those edges are read from its RelativeLayout rules
 * at every draw.
 */
package words.gui.android.menu;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import common.util.ViewUtils;

import words.gui.android.en.R;

public class SlideInMenuLayout extends LinearLayout {
    private Paint shadowPaint;
    private float shadowRadius;
    private RectF shadowBounds = new RectF();

    public SlideInMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewUtils.useSoftwareLayer(this);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is built on the first draw and reused afterwards; shadowRadius is set together
        // with it.
        if (shadowPaint == null) {
            shadowRadius = getContext().getResources().getDimension(R.dimen.menu_shadow_size) * 0.5f;
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            shadowPaint.setStyle(Paint.Style.FILL);
            shadowPaint.setMaskFilter(new BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL));
            shadowPaint.setColor(0xC0000000);
        }

        // The cast requires the view to sit in a RelativeLayout. With a shadow dimension of 16,
        // the radius is 8, and left plus bottom alignment gives bounds from (0, 8) to (width-8,
        // height).
        int[] rules = (((RelativeLayout.LayoutParams) getLayoutParams())).getRules();

        // Leave room for the blurred shadow on the sides facing away from the parent edges
        if (rules[RelativeLayout.ALIGN_PARENT_LEFT] == RelativeLayout.TRUE) {
            shadowBounds.left = 0;
            shadowBounds.right = getWidth() - shadowRadius;
        } else {
            shadowBounds.left = shadowRadius;
            shadowBounds.right = getWidth();
        }

        if (rules[RelativeLayout.ALIGN_PARENT_BOTTOM] == RelativeLayout.TRUE) {
            shadowBounds.top = shadowRadius;
            shadowBounds.bottom = getHeight();
        } else {
            shadowBounds.top = 0;
            shadowBounds.bottom = getHeight() - shadowRadius;
        }

        canvas.drawRect(shadowBounds, shadowPaint);
        super.onDraw(canvas);
    }
}
