/*
 * Recolors preference category headers with colors from the hosting context when that context
 * implements ColorThemeProvider. The superclass builds the standard header view first, and this
 * class then restyles that view in place. With any other context the view is returned unchanged.
 */
package common.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ColoredPreferenceCategory extends PreferenceCategory {

	public ColoredPreferenceCategory(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColoredPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColoredPreferenceCategory(Context context) {
		super(context);
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		View view = super.getView(convertView, parent);
		Context context = getContext();
		if (context instanceof ColorThemeProvider)
		{
			ColorThemeProvider ctp = (ColorThemeProvider) context;
			view.setBackgroundColor(ctp.getBackgroundColor());
			// Only a TextView header gets its text restyled: the typeface is reset to the plain
			// default before the provider's text color is applied.
			if (view instanceof TextView)
			{
				TextView tv = (TextView) view;
				tv.setTypeface(Typeface.DEFAULT);
				tv.setTextColor(ctp.getTextColor());
			}
		}
		return view;
	}
}
