package common.util;

import android.graphics.Color;

import java.util.Random;

/**
 * Utility methods to manage color data.
 */
@SuppressWarnings("javadoc")
public final class ColorUtils {

  private static Random random = new Random(System.currentTimeMillis());

  /**
   * Adjusts the value (brightness) of the color by the given amount.
   */
  public static int adjustValue(int color, float amount) {
    // Saturation is unchanged and amount goes to value, e.g. a value of 0.9 plus 0.3 clamps to
    // 1.0.
    return adjustHsv(color, 0, amount);
  }

  /**
   * Applies a saturation and a brightness delta to the hue-saturation-value
   * tuple given.
   *
   * @param color
   *          the color to adjust
   * @param saturationDelta
   *          change -1 to +1
   * @param valueDelta
   *          change -1 to +1
   * @return color which is adjusted
   */
  public static int adjustHsv(int color, float saturationDelta,
      float valueDelta) {

    // @formatter:off
    // Retrieve the current color as hsv so we fiddle with its values
    // that's easier to control
    float hsv[] = {
        0,                  // Hue
        0,                  // Saturation
        0                   // Value
    };
    // @formatter:on

    Color.colorToHSV(color, hsv);

    // Hue is never changed. Saturation and value are clamped to 0..1, e.g. 0.9 + 0.3 gives 1.0 and
    // 0.2 - 0.5 gives 0.
    hsv[1] += saturationDelta;
    if (hsv[1] < 0) {
      hsv[1] = 0;
    } else if (hsv[1] > 1) {
      hsv[1] = 1;
    }

    hsv[2] += valueDelta;
    if (hsv[2] < 0) {
      hsv[2] = 0;
    } else if (hsv[2] > 1) {
      hsv[2] = 1;
    }

    return Color.HSVToColor(hsv);
  }

  /**
   * Converts an integer color (whose least-significant bits are RGB) into
   * a hex string.
   *
   * @param color
   *          the color with 3 byte RGB fields
   * @return a UI web string for the color
   */
  public static String toHexString(int color) {
    // Alpha is dropped and the hex is lowercase, e.g. 0xFF336699 gives 336699.
    return String.format("%02x%02x%02x", Color.red(color), Color.green(color),
        Color.blue(color));
  }

  /**
   * Creates a color with a random hue (see
   * {@link #withRandomSaturation(int, float)}).
   *
   * @param alpha
   *          the value whose lowest byte becomes the alpha of the result
   *
   * @return an alternate color
   */
  public static int randomizeHue(int alpha) {
    // nextInt(360) gives a hue from 0 to 359.
    return withRandomSaturation(alpha, random.nextInt(360));
  }

  /**
   * Scales the color components by a factor 0.0-1.0 (eg. 0.5 for dimming by
   * 50%).
   *
   * @param color
   *          an RGB or ARGB color
   * @return a new color (same alpha with modified R, G, B)
   */
  public static int scaleRgb(int color, float factor) {
    int r, g, b;
    // Factors above 1 are capped per channel, e.g. red 200 at 1.5 gives 255, and at 0.5 gives 100.
    r = Math.min(255, (int) (Color.red(color) * factor));
    g = Math.min(255, (int) (Color.green(color) * factor));
    b = Math.min(255, (int) (Color.blue(color) * factor));
    return Color.argb(Color.alpha(color), r, g, b);
  }

  /**
   * Creates a color with the given hue, a random saturation of 50% to 80%
   * and a random value of 80% to 100%.
   *
   * @param alpha
   *          the value whose lowest byte becomes the alpha of the result
   * @param hue
   *          the hue to use (0-360)
   * @return the new color
   */
  public static int withRandomSaturation(int alpha, float hue) {
    // nextInt(3000) gives 0 to 2999, so saturation runs from 0.5 to 0.7999, and value runs from
    // 0.8 up to below 1.0.
    float hsv[] = {
        hue,
        (5000 + random.nextInt(3000)) / 10000f, // Saturation - 50% to 80%
        .8f + .2f * random.nextFloat() // Value - 80% to 100%
    };

    // The shift binds tighter than & and |, so the low byte of alpha becomes the alpha, e.g. 0x80
    // gives about 50% alpha over the HSV color's RGB.
    return alpha << 24 | Color.HSVToColor(hsv) & 0xffffff;
  }
}
