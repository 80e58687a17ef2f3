/*
 * Provides a list preference with a dialog context wrapped by UiHelper.wrapForDialog. Its summary
 * always shows the selected entry's label, it vibrates briefly on dialog clicks, and its cancel
 * button uses the app's string resource through DialogClickListener.
 */
package words.gui.android.activities.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.util.AttributeSet;

import words.gui.android.en.R;
import words.gui.android.support.DialogClickListener;
import words.gui.android.support.UiHelper;

public class TranslatedListPreference extends ListPreference {

    public TranslatedListPreference(Context context) {
        super(UiHelper.getInstance().wrapForDialog(context));
    }

    public TranslatedListPreference(Context context, AttributeSet attrs) {
        super(UiHelper.getInstance().wrapForDialog(context), attrs);
    }

    @Override
    public CharSequence getSummary() {
        // The summary is the label of the current value rather than any summary set in XML. It is
        // null when no value is set.
        return getEntry();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UiHelper.getInstance().vibrateShort(getContext());
        super.onClick(dialog, which);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        DialogClickListener clickListener = new DialogClickListener(getContext()) {
            @Override
            public void onDialogAction(DialogInterface dialog, int which) {
                TranslatedListPreference.this.onClick(dialog, which);
            }
        };
        // ListPreference selects a value when an item is tapped and has no positive button, so
        // only the negative button is replaced here.
        builder.setNegativeButton(R.string.cancel, clickListener);
    }
}
