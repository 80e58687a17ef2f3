/*
 * Paints a rounded-rectangle button background for any View, with an optional blurred drop shadow
 * and an optional border ring. Geometry and paints depend on the view's size and on
 * comma-separated tag options. They are therefore computed lazily by readTags on the first draw,
 * while viewHeight is still -1. Subclasses override readTags, calling super first, to add their
 * own layout, and they draw on top after super.draw. Colors come from the current ButtonTheme,
 * with fixed grays for disabled and black-and-white buttons.
 */
package common.view.button;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewParent;

import common.util.ViewUtils;

public abstract class RoundedRectPainter<T extends View>
{
	protected T view;
	protected ButtonTheme theme;
	
	/**
	 * Stays -1 until readTags has run, and draw uses it as the marker for "not yet measured".
	 */
	protected int viewHeight = -1;
	protected int viewWidth = -1;
	/**
	 * Ratios are fractions of the view height: on a 100px-tall view the default margin is 15px and
	 * the pressed shadow blur is 7.5px.
	 */
	protected float marginRatio = 0.15f;
	protected float marginSize;
	protected float shadowRatio = 0.075f;
	protected float contentSize;
	/**
	 * Border thickness as a fraction of contentSize, at rest and while pressed. The thinner
	 * pressed border lets the body grow slightly when touched.
	 */
	protected float borderRatio = 0.0667f;
	protected float pressedBorderRatio = 0.05f;
	
	protected float cornerRadius = 0;
	protected float pressedCornerRadius = 0;
	protected float restCornerRadius = 0;
	/**
	 * Multiplier on every corner radius; the rounder tag doubles it.
	 */
	protected float roundness = 1;
	
	protected boolean blackAndWhite = false;
	protected boolean bordered = true;
	protected boolean flat = false;
	protected boolean full = false;
	protected boolean rightAligned = false;
	protected boolean leftAligned = false;
	protected boolean topAligned = false;
	protected boolean square = false;
	protected boolean smallImage = false;
	protected boolean mediumImage = false;
	
	private Paint shadowPaint;
	private Paint softShadowPaint;
	private RectF borderRect;
	private RectF bodyRect;
	private Paint bodyPaint;
	
	/**
	 * A default blue theme is set and the view's background is cleared at construction, so the
	 * platform background never shows under the painted shape.
	 */
	public RoundedRectPainter(T view) {
		this.view = view;
		setTheme(new ColorButtonTheme(0xff3480ad));
		clearBackground();
	}
	
	protected void clearBackground()
	{
		// hide the default background
		view.setBackgroundColor(Color.TRANSPARENT);
	}
	
	public void draw(Canvas canvas) {
		// Layout waits for the first draw because the width and height are only known after
		// layout. It runs once, since readTags then sets viewHeight.
		if (viewHeight == -1)
		{
			readTags();
		}
		
		boolean isPressed = view.isPressed();
		boolean isEnabled = view.isEnabled();
		
		// A pressed button uses the tight, darker shadow with blur shadowSize. A resting one uses
		// the wider soft shadow, with blur 0.9 of the margin.
		if (!flat)
		{
			// draw the shadow
			canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, isPressed ? shadowPaint : softShadowPaint);
		}
		
		// start with the border rect
		bodyRect.set(borderRect);
		
		// The border is filled as a whole rounded rect, then the body rect is inset so the body
		// covers all but a ring. With contentSize 100 and borderRatio 0.0667, the inset is about
		// 6.7px per side.
		if (bordered)
		{
			// draw the border
			bodyPaint.setColor(isEnabled ? (isPressed ? (blackAndWhite ? 0xff303030 : theme.pressedBorderColor()) : (blackAndWhite ? 0xff404040 : theme.borderColor())) : 0xff383838);
			canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, bodyPaint);
			
