/*
 * Renders a square letter board and answers touches on it. onMeasure makes the view square from
 * its width and flags needsLayout; onDraw then derives cellSize and text size once, shifts by the
 * padding, and draws the background, every cell, the path arrows and an overlay hook, in that
 * order so arrows land over the tiles. Board, selection and hint paths are read from the
 * controller on each draw, and touch events go to it unchanged. setTheme must be called before the
 * first draw, since drawCell reads its colours from theme.
 */
package words.gui.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import common.util.ColorUtils;
import common.util.TextMeasure;
import common.util.ViewUtils;

import words.engine.BoardState;
import words.engine.LetterGrid;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the letter board and the arrows of the selected path. Touch input is passed on to an
 * {@link InputHandler}.
 */
public class FieldView extends View implements View.OnTouchListener {

	/**
	 * Rotation in degrees for an up-pointing arrow, indexed [yDir + 1][xDir + 1]: step (1, 0)
	 * picks 90 and turns it to point right, step (-1, 1) picks 225 for down-left, and (0, 0) picks
	 * 0.
	 */
	protected static final int[][] angleOffsets = { { 315, 0, 45 }, { 270, 0, 90 }, { 225, 180, 135 } };

	protected float cellSize;

	protected RectF boardRect = new RectF();

	protected Paint textPaint;
	protected Paint fillPaint;
	protected Paint strokePaint;

	protected ThemeColors theme;
	protected InputHandler controller;

	protected int viewSize;
	protected int textHeight;

	protected boolean needsLayout = true;
	/**
	 * Scratch list handed to collectMoves in drawPath; each entry is an {x, y} cell, and each pair
	 * of neighbouring entries yields one arrow.
	 */
	protected List<int[]> pathCells = new ArrayList<int[]>();

	protected TileRenderer glyphRenderer;

	public FieldView(Context context) {
		this(context, null);
	}

	public FieldView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FieldView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		// A default controller means draws and touches have a board to read before setController
		// is called.
		controller = new IdleInputHandler(new LetterGrid(4));
		glyphRenderer = new TileRenderer();

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		fillPaint.setStyle(Paint.Style.FILL);
		// drawCellBackground skips the background entirely when this colour is 0.
		fillPaint.setColor(0xFF101010);
		textPaint.setTextAlign(Paint.Align.CENTER);

