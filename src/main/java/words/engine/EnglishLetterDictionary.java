/*
 * Supplies the English letter set and the grid rules to WordDictionary, which keeps the word lists
 * and the index. Letters fall into three weighted groups. Vowels and consonants feed random letter
 * picks through pickWeightedLetter, while the rare group joins them only in the combined frequency
 * map and the letter checks. All tables are static and filled once when the class loads.
 */
package words.engine;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class EnglishLetterDictionary extends WordDictionary {
  
  private static final DieSpec[] diceRules;
  private static final Map<Character, Float> vowelFrequencies;
  private static final Map<Character, Float> consonantFrequencies;
  private static final Map<Character, Float> rareFrequencies;

  static {
  	// Indexed by grid size, so entries 0 and 1 stay null. For size 3 the first word is 6 plus
  	// nextInt(3) letters, so 6 to 8, and the second word is 3 to 5.
  	diceRules = new DieSpec[7];
    diceRules[2] = new DieSpec(4, 3, 0, 3, 0);
    diceRules[3] = new DieSpec(13, 6, 3, 3, 3);
    diceRules[4] = new DieSpec(17, 9, 3, 6, 3);
    diceRules[5] = new DieSpec(17, 12, 3, 9, 3);
    diceRules[6] = new DieSpec(17, 12, 3, 9, 3);
    
    // TreeMaps keep the letters in alphabetical order, so pickWeightedLetter walks them in a fixed
    // order.
    vowelFrequencies = new TreeMap<Character, Float>();
    consonantFrequencies = new TreeMap<Character, Float>();
    rareFrequencies = new TreeMap<Character, Float>();
    
    // Only the ratios matter, since pickWeightedLetter scales its random draw by the total of the
    // map.
    vowelFrequencies.put('e', 12.7F);
    vowelFrequencies.put('a', 8.17F);
    vowelFrequencies.put('o', 7.51F);
    vowelFrequencies.put('i', 6.97F);
    vowelFrequencies.put('u', 2.76F);
    
    consonantFrequencies.put('t', 9.06F);
    consonantFrequencies.put('n', 6.75F);
    consonantFrequencies.put('s', 6.33F);
    consonantFrequencies.put('h', 6.09F);
    consonantFrequencies.put('r', 5.99F);
    consonantFrequencies.put('d', 4.25F);
    consonantFrequencies.put('l', 4.03F);
    consonantFrequencies.put('c', 2.78F);
    consonantFrequencies.put('m', 2.41F);
    consonantFrequencies.put('w', 2.36F);
    consonantFrequencies.put('f', 2.23F);
    consonantFrequencies.put('y', 1.97F);
    consonantFrequencies.put('p', 1.93F);
    consonantFrequencies.put('g', 2.02F);
    consonantFrequencies.put('b', 1.49F);
    consonantFrequencies.put('v', 0.98F);
    consonantFrequencies.put('k', 0.77F);
    
    rareFrequencies.put('j', 0.15F);
    rareFrequencies.put('x', 0.15F);
    rareFrequencies.put('q', 0.10F);
    rareFrequencies.put('z', 0.07F);
  }
  

  public EnglishLetterDictionary(WordIndex ndx) {
    super(ndx);
  }

  @Override
  public DieSpec[] getDice() {
    return diceRules;
  }

  @Override
  public Character randomLetter(boolean vowel) {
    // Rare letters are never returned here.
    return pickWeightedLetter(vowel ? vowelFrequencies : consonantFrequencies);
  }

  @Override
  public Map<Character, Float> getFrequencies() {
  	// A fresh map is built on each call, so callers can change it without touching the static
  	// tables.
  	Map<Character, Float> frequencies = new HashMap<Character, Float>();
  	frequencies.putAll(vowelFrequencies);
  	frequencies.putAll(consonantFrequencies);
  	frequencies.putAll(rareFrequencies);
  	return frequencies;
  }

  @Override
  public boolean hasLetter(char c) {
    return vowelFrequencies.containsKey(c) || consonantFrequencies.containsKey(c) || rareFrequencies.containsKey(c);
  }

  @Override
  public boolean isVowel(Character c) {
    // 'y' sits among the consonants, so it does not count as a vowel.
    return vowelFrequencies.containsKey(c);
  }

}
