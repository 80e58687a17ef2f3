/*
 * Holds fixed settings for the English build: one shared Locale and monospace TextStyle created
 * once when the class loads, plus factories for the dictionary, typeface and definition link.
 */
package words.gui.android;

import android.graphics.Typeface;

import java.util.Locale;

import words.engine.EnglishLetterDictionary;
import words.engine.WordDictionary;
import words.engine.WordIndex;
import words.gui.android.support.MonospaceTextStyle;
import words.gui.android.support.TextStyle;

public class AppConfig {

    private static final Locale locale = new Locale("en");
    private static final TextStyle textStyle = new MonospaceTextStyle(locale);

    public static String buildDefinitionUrl(final String word) {
        // The word is appended exactly as given.
        return "http://www.wordreference.com/definition/" + word;
    }

    public static Locale getLocale() {
        return locale;
    }

    public static WordDictionary createDictionary(WordIndex index) {
        return new EnglishLetterDictionary(index);
    }

    public static Typeface getTypeface() {
        // Each call asks Typeface.create for a bold monospace face instead of keeping one in a
        // field.
        return Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
    }

    public static TextStyle getTextStyle() {
        return textStyle;
    }

    public static char[] getLetterRange() {
        // Holds the first and last letter; a new array each call means callers cannot change a
        // shared copy.
        return new char[] { 'A', 'Z' };
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isStrictMode() {
        return true;
    }
}
