/*
 * Base for how the app renders words: subclasses supply the text transform, HTML tags for normal
 * and small text, the typeface and a size scale.
 */
package words.gui.android.support;

import android.graphics.Typeface;

import java.util.Locale;

public abstract class TextStyle {
    protected Locale locale;

    public TextStyle(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Null comes back as null, so transform only ever receives a non-null string.
	 */
	public String format(String s) {
		return s == null ? null : transform(s);
	}

	protected abstract String transform(String s);

	public abstract String getOpenTag();

	public abstract String getCloseTag();

	public abstract String getSmallOpenTag();

	public abstract String getSmallCloseTag();

	public abstract Typeface getTypeface(boolean bold);

	public abstract float getScale();
}
