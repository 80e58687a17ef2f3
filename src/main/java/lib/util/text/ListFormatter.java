/*
 * Writes the header, a newline, then the words joined by comma and space with nothing after the
 * last, so header Found with words a and b appends Found, a newline, then a, b.
 */
package lib.util.text;

import java.util.List;

/**
 * Formats lists of words for plain-text messages.
 */
public class ListFormatter {

  /**
   * Appends the header and, on the next line, the words separated by commas. An empty list
   * appends nothing.
   */
  public static void appendList(StringBuilder buf, String header, List<String> words) {
    if (words.isEmpty())
      return;
    buf.append(header).append('\n');
    for (int i = 0; i < words.size(); i++) {
      if (i > 0)
        buf.append(", ");
      buf.append(words.get(i));
    }
  }

}
