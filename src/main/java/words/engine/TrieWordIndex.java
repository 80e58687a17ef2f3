package words.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrieWordIndex implements WordIndex {

  /**
   * First letter, then second letter, leads to a sorted list of the words sharing those two
   * letters; words need at least two characters.
   */
  protected Map<Character, Map<Character, List<String>>> buckets;
  
  public TrieWordIndex() {
    buckets = new HashMap<Character, Map<Character, List<String>>>();
  }
  
  /**
   * Adds a word to a sorted bucket chosen by its first two characters, so that similar words are found quickly.
   */
  @Override
  public void add(String word) {
    Character firstLetter = word.charAt(0);
    Map<Character, List<String>> buck1 = buckets.get(firstLetter);
    if(buck1 == null) {
      buck1 = new HashMap<Character, List<String>>();
      buckets.put(firstLetter, buck1);
    }
    
    Character secondLetter = word.charAt(1);
    List<String> wordColl = buck1.get(secondLetter);
    if(wordColl == null) {
      wordColl = new ArrayList<String>();
      buck1.put(secondLetter, wordColl);
    }
    
    // Each word may be added only once: for a word already present, pos is non-negative and index
    // becomes negative.
    int pos = Collections.binarySearch(wordColl, word);
    int index = -pos - 1;  // location of where the word must be inserted at
    wordColl.add(index, word);  // maintain proper word order
  }

  /**
   * Tells whether the given string is a word, a prefix of a longer word, both, or neither.
   */
  @Override
  public MatchType matchType(final String word) {
    final int len = word.length();
    
    if(len > 2)  // words of 3 or more letters need the full search
      return prefixCheck(word);
    
    Map<Character, List<String>> buck1 = buckets.get(word.charAt(0));
    if(buck1 == null)
      return MatchType.None;  // no word starts with this letter
    
    // One letter is never a word here, only a prefix of the words starting with it.
    if(len == 1)  // return early for single letter passed
      return MatchType.Prefix;
    
    List<String> wordColl = buck1.get(word.charAt(1));
    if(wordColl == null)
      return MatchType.None;
    
    switch(len) {
    case 2:
      int pos = Collections.binarySearch(wordColl, word);
      if(pos >= 0) {
        // The bucket holds every word starting with these two letters, so a bucket of one means no
        // longer word extends this one.
        if(wordColl.size() == 1)  // just this one word: no longer words start with it
          return MatchType.Word;
        return MatchType.WordAndPrefix;
      }
      // Not a word, but remove drops empty buckets, so this bucket still holds longer words
      // starting with these two letters.
      return MatchType.Prefix;
    default: return prefixCheck(word);
    }
  }

  private MatchType prefixCheck(final String word) {
    boolean exact = false, pref = false;
    final int len = word.length();
    Map<Character, List<String>> buck1 = buckets.get(word.charAt(0));
    if(buck1 == null)
      return MatchType.None;  // no word starts with this letter
    
    List<String> wordColl = buck1.get(word.charAt(1));
    if(wordColl == null)
      return MatchType.None;  // no word starts with these two letters

    int pos = Collections.binarySearch(wordColl, word);
    exact = pos >= 0;  // the word itself is in the bucket
        
    // Words extending the searched one sort directly after it, e.g. "cart" then "carton".
    int start = exact ? pos+1 : -pos-1;  // first word sorted after the searched one
    String rest = word.substring(2);
    
    pColl: for(int i=start;i < wordColl.size();i++) {  // a longer word with this prefix must follow directly in sort order
      // The bucket fixes the first two letters; once the third differs, sorted order means no
      // later entry can match.
      String wordVal = wordColl.get(i);
      if(wordVal.length() == 2)
        continue pColl;
      else if(wordVal.charAt(2) != word.charAt(2))
        break pColl;
      else if(wordVal.startsWith(rest, 2)) {
        pref = true;
        break pColl;  // save on some iterations
      }
    }
    
    return pref && exact ? MatchType.WordAndPrefix : pref ? MatchType.Prefix : exact ? MatchType.Word : MatchType.None;
  }
  
  @Override
  public void remove(String word) {
    Character firstLetter = word.charAt(0);
    Map<Character, List<String>> buck1 = buckets.get(firstLetter);
    if(buck1 == null)
      return;
    
    Character secondLetter = word.charAt(1);
    List<String> wordColl = buck1.get(secondLetter);
    if(wordColl == null)
      return;
    
    wordColl.remove(word);
    if(wordColl.size() == 0)
      buck1.remove(secondLetter);
    if(buck1.size() == 0)
      buckets.remove(firstLetter);
  }

}
