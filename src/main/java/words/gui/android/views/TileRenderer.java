/*
 * Draws one letter tile in layers: an optional enlarged selection mark, a frame in the border
 * color, an inner tile in the tile color, then the letter. A transparent tile color switches to
 * outline mode, where the frame is stroked and the inner tile is skipped. All layers share one
 * RectF, and drawInnerTile shrinks the bounds that drawTileFrame left behind, so drawTile's call
 * order must be kept.
 */
package words.gui.android.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;

public class TileRenderer {
    /**
     * This rectangle is reused by every draw call, and its state carries over from one call to the
     * next.
     */
    private RectF bounds = new RectF();
    private PorterDuffXfermode eraseMode =
            new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

    protected void drawFilledTile(
            Canvas canvas, float size, float x, int y,
            Float r, float sq, float b, Paint paint,
            int selectionMarkColor)
    {
        // The cell (x, y) with side size is inset by b on every side; size 100, x=1, y=2, b=2
        // gives left 102, top 202, right 198, bottom 298.
        bounds.set(x * size + b, y * size + b,
                x * size + size - b, y * size + size - b);
        // The mark grows by sq on each side, and its corner radius grows by sq too, so its corners
        // stay concentric with the tile's.
        bounds.top -= sq;
        bounds.bottom += sq;
        bounds.left -= sq;
        bounds.right += sq;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(selectionMarkColor);
        if (r != null) {
            canvas.drawRoundRect(bounds, r + sq, r + sq, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
    }

    protected void drawTileFrame(Canvas canvas, float dimension, float x,
                                 int y, Float rr, float b, Paint paint,
                                 int backgroundColor, boolean outline)
    {
        float sw = 0;
        bounds.set(x * dimension + b, y * dimension + b,x * dimension + dimension - b,
                y * dimension + dimension - b);
        paint.setColor(backgroundColor);
        if (outline) {
            // The stroke is 5% of the cell; dimension 100 gives sw 5. Insetting by 2.5 and
            // lowering the radius by the same amount keeps the whole stroke inside the tile
            // bounds.
            sw = dimension * .05f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(sw);
            bounds.inset(sw / 2, sw / 2);
            if (rr != null) {
                rr -= sw / 2;
            }
        }
        else {
            paint.setStyle(Paint.Style.FILL);
        }
        if (rr != null) {
            canvas.drawRoundRect(bounds, rr, rr, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
    }

    protected void drawInnerTile(Canvas canvas, float dimension,
                                 float margin, Paint paint,
                                 int backgroundColor, Float rr)
    {
        // This starts from the bounds left by drawTileFrame and moves each side in by margin times
        // the cell size, lowering the radius to match.
        float b = dimension * margin;
        bounds.top += b;
        bounds.bottom -= b;
        bounds.left += b;
        bounds.right -= b;
        paint.setColor(backgroundColor);
        if (rr != null) {
            canvas.drawRoundRect(bounds, rr - b, rr - b, paint);
        } else {
            canvas.drawRect(bounds, paint);
        }
    }

    protected void drawLetter(Canvas canvas, Paint textPaint, Paint maskPaint,
                              float dimension, float x, int y,
                              int letterSize, String letter, float b)
    {
        // The text x comes to x*dimension + dimension/2, the cell's horizontal middle. The
        // baseline is y*dimension + (dimension+letterSize)/2 + 0.02*dimension; dimension 100,
        // letterSize 40 and y=0 give 72.
        float cx = x * dimension + b;
        float cy = y * dimension + dimension - b;
        if (textPaint != null) {
            canvas.drawText(letter,
                    cx + dimension / 2 - b,
                    cy - (dimension - letterSize) / 2 + b + dimension * .02f,
                    textPaint);
        }
        if (maskPaint != null) {
            // A transparent mask paint cuts the letter out of the tile
            boolean restore = false;
            Xfermode oldXfermode = null;
            // DST_OUT removes what is already drawn wherever the text's pixels land. Opaque white
            // makes the cut full strength, and the paint's color and xfermode are set back
            // afterwards so the caller's paint is left as it was.
            if (maskPaint.getColor() == Color.TRANSPARENT) {
                restore = true;
                oldXfermode = maskPaint.getXfermode();
                maskPaint.setXfermode(eraseMode);
                maskPaint.setColor(Color.WHITE);
            }
            canvas.drawText(letter,
                    cx + dimension / 2 - b,
                    cy - (dimension - letterSize) / 2 + b + dimension * .02f,
                    maskPaint);
            if (restore) {
                maskPaint.setColor(Color.TRANSPARENT);
                maskPaint.setXfermode(oldXfermode);
            }
        }
    }

    public void drawTile(
            Canvas canvas, Paint tilePaint, Paint textPaint, Paint textBgPaint,
            float dimension, float x, int y, float borderWidth,
            int letterSize, String letter, int tileColor, int borderColor,
            float tileMarginPercent, Float selectionSquareSize,
            int selectionMarkColor, Float tileBorderPercentage)
    {
        // A transparent tile color means outline mode: the frame is stroked instead of filled, and
        // no inner tile is drawn.
        boolean outline = tileColor == Color.TRANSPARENT;
        // Half of borderWidth is the inset on each side; rr with percentage 0.1 and dimension
        // 100 is a radius of 10.
        float b = borderWidth / 2;
        Float rr;
        if (tileBorderPercentage == null) {
            rr = null;
        } else {
            rr = tileBorderPercentage * dimension;
        }
        // The selection mark is drawn first, so the frame and tile cover its middle and only the
        // enlarged rim shows.
        if (selectionSquareSize != null) {
            drawFilledTile(
                    canvas, dimension, x, y, rr, selectionSquareSize, b,
                    tilePaint, selectionMarkColor);
        }
        // Draw background
        drawTileFrame(canvas, dimension, x, y, rr, b, tilePaint, borderColor, outline);
        if (! outline) {
            // Draw rect for the tile
            drawInnerTile(canvas, dimension, tileMarginPercent, tilePaint, tileColor, rr);
        }
        // Draw a letter itself
        drawLetter(canvas, textPaint, textBgPaint, dimension, x, y, letterSize, letter, b);
    }
}
