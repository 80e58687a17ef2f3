/*
 * Provides an edit-text preference that builds its dialog from a context wrapped by
 * UiHelper.wrapForDialog. It vibrates briefly on each dialog button and sets the OK and Cancel
 * labels from the app's string resources, with the clicks routed through DialogClickListener.
 */
package words.gui.android.activities.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import words.gui.android.en.R;
import words.gui.android.support.DialogClickListener;
import words.gui.android.support.UiHelper;

public class TranslatedEditTextPreference extends EditTextPreference {

    public TranslatedEditTextPreference(Context context) {
        super(UiHelper.getInstance().wrapForDialog(context));
    }

    public TranslatedEditTextPreference(Context context, AttributeSet attrs) {
        super(UiHelper.getInstance().wrapForDialog(context), attrs);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The vibration runs before super.onClick, which records which button was pressed.
        UiHelper.getInstance().vibrateShort(getContext());
        super.onClick(dialog, which);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        DialogClickListener clickListener = new DialogClickListener(getContext()) {
            @Override
            public void onDialogAction(DialogInterface dialog, int which) {
                // The call is forwarded to this.onClick, so the vibration and the superclass's
                // button handling still run for both buttons.
                TranslatedEditTextPreference.this.onClick(dialog, which);
            }
        };
        builder.setPositiveButton(R.string.ok, clickListener);
        builder.setNegativeButton(R.string.cancel, clickListener);
    }
}
