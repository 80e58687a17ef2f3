/*
 * Base for view click listeners that, while isEnabled() returns true, vibrate briefly and call
 * onConfirmedClick; otherwise the click is dropped with no feedback.
 */
package words.gui.android.support;

import android.view.View;

public abstract class HapticClickListener implements View.OnClickListener {

    protected abstract void onConfirmedClick(View view);

    protected boolean isEnabled() {
        return true;
    }

    @Override
    public final void onClick(View view) {
        if (isEnabled()) {
            UiHelper.getInstance().vibrateShort(view.getContext());
            onConfirmedClick(view);
        }
    }
}
