package words.engine;

import app.util.random.Randoms;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WordDictionary {

  public enum ValidationResult {
    VALID, TOO_SHORT, TOO_LONG, INVALID_CHARACTER
  }
  
  protected WordIndex index;
  protected LoadProgressListener listener;
  @SuppressWarnings("unchecked")
  protected List<String>[] wordsByLength;
  protected Charset charset;

  
  @SuppressWarnings("unchecked")
  public WordDictionary(WordIndex index) {
    this.index = index;
    // Words longer than 36 letters can't be added; validate rejects them.
    this.wordsByLength = new ArrayList[37]; // indexed by word length, up to 36
    // ISO-8859-1 maps each byte to one char, so the compact format's xor works on byte values and
    // line lengths count bytes.
    this.charset = Charset.forName("ISO-8859-1");
  }
  
  /**
   * Picks a letter at random, each letter weighted by its frequency relative to the total of all frequencies.
   * @param frequencyModel the letters with their frequencies
   * @return the selected character according to the given frequency model.
   */
  public static Character pickWeightedLetter(final Map<Character, Float> frequencyModel) {
    double totalFrequency = 0;
    for(float frequency: frequencyModel.values())
      totalFrequency += frequency;

    // Example: weights a=1 and b=3 give a total of 4; a draw of 2 passes a's sum of 1 and stops on
    // b at 4.
    double selectedSum = Randoms.current().nextDouble() * totalFrequency;
    double currSum = 0;

    Character selectedLetter = null;
    for(Map.Entry<Character, Float> letterEntry: frequencyModel.entrySet()) {
      selectedLetter = letterEntry.getKey();
      currSum += letterEntry.getValue();
      if(selectedSum <= currSum)
        break;
    }

    // An empty map returns null; if the draw exceeds the final sum, the last letter is returned.
    return selectedLetter;
  }
  
  /**
   * Randomly yields a single character from a language model.
   * @param vowel whether to pick a vowel rather than a consonant.
   */
  public abstract Character randomLetter(boolean vowel);

  /**
   * Picks a random word of the given length.
   * @return <code>null</code> if no words have that length.
   */
  public String randomWordOfLength(int length) {
    List<String> words = wordsByLength[length];
    // removeWord nulls a list once it is empty, so a list found here is never empty for nextInt.
    if(words == null)
      return null;
    else {
      int selected = Randoms.current().nextInt(words.size());
      return words.get(selected);
    }
  }
  
  /**
   * Picks a random word whose length is the base length plus a random extra.
   * @param baseLength the smallest length of the word.
   * @param dieDifference range of the random extra length; 0 or less for none.
   */
  public String randomWordOfLengthUpTo(int baseLength, int dieDifference) {
    // Example: base 6 with difference 3 gives length 6, 7 or 8.
    int flex = dieDifference > 0 ? Randoms.current().nextInt(dieDifference) : 0;
    return randomWordOfLength(baseLength + flex);
  }

  /**
   * Returns the relative frequency of every letter the dictionary uses.
   */
  public abstract Map<Character, Float> getFrequencies();

  public abstract DieSpec[] getDice();
  
  /**
   * @return whether the specified character is used in the dictionary.
   */
  public abstract boolean hasLetter(char c);

  /**
   * Checks if the entered word has the proper length and composition to be looked up in the dictionary.
   * @param word the word to check.
   * @return the result of the check.
   */
  public ValidationResult validate(String word) {
    if(word.length() < 2)
      return ValidationResult.TOO_SHORT;
    else if(word.length() > 36)  // maximum size of a grid
      return ValidationResult.TOO_LONG;

    for(int i=0;i<word.length();i++)
      if(!hasLetter(word.charAt(i)))
        return ValidationResult.INVALID_CHARACTER;
    
    return ValidationResult.VALID;
  }
  
  protected boolean loadLines(BufferedReader in) throws IOException {
    String line;
    int pos = 0;
    
    while((line = in.readLine()) != null) {
      pos += line.length() + 1;  // add one for the suppressed newline character
      // A false from setProgress stops the load; the words read so far stay added.
      if(listener != null && !listener.setProgress(pos))  // notify listener of the progress on the file
        return false;
      addLine(line);
    }
    
    return true;
  }
  
  /**
   * Loads words from an input stream in one of two supported formats.
   * @param stream the input stream holding one word per line, or the compact format starting with '0'.
   * @throws IOException if there's some anomaly happening with the read.
   * @return whether the loading was <b>complete</b> (not stopped early by the listener).
   */
  public boolean load(InputStream stream) throws IOException {
    if(listener != null)
      listener.setTotal(stream.available());

    BufferedReader in = new BufferedReader(new InputStreamReader(stream, charset));
    // The mark lets reset give back the first character when it is not the '0' marker, so the
    // first word keeps its first letter.
    in.mark(1);
    int c = in.read();  // determine which format is being used

    if(c == '0')  // '0' marks the compact format
      return loadCompact(in);
    else {
      in.reset();
      return loadLines(in);
    }
  }
  
  public abstract boolean isVowel(Character ch);
  
  /**
   * Maps a letter read from the compact format; returns it unchanged unless overridden.
   * @param c an original letter
   * @return the converted character.
   */
  protected char normalize(char c) {
    return c;
  }

  protected void addLine(String line) {
    addWord(line);
    if(listener != null)
      listener.onLine(line);
  }

  /**
   * Reads the compact format: every byte is stored xor 0x31; a letter code below 'A' ends the current word
   * and tells how many of its letters, plus one, the next word starts with.
   * @param in a reader positioned after the leading '0'.
   * @return whether the loading was complete (not stopped early by the listener).
   */
  protected boolean loadCompact(BufferedReader in) throws IOException {
    // Words in this format may be at most 256 letters; normalize applies only here, not to words
    // read line by line.
    char[] wordStore = new char[256]; //  word buffer
    // pos starts at 1 for the '0' already read.
    int i = 0, pos = 1, c;

    while(true) {
      c = in.read() ^ 0x31;
      ++pos;
      // Example: after "cart", a code of 4 keeps "car" for the next word; a code of 1 starts
      // afresh.
      if(c < 'A') {
        if(listener != null && !listener.setProgress(pos))
          return false;
        // The end of the stream also completes the last word before returning.
        addLine(String.copyValueOf(wordStore, 0, i)); // the current word is complete
        if(c == -50)  // end of stream (-1 ^ 0x31)
          return true;
        else
          i = c - 1;  // the next word keeps the first c - 1 letters of this one
      }
      else 
        wordStore[i++] = normalize((char) c);
    }
  }
  
  /**
   * Adds a word to the lists by length and to the index.
   */
  public void addWord(String word) {
    final int length = word.length();
    List<String> l = wordsByLength[length];
    if(l == null) {
      l = new ArrayList<String>();
      wordsByLength[length] = l;
    }
    l.add(word);
    index.add(word);
  }
  
  /**
   * Removes a word from the lists by length and from the index.
   */
  public void removeWord(String word) {
    final int length = word.length();
    List<String> l = wordsByLength[length];
    if(l != null) {
      // Removes one occurrence; an empty list becomes null again.
      l.remove(word);
      if(l.size() == 0)
        wordsByLength[length] = null;
    }
    index.remove(word);
  }

  /**
   * Returns <code>true</code> provided the specified word exists in the dictionary.
   */
  public boolean isWord(String word) {
    // Goes through lookupType, so a subclass overriding it changes what counts as a word.
    MatchType match = lookupType(word);
    return match == MatchType.Word || match == MatchType.WordAndPrefix;
  }

  protected MatchType lookupType(String toBeSearched) {
    return index.matchType(toBeSearched);
  }

  public void setListener(LoadProgressListener loadProgressListener) {
    this.listener = loadProgressListener;
  }
  
}
