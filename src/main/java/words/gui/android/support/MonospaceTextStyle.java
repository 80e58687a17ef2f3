/*
 * TextStyle that shows words upper-cased in its locale with the platform's monospace font, with
 * HTML tags that wrap text in <tt> and, for small text, add <small> inside it.
 */
package words.gui.android.support;

import android.graphics.Typeface;

import java.util.Locale;

public class MonospaceTextStyle extends TextStyle {
    /**
     * Created once per style object and returned for every bold request.
     */
    private Typeface boldTypeface = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);

    public MonospaceTextStyle(Locale locale) {
        super(locale);
    }

    @Override
    public float getScale() {
        return 1.05f;
    }

    @Override
    public Typeface getTypeface(boolean bold) {
        return bold ? boldTypeface : Typeface.MONOSPACE;
    }

    @Override
    protected String transform(String s) {
        return s.toUpperCase(locale);
    }

    @Override
    public String getOpenTag() {
        return "<tt>";
    }

    @Override
    public String getCloseTag() {
        return "</tt>";
    }

    @Override
    public String getSmallOpenTag() {
        return "<tt><small>";
    }

    @Override
    public String getSmallCloseTag() {
        return "</small></tt>";
    }
}
