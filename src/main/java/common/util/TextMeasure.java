package common.util;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextMeasure {

  /**
   * Measures the bounds of the letter "A" for character placement.
   *
   * @param paint
   *          the paint with font size
   */
  public static Rect measureTextBounds(Paint paint) {

    Rect fontRect = new Rect();
    // Bounds are relative to the baseline, so top is negative; "A" has no descender.
    paint.getTextBounds("A", 0, 1, fontRect);

    return fontRect;
  }
}
