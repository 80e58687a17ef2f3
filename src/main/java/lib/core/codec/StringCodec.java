/*
 * Converts bytes to single-line Base64 and back; NO_WRAP on both sides keeps line breaks out, and
 * malformed text comes back as a checked IOException instead of IllegalArgumentException.
 */
package lib.core.codec;

import android.util.Base64;

import java.io.IOException;

/**
 * Turns bytes into text and back (Base64), for keeping binary data in a string setting.
 */
public class StringCodec {

  public static String encode(byte[] bytes) {
    return Base64.encodeToString(bytes, Base64.NO_WRAP);
  }

  /**
   * @throws IOException if the text is not valid Base64
   */
  public static byte[] decode(String text) throws IOException {
    try {
      return Base64.decode(text, Base64.NO_WRAP);
    } catch (IllegalArgumentException e) {
      throw new IOException(e);
    }
  }

}
