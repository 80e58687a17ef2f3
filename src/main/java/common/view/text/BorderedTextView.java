/*
 * A TextView that draws its text itself as stacked layers: an optional blurred shadow, an optional
 * border stroke, an outline stroke and the fill. Which layers exist, and their sizes and colors,
 * come from comma-separated tag options read once in init. updatePaints then scales every stroke
 * to the current text size. It must rerun whenever that size changes, which the setTextSize
 * overrides ensure.
 */
package common.view.text;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import common.util.TextMeasure;
import common.util.ViewUtils;

public class BorderedTextView extends TextView {

	protected Paint shadowPaint;
	protected Paint borderPaint;
	protected Paint outlinePaint;
	protected Paint textPaint;
	
	protected int textHeight;
	
	/**
	 * Stroke widths are fractions of the text size; at 40px text the default border is 8.4px and
	 * the outline 5.6px.
	 */
	protected float shadowSize = 0.10f;
	protected float borderSize = 0.21f;
	protected float outlineSize = 0.14f;
	
	protected int shadowColor = Color.BLACK;
	protected int borderColor = 0xff505050;
	protected int outlineColor = 0xff282828;

	public BorderedTextView(Context context) {
		super(context);
		init();
	}

	public BorderedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public BorderedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	/**
	 * Reads the value after '=' in a name=NN% tag, so borderSize=25% gives 0.25. A value without a
	 * trailing percent sign throws IllegalArgumentException, and a malformed number throws
	 * NumberFormatException.
	 */
	protected float parsePercent(String percent)
	{
		String val = percent.split("=")[1];
		if (val.endsWith("%"))
		{
			val = val.substring(0, val.length() - 1);
			return Float.valueOf(val) / 100;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Runs from each constructor, so options come from the tag present at construction time. The
	 * shadow and border paints are created only when their tags appear; otherwise they stay null,
	 * which every later use checks.
	 */
	protected void init()
	{
		ViewUtils.useSoftwareLayer(this);
		
		if (getTag() != null)
		{
			String[] tags = getTag().toString().split(",");
			for (String t : tags)
			{
				if (t.equals("shadow"))
				{
					shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					shadowPaint.setTypeface(getTypeface());
			        shadowPaint.setTextAlign(Paint.Align.CENTER);
			        shadowPaint.setStyle(Paint.Style.STROKE);
			        shadowPaint.setStrokeJoin(Paint.Join.ROUND);
				}
				else if (t.equals("border"))
				{
					borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			        borderPaint.setTypeface(getTypeface());
			        borderPaint.setTextAlign(Paint.Align.CENTER);
			        borderPaint.setStyle(Paint.Style.STROKE);
			        borderPaint.setStrokeJoin(Paint.Join.ROUND);
				}
				else if (t.startsWith("shadowSize="))
				{
					shadowSize = parsePercent(t);
				}
				else if (t.startsWith("borderSize="))
				{
					borderSize = parsePercent(t);
				}
				else if (t.startsWith("outlineSize="))
				{
					outlineSize = parsePercent(t);
				}
				else if (t.startsWith("outlineColor="))
				{
					outlineColor = parseColor(t);
				}
				else if (t.startsWith("borderColor="))
				{
					borderColor = parseColor(t);
				}
			}
		}
		
		// Colors are applied after the loop, so color tags take effect wherever they appear
		// relative to the shadow or border tags.
		if (shadowPaint != null)
		{
			shadowPaint.setColor(shadowColor);
		}
		
		if (borderPaint != null)
		{
			borderPaint.setColor(borderColor);
		}
        
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setTypeface(getTypeface());
        outlinePaint.setTextAlign(Paint.Align.CENTER);
        outlinePaint.setColor(outlineColor);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(getTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getTextColors().getDefaultColor());
        textPaint.setStyle(Paint.Style.FILL);
        
        updatePaints();
	}
	
	/**
	 * Reads a hex color after '=' that must start with '#'; any other form throws
	 * IllegalArgumentException.
	 */
	protected int parseColor(String color)
	{
		String val = color.split("=")[1];
		if (val.startsWith("#"))
		{
			// Parsing as long accepts values such as ffffffff that exceed int range, and the cast
			// keeps the low 32 bits. A six-digit value such as #505050 therefore has alpha 0.
			return (int) Long.parseLong(val.substring(1), 16);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}
	
	/**
	 * Rebuilds text sizes, stroke widths and the shadow blur from getTextSize, then remeasures
	 * textHeight, which is used for vertical centering.
	 */
	protected void updatePaints()
	{
		if (shadowPaint != null)
		{
			shadowPaint.setTextSize(getTextSize());
			shadowPaint.setStrokeWidth(getTextSize() * shadowSize);
			shadowPaint.setMaskFilter(new BlurMaskFilter(getTextSize() * shadowSize, BlurMaskFilter.Blur.NORMAL));
		}
		
		if (borderPaint != null)
		{
			borderPaint.setTextSize(getTextSize());
			borderPaint.setStrokeWidth(getTextSize()*borderSize);
		}
		
        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setStrokeWidth(getTextSize()*outlineSize);
        
        textPaint.setTextSize(getTextSize());
        
        textHeight = TextMeasure.measureTextBounds(textPaint).height();
	}
	
	@Override
    public void draw(Canvas c) {
	    String text = getText().toString();
	    int x = getWidth() / 2;
	    // The baseline sits half the text height below the center: height 100 and textHeight 30
	    // give y=65. The shadow drops a further 15% of the text height, to 69.5.
	    int y = (textHeight + getHeight()) / 2;
	    float yShadow = y + textHeight*0.15f;
	    
	    // Three identical passes stack the semi-transparent blurred edges and darken the shadow.
	    if (shadowPaint != null)
	    {
	    	c.drawText(text, x, yShadow, shadowPaint);
	    	c.drawText(text, x, yShadow, shadowPaint);
	    	c.drawText(text, x, yShadow, shadowPaint);
	    }
	    
	    if (borderPaint != null)
	    {
	    	c.drawText(text, x, y, borderPaint);
	    }
	    
	    c.drawText(text, x, y, outlinePaint);
	    c.drawText(text, x, y, textPaint);
    }
	
	/**
	 * textPaint is what actually draws the text, so the color must reach it as well as the
	 * TextView's own state.
	 */
	@Override
	public void setTextColor(int color) {
		textPaint.setColor(color);
		super.setTextColor(color);
	}
	
	@Override
	public void setTextSize(float size) {
		super.setTextSize(size);
		updatePaints();
	}

	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		updatePaints();
	}
}
