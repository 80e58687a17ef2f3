package words.engine;

import app.util.random.Randoms;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Picks a long word among those not yet used. 
 */
public class WordPicker {

  protected int randomIndex(int maxValue) {
    return Randoms.current().nextInt(maxValue);
  }
  
  /**
   * Picks one of the two longest words of the full collection that are not in the second collection.
   * @return the word, or <code>null</code> if none is left.
   */
  public String pickWord(Collection<String> fullSet, Collection<String> correctSet) {
    List<String> cleanSet = new ArrayList<String>(fullSet);
    // removeAll drops every occurrence of a word found in correctSet.
    cleanSet.removeAll(correctSet);
    if(!cleanSet.isEmpty()) {
      Collections.sort(cleanSet, new Comparator<String>() {  // longest words first, alphabetical within a length
        public int compare(String pw, String nw) {
          if(pw.length() == nw.length())
            return pw.compareTo(nw);
          else
            return nw.length() - pw.length();
        }
      });
      // With one word left, it is always returned. Among "cart", "card" and "cat", the pick is
      // "card" or "cart".
      int choices = Math.min(cleanSet.size(), 2);  // only sample from the first two (longest) words
      return cleanSet.get(randomIndex(choices));
    }
    return null;
  }

}
