/*
 * Base for dialog button listeners that gives a short vibration through UiHelper and then passes
 * the click to the subclass; onClick is final, so every subclass gets the vibration.
 */
package words.gui.android.support;

import android.content.Context;
import android.content.DialogInterface;

public abstract class DialogClickListener implements DialogInterface.OnClickListener {
    private Context context;

    public DialogClickListener(Context context) {
        this.context = context;
    }

    protected abstract void onDialogAction(DialogInterface dialog, int which);

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UiHelper.getInstance().vibrateShort(context);
        onDialogAction(dialog, which);
    }
}