		setOnTouchListener(this);
		ViewUtils.useSoftwareLayer(this);
	}

	protected boolean isHint(int x, int y) {
		BoardState hint = controller.getHintPath();
		return hint != null && hint.isSet(x, y);
	}

	protected boolean isActive(int x, int y) {
		BoardState state = controller.getSelection();
		return state != null ? state.isSet(x, y) : false;
	}

	protected float getTextSizeRatio() {
		return 0.66f;
	}

	protected float getCharSize() {
		return cellSize * getTextSizeRatio();
	}

	/**
	 * Maps a point in board coordinates to {column, row}, with cells past the far edge clamped to
	 * the last column or row. With roundCell, only points whose squared distance from the cell
	 * centre, in cell units, is below 0.16 (about 0.4 cells) count: 100 px cells and (250, 40)
	 * give cell (2, 0) with offsets 0 and -0.1, so 0.01 passes; otherwise null.
	 */
	int[] cellAt(double x, double y, boolean roundCell) {
		double cellX = x / cellSize;
		double cellY = y / cellSize;
		int xPos = (int)cellX;
		int yPos = (int)cellY;
		if (xPos >= 0 && yPos >= 0) {
			int dimension = controller.getBoard().size;
			if (xPos >= dimension) {
				xPos = dimension - 1;
			}
			if (yPos >= dimension) {
				yPos = dimension - 1;
			}
			if (!roundCell) {
				return new int[] { xPos, yPos };
			} else {
				double x1 = cellX - xPos - 0.5;
				double y1 = cellY - yPos - 0.5;
				if (x1 * x1 + y1 * y1 < 0.16000000000000003) {
					return new int[] { xPos, yPos };
				}
			}
		}
		return null;
	}

	protected void drawOverlay(Canvas canvas) {
	}

	protected void drawCellBackground(Canvas canvas, LetterGrid board) {
		if (fillPaint.getColor() != 0) {
			// The width comes from the measured viewSize but the height from the actual height,
			// both less padding. The corner radius is 10% of a cell: 400 px over 4 cells gives 10
			// px.
			boardRect.set(0, 0, viewSize - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
			float fillRadius = (getWidthWithPadding() / (float)board.size) * 0.1f;
			canvas.drawRoundRect(boardRect, fillRadius, fillRadius, fillPaint);
		}
	}

	protected int getWidthWithPadding() {
		return viewSize - getPaddingLeft() - getPaddingRight();
	}

	protected void updateSizes(LetterGrid board) {
		// Integer division: 400 px on a 3-wide board gives 133 px cells, leaving up to size - 1
		// pixels unused on the right.
		cellSize = getWidthWithPadding() / board.size;
		textPaint.setTextSize(getCharSize());
		textHeight = TextMeasure.measureTextBounds(textPaint).height();
	}

	protected void drawArrow(Canvas canvas, float x, float y, float length, float tipHeight, float strokeWidth) {
		// Before rotation the arrow points up: the shaft runs from the tip at y - length to just
		// past y + length, and both head strokes start at the tip. cos shifts each head stroke by
		// strokeWidth along 45 degrees, strokeWidth / sqrt(2) on each axis.
		canvas.drawLine(x, y - length, x, y + length + strokeWidth, strokePaint);
		float cos = strokeWidth / 1.414f; // sqrt(2) = 1.414
		canvas.drawLine(x + cos, y - length - cos, x - tipHeight - cos, y - length + tipHeight + cos, strokePaint); // left
		canvas.drawLine(x - cos, y - length - cos, x + tipHeight + cos, y - length + tipHeight + cos, strokePaint); // right
	}

	protected void drawDirection(Canvas canvas, float centerX, float centerY, int xDir, int yDir) {
		canvas.save();
		// Rotating about the arrow's centre lets drawArrow always draw upward.
		canvas.rotate(angleOffsets[yDir + 1][xDir + 1], centerX, centerY);

		int boardSize = controller.getBoard().size;
		// Sizes scale with the cell: 90 px cells give radius 16, tip 6 and stroke 8; straight
		// steps use 0.65 of the radius (10.4), diagonal steps the full 16.
		float radius = (getWidthWithPadding() / (float)boardSize) / 5.625f;
		float tipHeight = radius / 2.666f;
		float strokeWidth = radius / 2f;
		float length = (Math.abs(xDir) + Math.abs(yDir)) != 2 ? radius * 0.65f : radius;

		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(0xFF303030);
		// A wide dark arrow first, then a quarter-width light one over it, gives an outlined
		// arrow.
		drawArrow(canvas, centerX, centerY, length, tipHeight, 0.75f * strokeWidth / 2.0f);

		strokePaint.setStrokeWidth(strokeWidth / 4.0f);
		strokePaint.setColor(0xFFA0A0A0);
		drawArrow(canvas, centerX, centerY, length, tipHeight, 0.75f * strokeWidth / 8.0f);

		canvas.restore();
	}

	/**
	 * Shows the committed selection when passive and non-empty, otherwise the hint path
	 * while selecting. Each arrow sits midway between two cell centres: cellSize * (x1 + x2 + 1) /
	 * 2. With 100 px cells, cells 1 and 2 give 200, their shared border.
	 */
	protected void drawPath(Canvas canvas) {
		BoardState path = null;
		if (controller.isPassive()) {
			path = controller.getSelection();
			if (path != null && path.size() == 0) {
				path = null;
			}
		}
		if (path == null && controller.isSelecting()) {
			path = controller.getHintPath();
		}
		if (path != null) {
			path.collectMoves(pathCells);
			strokePaint.setColor(0xFF808080);
			for (int i = 0; i < pathCells.size() - 1; i++) {
				int x1 = pathCells.get(i)[0];
				int y1 = pathCells.get(i)[1];
				int x2 = pathCells.get(i + 1)[0];
				int y2 = pathCells.get(i + 1)[1];
				drawDirection(canvas, cellSize * (x1 + x2 + 1) / 2f, cellSize * (y1 + y2 + 1) / 2f, x2 - x1, y2 - y1);
			}
		}
	}

	protected void drawCell(Canvas canvas, float cellSize, int x, int y, int textHeight) {
		Character cellChar = controller.getBoard().getCell(x, y);
		if (cellChar == null) {
			// A cell with no letter is drawn as a blank tile.
			cellChar = ' ';
		}
		String text = String.valueOf(Character.toUpperCase(cellChar));
		boolean activeLetter = isActive(x, y);
		boolean hinted = isHint(x, y);
		textPaint.setColor(activeLetter ? theme.getDividerColor() : theme.getTextColor());
		// The shadow blur is 2% of the cell, 2 px for 100 px cells.
		textPaint.setShadowLayer(this.cellSize * 0.02f, 0, 0, activeLetter ? theme.getBlackColor() : theme.getShadowColor());
		float strokeWidthCoef = 0.055555556f;
		int fillColor = theme.getBodyColor();
		int strokeColor = theme.getIconColor();
		// Active letters get a thinner border than the default; hinted ones keep the default width
		// but share the gray fill and stroke.
		if (activeLetter) {
			strokeWidthCoef = 0.037037037f;
			fillColor = theme.getGrayColor();
			strokeColor = theme.getLightGrayColor();
		} else if (hinted) {
			fillColor = theme.getGrayColor();
			strokeColor = theme.getLightGrayColor();
		}
		BoardState moves = null;
		if (activeLetter) {
			// Matches the sources drawPath uses: the committed selection for active letters, the
			// hint path for hints.
			moves = !controller.isPassive() ? null : controller.getSelection();
		} else if (hinted) {
			moves = !controller.isSelecting() ? null : controller.getHintPath();
		}
		if (moves != null) {
			int[] first = moves.getFirstMove();
			// Only the first cell of the path is emphasised: brightened by 1.4 when active, or
			// shifted in hue and value with a hint text colour.
			if (first[0] == x && first[1] == y) {
				if (activeLetter) {
					fillColor = ColorUtils.scaleRgb(fillColor, 1.4f);
					strokeColor = ColorUtils.scaleRgb(strokeColor, 1.4f);
				} else {
					fillColor = ColorUtils.adjustHsv(theme.getGrayColor(), -0.3f, 0.2f);
					strokeColor = ColorUtils.adjustHsv(theme.getLightGrayColor(), -0.3f, 0.2f);
					textPaint.clearShadowLayer();
					textPaint.setColor(theme.getForegroundColor());
				}
			}
		}
		// The border is 4% of the cell size, e.g. 4 px for 100 px cells; no selection square is
		// passed.
		drawGlyph(canvas, strokePaint, null, textPaint, cellSize, x, y, cellSize * 0.04f, textHeight, text, fillColor, strokeColor, strokeWidthCoef, null, 0, activeLetter, hinted);
	}

	/*
	 * Draws the tile of one cell onto the canvas; subclasses override it to change how cells are drawn.
	 * textHeight equals measureTextBounds(textPaint).height().
	 */
	protected void drawGlyph(Canvas canvas, Paint strokePaint, Paint glowPaint, Paint fillPaint,
			float cellSize, float x, int y, float borderWidth, int textHeight, String text,
			int fillColor, int strokeColor, float strokeWidthCoef, Float selectionSquareSize, int selectionMarkColor, boolean activeLetter, boolean hinted) {
		glyphRenderer.drawTile(canvas, strokePaint, glowPaint, fillPaint, cellSize, x, y, borderWidth, textHeight, text, fillColor, strokeColor,
			strokeWidthCoef, selectionSquareSize, selectionMarkColor, 0.1f);
	}

	protected void drawGrid(Canvas canvas, LetterGrid board) {
		for (int row = 0; row < board.size; row++) {
			for (int col = 0; col < board.size; col++) {
				// col is passed as x, so cells are drawn row by row, left to right.
				drawCell(canvas, cellSize, col, row, textHeight);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LetterGrid board = controller.getBoard();
		// Sizes are computed only while needsLayout is true, and it is cleared right after. Each
		// measure and each new controller sets it again.
		if (needsLayout) {
			updateSizes(board);
			needsLayout = false;
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		drawCellBackground(canvas, board);
		drawGrid(canvas, board);
		drawPath(canvas);
		drawOverlay(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the width is read and used for both sides, so the view is always square.
		viewSize = MeasureSpec.getSize(widthMeasureSpec);
		needsLayout = true;
		setMeasuredDimension(viewSize, viewSize);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			controller.onPress(event);
			break;
		case MotionEvent.ACTION_UP:
			controller.onRelease(event);
			break;
		case MotionEvent.ACTION_MOVE:
			controller.onMove(event);
			break;
		}
		// Returning true claims the whole gesture, so move and up events keep arriving after a
		// down; other actions, such as cancel, are consumed without reaching the controller.
		return true;
	}

	public void setController(InputHandler controller) {
		this.controller = controller;
		// A new controller may bring a board of another size, so cell sizes are recomputed on the
		// next draw.
		needsLayout = true;
	}

	public void setTheme(ThemeColors theme) {
		this.theme = theme;
	}

	public void setTypeface(Typeface typeface) {
		this.textPaint.setTypeface(typeface);
	}
}
