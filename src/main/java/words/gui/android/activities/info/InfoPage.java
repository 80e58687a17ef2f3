/*
 * Serializable description of a screen for InfoActivity: resource ids for title, icon and text,
 * plus an optional placeholder, its replacement and an ad unit. The three-argument constructor
 * leaves those last three null, so the page has no substitution and no ad. HelpPage and
 * PrivacyPolicyPage are the concrete pages.
 */
package words.gui.android.activities.info;

import android.content.Context;

import java.io.Serializable;

import words.gui.android.support.UiHelper;
import words.gui.android.en.R;

/**
 * parameters of a page shown by InfoActivity
 */
public abstract class InfoPage implements Serializable {
	public final int titleRes;
	public final int iconRes;
	public final int textRes;
	
	/**
	 * When null, the text resource is shown without any substitution.
	 */
	public final String placeholder;
	public final String replacement;
	public final Integer adUnitRes;
	
	protected int getCloseLabel(Context ctx) {
		return R.string.close;
	}
	
	protected InfoPage(int titleRes, int iconRes, int textRes) {
		this(titleRes, iconRes, textRes, null, null, null);
	}
	
	/**
	 * adUnitRes is a boxed Integer so that null can mean no ad banner.
	 */
	protected InfoPage(int titleRes, int iconRes, int textRes, String placeholder, String replacement, Integer adUnitRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.textRes = textRes;
		this.placeholder = placeholder;
		this.replacement = replacement;
		this.adUnitRes = adUnitRes;
	}
	
	public static class HelpPage extends InfoPage {
		public HelpPage(Context context) {
			// "$version$" in the help text becomes the version name, which is read from the
			// context once at construction and carried as a plain string.
			super(R.string.help, R.drawable.help, R.string.helpText,
					"$version$", UiHelper.getVersionName(context), R.string.admob_ad_unit_id_banner_help);
		}
	}
	
	public static class PrivacyPolicyPage extends InfoPage {
		public PrivacyPolicyPage() {
			super(R.string.privacyPolicyActivityTitle, R.drawable.help, R.string.privacyPolicyText);
		}
		
		@Override
		protected int getCloseLabel(Context ctx) {
			return R.string.close;
		}
	}
	
}