			float borderInsetRatio = isPressed ? pressedBorderRatio : borderRatio;
			bodyRect.left += borderInsetRatio * contentSize;
			bodyRect.right -= borderInsetRatio * contentSize;
			bodyRect.top += borderInsetRatio * contentSize;
			bodyRect.bottom -= borderInsetRatio * contentSize;
		}
		
		// draw the body
		bodyPaint.setColor(isEnabled ? (isPressed ? (blackAndWhite ? 0xff3A3A3A : theme.pressedBodyColor()) : (blackAndWhite ? 0xff505050 : theme.bodyColor())) : 0xff686868);
		// Disabled wins over pressed and theme, giving a fixed gray body. The body keeps its own
		// corner radius, which is smaller while pressed.
		canvas.drawRoundRect(bodyRect, isPressed ? pressedCornerRadius : restCornerRadius, isPressed ? pressedCornerRadius : restCornerRadius, bodyPaint);
	}
	
	protected void setTheme(ButtonTheme theme) {
		this.theme = theme;
	}
	
	protected void readTags()
	{	
		Object tag = view.getTag();
		if (tag != null)
		{
			// Unknown tags are ignored and later tags override earlier ones. For example, noborder
			// followed by thinborder restores nonzero ratios, while bordered stays false.
			String[] tags = view.getTag().toString().split(",");
			for (String t : tags)
			{
				if (t.equals("bw"))
				{
					blackAndWhite = true;
				}
				else if (t.equals("noborder"))
				{
					bordered = false;
					borderRatio = pressedBorderRatio = 0;
				}
				else if (t.equals("thinborder"))
				{
					borderRatio = 0.04f;
					pressedBorderRatio = 0.02f;
				}
				else if (t.equals("flat"))
				{
					flat = true;
				}
				else if (t.equals("full"))
				{
					full = true;
				}
				else if (t.equals("right"))
				{
					rightAligned = true;
				}
				else if (t.equals("left"))
				{
					leftAligned = true;
				}
				else if (t.equals("top"))
				{
					topAligned = true;
				}
				else if (t.equals("square"))
				{
					square = true;
				}
				else if (t.equals("rounder"))
				{
					roundness = 2;
				}
				else if (t.equals("smallImage"))
				{
					smallImage = true;
				}
				else if (t.equals("mediumImage"))
				{
					mediumImage = true;
				}
				else if (t.equals("low"))
				{
					marginRatio = 0.1f;
					shadowRatio = 0.06f;
				}
			}
		}
		
		ViewParent parent = view.getParent();
		if (parent instanceof View) {
			ViewUtils.useSoftwareLayer((View) parent);
		}
		
		ViewUtils.useSoftwareLayer(view);
		
		viewWidth = view.getWidth();
		viewHeight = view.getHeight();
		
		// With full, the content leaves a margin above and below: height 100 gives contentSize 70
		// and a rect from 15 to 85. Otherwise the rect is flush top and bottom.
		contentSize = full ? viewHeight * (1 - marginRatio * 2) : viewHeight;
		float shadowSize = flat ? 0 : viewHeight * shadowRatio;
		// Flat buttons get no shadow and no side margin.
		marginSize = flat ? 0 : viewHeight * marginRatio;
		
		if (!flat)
		{
			shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			shadowPaint.setStyle(Paint.Style.FILL);
			shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));
			shadowPaint.setColor(Color.BLACK);
			softShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			softShadowPaint.setStyle(Paint.Style.FILL);
			softShadowPaint.setMaskFilter(new BlurMaskFilter(marginSize * 0.9f, BlurMaskFilter.Blur.NORMAL));
			softShadowPaint.setColor(Color.BLACK);
		}
		
		borderRect = new RectF();
		// Each aligned edge is pushed a full view width, or height for top, past the view. Its
		// corners fall off the canvas, so that side looks square and flush.
		borderRect.left = 0 + (leftAligned ? -viewWidth : marginSize);
		borderRect.right = viewWidth - (rightAligned ? -viewWidth : marginSize);
		borderRect.top = full ? marginSize : topAligned ? -viewHeight : 0;
		borderRect.bottom = viewHeight - (full ? marginSize : 0);
		
		bodyRect = new RectF();
		bodyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		// square keeps every radius at zero. Otherwise contentSize 70 gives radii of 7 for the
		// border, about 4.67 pressed and 5.38 at rest; rounder doubles each.
		if (!square)
		{
			cornerRadius = roundness * contentSize / 10f;
			pressedCornerRadius = roundness * contentSize / 15f;
			restCornerRadius = roundness * contentSize / 13f;
		}
	}
}
