/*
 * Draws the view's tag text as a row of tiles, one letter per tile, each with a random tilt and
 * vertical offset and in a random drawing order. init fixes those random values once per
 * character. The first onDraw sizes the tiles from the view's height, shrinks them to fit the
 * width, and sets up the blur and text paints. Each draw makes two passes: glow shadow tiles
 * shifted down, then, shifted up, each letter's blurred shadow followed by its coloured tile.
 */
package words.gui.android.views;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.util.random.Randoms;

import common.util.ColorUtils;
import common.util.TextMeasure;
import common.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShadowedTitleLabel extends View {

	/**
	 * Light-theme fill colours, taken one per letter in drawing order.
	 */
	private static final int[] shadowColors = new int[] {
		-4263542,
		-947570,
		-6255887,
		-947484,
		-941174,
		-7682575,
		-2585871,
		-936310,
		-7671567
	};

	protected static final int whiteColor = Color.WHITE;
	protected static final int grayColor = Color.rgb(0x5C, 0x5C, 0x5C);

	protected boolean darkTheme;

	protected Paint shadowFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	protected float textWidth;
	protected int lastSpaceIndex;
	protected float borderWidth;
	protected float textSize;
	protected String text;

	protected TileRenderer glyphRenderer;

	protected Integer textHeight = null;
	protected List<Integer> charOrder = new ArrayList<Integer>();
	protected List<Float> tiltAngles = new ArrayList<Float>();
	protected List<Float> bounceOffsets = new ArrayList<Float>();

	public ShadowedTitleLabel(Context context) {
		super(context);
		init();
	}

	public ShadowedTitleLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShadowedTitleLabel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The text comes from the tag, so the tag must already be set when the constructor runs, as it
	 * is from XML attributes. Without a tag, as from the constructor that takes only a context, the
	 * label is empty.
	 */
	protected void init() {
		ViewUtils.useSoftwareLayer(this);
		glyphRenderer = new TileRenderer();
		darkTheme = false;
		outlinePaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
		outlinePaint.setTextAlign(Paint.Align.CENTER);
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeJoin(Paint.Join.ROUND);
		fillPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL));
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setColor(darkTheme ? 0xFFC8C8C8 : 0xFFFFFFFF);
		fillPaint.setStyle(Paint.Style.FILL);
		int id = 0;
		for (int i = 0; i < getText().length(); i++) {
			// The sign alternates with id, which counts only letters, so neighbouring letters
			// bounce and tilt opposite ways even across a space; offsets run from 3 to 5 and tilts
			// from 5 to 13 degrees.
			bounceOffsets.add((id % 2 == 0 ? -1 : 1) * (Randoms.current().nextFloat() * 2f + 3f));
			tiltAngles.add((id % 2 == 0 ? 1 : -1) * (Randoms.current().nextFloat() * 8f + 5f));
			charOrder.add(i);
			if (getText().charAt(i) != ' ') {
				id++;
			}
		}
		Collections.reverse(charOrder);
		// The order is fixed here and reused by every draw, so overlapping tiles stack the same
		// way each time.
		charOrder = Randoms.shuffle(charOrder);
	}

	protected String getText() {
		return getTag() == null ? "" : getTag().toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// textHeight doubles as the flag that layout is done; once set, the sizes are kept, so
		// they come from the height seen at the first draw.
		if (textHeight == null) {
			// For a height of 85 px, each tile is 50 px and borderWidth is -1.
			textSize = getHeight() / 1.7f;
			borderWidth = -textSize / 50.0f;
			text = getText();
			textSize = layoutText(text, text.length(), textSize);
			blurPaint.setMaskFilter(new BlurMaskFilter(textSize / 5.0f, BlurMaskFilter.Blur.NORMAL));
			glowPaint.setMaskFilter(new BlurMaskFilter(textSize / 7.5f, BlurMaskFilter.Blur.NORMAL));
			outlinePaint.setTextSize((int)(textSize * 0.7f));
			fillPaint.setTextSize((int)(textSize * 0.7f));
			outlinePaint.setStrokeWidth(textSize * 0.7f * (darkTheme ? 0.12f : 0.15f));
			textHeight = TextMeasure.measureTextBounds(fillPaint).height();
		}
		canvas.translate((getWidth() - textWidth) / 2.0f, (getHeight() - textSize) / 2.0f);
		canvas.translate(0, textSize / 12.5f);
		drawText(canvas, text, textSize, borderWidth, lastSpaceIndex, true, glowPaint);
		// The glow pass sits textSize / 12.5 below centre and the second pass the same distance
		// above it, 4 px either way for 50 px tiles.
		canvas.translate(0, -2.0f * textSize / 12.5f);
		drawText(canvas, text, textSize, borderWidth, lastSpaceIndex, false, blurPaint);
	}

	private void drawText(Canvas canvas, String text, float textSize, float borderWidth, int lastSpaceIndex, boolean forGlow, Paint shadowPaint) {
		int shadowColorIndex = 0;
		for (int i : charOrder) {
			String s = String.valueOf(text.charAt(i));
			if (s.equals(" ")) {
				continue;
			}
			// characters after the last space move left to close the narrower space gap
			float charPos = i;
			if (lastSpaceIndex < i) {
				charPos -= 0.6f;
			}
			// Pivot for the tilt, computed from the same charPos and textSize that drawTile
			// receives.
			float x = textSize * charPos + borderWidth / 2.0f + textSize / 2.0f;
			float y = borderWidth / 2.0f + textSize / 2.0f;
			float tiltAngle = tiltAngles.get(i);
			float verticalShift = bounceOffsets.get(i) * textSize / 60.0f;
			canvas.save();
			canvas.translate(0, verticalShift);
			canvas.rotate(tiltAngle, x, y);
			float strokeWidth = textSize * 0.035f;
			glyphRenderer.drawTile(canvas, shadowPaint, null, null, textSize, charPos, 0, borderWidth, textHeight, s, Color.BLACK, Color.BLACK, 0.08f, strokeWidth, 0, 0.1f);
			if (!forGlow) {
				// The light theme takes the next colour in drawing order and strokes with an
				// HSV-adjusted version of it.
				int color = darkTheme ? whiteColor : shadowColors[shadowColorIndex++];
				int strokeColor = darkTheme ? grayColor : ColorUtils.adjustHsv(color, 0.2f, -0.35f);
				glyphRenderer.drawTile(canvas, shadowFillPaint, outlinePaint, fillPaint, textSize, charPos, 0, borderWidth, textHeight, s, color, strokeColor, 0.08f, strokeWidth, 0, 0.1f);
			}
			canvas.restore();
		}
	}

	/**
	 * Sums the row width, with letters at a full textSize and spaces at 0.4, and records the last
	 * space. If the row exceeds 94% of the view width, both values are scaled: nine letters at 50
	 * px give 450, so a 300 px view scales by 300 / 450 * 0.94, about 0.63, to 31.3 px tiles.
	 * Without a space lastSpaceIndex stays Integer.MAX_VALUE, so no letter is shifted.
	 */
	private float layoutText(String text, int length, float textSize) {
		textWidth = 0.0f;
		lastSpaceIndex = Integer.MAX_VALUE;
		for (int i = 0; i < length; i++) {
			if (text.charAt(i) == ' ') {
				textWidth += 0.4f * textSize;
				lastSpaceIndex = i;
			} else {
				textWidth += textSize;
			}
		}
		if (textWidth > getWidth() * 0.94f) {
			float coef = getWidth() / textWidth * 0.94f;
			textSize *= coef;
			textWidth *= coef;
		}
		return textSize;
	}

}
