/*
 * A stepper that shows one option from a string array between decrease and increase buttons, and
 * maps its position to the matching entry of items. setup, called after inflation, loads the saved
 * index from preferences under prefsKey and wires the buttons. Each step changes index and calls
 * refresh, which redraws the text, enables each button only while a step stays in range, and saves
 * the index again.
 */
package words.gui.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.TextShadow;

import words.gui.android.support.HapticClickListener;
import words.gui.android.support.Preferences;
import words.gui.android.en.R;

public class SelectorView<T> extends LinearLayout {

	private ImageView icon;
	private TextView selectedText;
	private TextView postfixText;

	private ImageButton decreaseButton;
	private ImageButton increaseButton;

	private String prefsKey;
	private String[] options;
	private int index = 0;
	private T[] items;

	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void refresh() {
		String text = options[index];
		String postfix = "";
		// A trailing "+" goes to the postfix view: "10+" shows "10" with "+" beside it; other
		// texts leave the postfix empty.
		if (text.endsWith("+")) {
			postfix = text.substring(text.length() - 1, text.length());
			text = text.substring(0, text.length() - 1);
		}
		selectedText.setText(text);
		postfixText.setText(postfix);
		decreaseButton.setEnabled(index > 0);
		increaseButton.setEnabled(index < options.length - 1);
		// Saving on every refresh keeps the preference equal to the shown option, including the
		// first refresh from setup.
		Preferences.getInstance(getContext()).putInt(prefsKey, index);
	}

	public void setup(int imageId, int choicesId, T[] items, String prefsKey, int defaultIndex) {
		this.items = items;
		icon.setImageResource(imageId);
		options = getResources().getStringArray(choicesId);
		this.prefsKey = prefsKey;
		index = Preferences.getInstance(getContext()).getInt(prefsKey, defaultIndex);
		decreaseButton.setOnClickListener(new HapticClickListener() {
			@Override protected boolean isEnabled() {
				// Repeats the bound that refresh uses to enable this button, so index stays within
				// 0 to options.length - 1.
				return SelectorView.this.index > 0;
			}
			@Override public void onConfirmedClick(View view) {
				SelectorView.this.index--;
				SelectorView.this.refresh();
			}
		});
		increaseButton.setOnClickListener(new HapticClickListener() {
			@Override protected boolean isEnabled() {
				return SelectorView.this.index < SelectorView.this.options.length - 1;
			}
			@Override public void onConfirmedClick(View view) {
				SelectorView.this.index++;
				SelectorView.this.refresh();
			}
		});
		refresh();
	}

	public T getItem() {
		// items and the choicesId array are indexed alike, so they need the same length and order.
		return items[index];
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.selector, this);
		icon = findViewById(R.id.imageView);
		selectedText = findViewById(R.id.selectedTextView);
		postfixText = findViewById(R.id.selectedPostfixTextView);
		decreaseButton = findViewById(R.id.decreaseImageButton);
		increaseButton = findViewById(R.id.increaseImageButton);
		TextShadow.applyDefaultShadow(selectedText, true);
		TextShadow.applyDefaultShadow(postfixText, true);
	}
}
