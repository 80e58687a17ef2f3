/*
 * Shows a help-style page described by the InfoPage passed as its data: a header with an icon and
 * title, HTML body text, and a close button that finishes the activity.
 */
package words.gui.android.activities.info;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import common.util.TextShadow;

import words.gui.android.activities.DataActivity;
import words.gui.android.support.HapticClickListener;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;
import words.gui.android.views.GameInfoHeaderView;

/**
 * segítség ablak
 */
public class InfoActivity extends DataActivity<InfoPage> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		
		InfoPage data = getData();
		// Pages without an ad unit show no banner.
		if (data.adUnitRes != null) {
			showAd(data.adUnitRes);
		}
		
		((GameInfoHeaderView) findViewById(R.id.headerLayout)).update(data.iconRes, data.titleRes, -7682575, null, null);
		setStatusBarColor(UiHelper.getInstance().darken(-7682575));
		
		String text = getString(data.textRes);
		if (data.placeholder != null) {
			// Every occurrence of the placeholder is replaced before HTML parsing; for example,
			// the help page's version marker becomes the app's version name.
			text = text.replace(data.placeholder, data.replacement);
		}
		
		TextView helpTextView = findViewById(R.id.helpTextView);
		TextShadow.applyDefaultShadow(helpTextView, true);
		
        // fromHtml turns tags in the string resource into styled text.
        helpTextView.setText(Html.fromHtml(text));
        
        Button closeButton = findViewById(R.id.closeButton);
        // The label comes from the page, so a subclass can supply its own.
        closeButton.setText(data.getCloseLabel(this));
        closeButton.setOnClickListener(new HapticClickListener() {
			@Override
			protected void onConfirmedClick(View v) {
				finish();
			}
		});
	}
}
