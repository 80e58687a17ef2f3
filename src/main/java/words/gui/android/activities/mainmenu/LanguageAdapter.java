/*
 * Lists the other language editions of the app for a selection dialog, each with a label, a
 * package name and a flag. The three lists are static and filled once, on the first construction,
 * and skip the entry whose package equals the running app's. Position i in each list refers to the
 * same language. getView adds the flag, scaled to the text height, at the end of each row, and
 * getPackageAt maps a chosen row back to its package.
 */
package words.gui.android.activities.mainmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import words.gui.android.en.R;

public class LanguageAdapter extends ArrayAdapter<String> {

	/**
	 * Shared by every adapter instance and filled with the package filter of the first context
	 * used.
	 */
	private static final List<String> labels = new ArrayList<>();
	private static final List<String> packages = new ArrayList<>();
	private static final List<Drawable> flags = new ArrayList<>();

	public LanguageAdapter(Context context) {
		super(context, android.R.layout.select_dialog_item, loadLanguages(context));
	}

	private static void addLanguages(Context context) {
		addLanguage(context, R.string.englishLanguage, "words.gui.android.en", R.drawable.flag_en);
		addLanguage(context, R.string.russianLanguage, "words.gui.android.ru", R.drawable.flag_ru);
		addLanguage(context, R.string.hungarianLanguage, "words.gui.android", R.drawable.flag_hu);
	}

	private static void addLanguage(Context context, int languageResource, String pkg, int flagResource) {
		if (!context.getPackageName().equals(pkg)) {
			labels.add(context.getResources().getString(languageResource));
			packages.add(pkg);
			flags.add(context.getResources().getDrawable(flagResource));
		}
	}

	private static List<String> loadLanguages(Context context) {
		// Filled only while empty, so later adapters reuse the same lists instead of appending
		// duplicates.
		if (labels.size() == 0)
			addLanguages(context);

		return labels;
	}

	public String getPackageAt(int position) {
		return packages.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View v = super.getView(position, convertView, parent);

		TextView text = v.findViewById(android.R.id.text1);
		text.setText(labels.get(position));

		Bitmap bitmap = ((BitmapDrawable)flags.get(position)).getBitmap();

		float textHeight = text.getTextSize();
		// The width keeps the flag's aspect ratio: a 30 by 20 bitmap with 40 px text becomes 60 by
		// 40.
		float w = textHeight / bitmap.getHeight() * bitmap.getWidth();
		BitmapDrawable flag = new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, (int)w, (int)textHeight, true));

		text.setTextColor(Color.WHITE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			text.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, flag, null);
		else
			text.setCompoundDrawablesWithIntrinsicBounds(null, null, flag, null);

		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		// Rows whose package is the running app's own cannot be selected.
		return !getContext().getPackageName().equals(getPackageAt(position));
	}
}
