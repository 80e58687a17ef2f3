package common.util;

import android.graphics.Color;
import android.widget.TextView;

/**
 * Utility class for manipulating text shadow.
 */
public class TextShadow {

  /**
   * Applies a shadow to the text view. The radius is capped at 25.
   *
   * @param target
   *          the text view which receives the shadow
   * @param radius
   *          the radius of the shadow
   * @param dx
   *          how much to offset the shadow horizontally
   * @param dy
   *          how much to offset the shadow vertically
   * @param color
   *          the color of the shadow
   */
  public static void applyShadow(TextView target, float radius, float dx, float dy, int color) {
    // Radii above 25 are clamped, e.g. 200 px text without popup format gives 40, which is applied
    // as 25.
    if (radius > 25) {
      radius = 25;
    }

    target.setShadowLayer(radius, dx, dy, color);
  }

  /**
   * Applies a black shadow scaled to the text size.
   *
   * @param target
   *          the text view
   * @param isPopup
   *          {@code true} to apply popup format shadow
   */
  public static void applyDefaultShadow(TextView target, boolean isPopup) {
    applyScaledShadow(target, isPopup, Color.BLACK);
  }

  /**
   * Shadow is scaled to a fraction of font size: for popups the radius is 10%
   * of the text size, offset down by 10%; otherwise the radius is 20% with no
   * offset.
   *
   * @param target
   *          the text view to apply the color
   * @param isPopup
   *          {@code true} to apply popup format shadow
   * @param color
   *          the color of the shadow
   */
  public static void applyScaledShadow(TextView target, boolean isPopup, int color) {
    // getTextSize is in pixels, e.g. 40 px popup text gets radius 4 and dy 4; otherwise it gets
    // radius 8 and dy 0.
    float h = target.getTextSize();

    applyShadow(target, h * (isPopup ? .1f : .2f), 0, isPopup ? h * .1f : 0,
        color);
  }
}
