/*
 * Orders word strings by a shared locale collator taken from UiHelper at class load, optionally
 * putting shorter words first. Identical references compare equal, and null sorts before any word.
 * With byLength, "zoo" against "apple" gives 3 - 5 = -2.
 */
package words.gui.android.activities.game;

import java.text.Collator;
import java.util.Comparator;

import words.gui.android.support.UiHelper;

/**
 * @noinspection WeakerAccess
 */
class WordComparator implements Comparator {
    private static final Collator collator;
    private boolean byLength = false;

    static {
        collator = UiHelper.getInstance().getCollator();
    }

    public WordComparator(boolean byLength) {
        this.byLength = byLength;
    }

    public int compareWords(String s1, String s2) {
        if (s1 == s2) return 0;
        if (s1 == null) return -1;
        if (s2 == null) return 1;

        if (byLength && s1.length() != s2.length()) {
            return s1.length() - s2.length();
        }

        return collator.compare(s1, s2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareWords((String)o1, (String)o2);
    }
}
