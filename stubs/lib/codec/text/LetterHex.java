// Stand-in: the project does not decode its hidden resources (the keystores embedded in
// SecureHttpClient), so this decodes nothing and refuses every call.
package lib.codec.text;

import java.io.IOException;

public class LetterHex {

  public static byte[] decode(String content) throws IOException {
    throw new IOException("hidden resources are not decoded");
  }
}
