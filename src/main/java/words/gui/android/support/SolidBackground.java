/*
 * ScreenCapture that fills the whole canvas with the single colour passed to its constructor,
 * whatever the activity and size passed in.
 */
package words.gui.android.support;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import common.util.ScreenCapture;

public class SolidBackground extends ScreenCapture {
    private float hue;
    private Integer color;

    public SolidBackground(int color) {
        this.color = color;
    }

    @Override
    protected void drawContent(Canvas canvas, Paint paint, Activity activity, int width, int height) {
        canvas.drawColor(color == null ? Color.HSVToColor(new float[]{hue, 1.0f, 0.16f}) : color);
    }
}
