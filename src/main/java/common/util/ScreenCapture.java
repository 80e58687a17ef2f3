package common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;

/**
 * A template class for drawing a screen bitmap.
 */
public abstract class ScreenCapture {

  /**
   * Gets the color format of the bitmap to create. This default implementation
   * is set low so the bitmap takes up the least memory. Override if higher
   * fidelity or alpha capability is required.
   *
   * @return bitmap configuration
   */
  protected Bitmap.Config getConfig() {
    // RGB_565 uses 2 bytes per pixel, e.g. 1080x1920 takes about 4.1 MB versus about 8.3 MB in
    // ARGB_8888, but it has no alpha.
    return Bitmap.Config.RGB_565;
  }

  /**
   * Creates a bitmap the size of the display and draws the content into it.
   *
   * @param activity
   *          the activity from which to draw the image
   *
   * @return the bitmap
   */
  @SuppressWarnings("deprecation")
  public Bitmap capture(Activity activity) {

    // Determine the width and height of the display so we can allocate a
    // bitmap of that size
    Display display = activity.getWindowManager().getDefaultDisplay();
    // Sizes come from the whole default display, not the activity's content view, and drawContent
    // receives the same values.
    int displayWidth = display.getWidth();
    int displayHeight = display.getHeight();

    Bitmap bitmap = Bitmap.createBitmap(displayWidth, displayHeight, getConfig());
    Canvas canvas = new Canvas(bitmap);

    // One anti-aliased paint is shared by all drawing in drawContent.
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    drawContent(canvas, paint, activity, displayWidth, displayHeight);

    return bitmap;
  }

  /**
   * Draws the content for {@link #capture(Activity)}.
   *
   * @param canvas
   *          canvas assigned to the bitmap
   * @param paint
   *          the paint to use for rendering
   * @param activity
   *          the activity itself, which can be used for reading constants
   *          and metrics
   * @param width
   *          the width, in pixels, of the display
   * @param height
   *          the height, in pixels, of the display
   */
  protected abstract void drawContent(Canvas canvas, Paint paint,
      Activity activity, int width, int height);
}
