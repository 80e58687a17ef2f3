/*
 * Builds and shows the app's alert dialogs, each through UiHelper's themed builder. Buttons are
 * DialogClickListener subclasses, so each press vibrates before its action runs. Confirmation
 * dialogs call back into the GameActivity or ResultActivity they receive. Input dialogs hand
 * trimmed text to a ResultListener. The rewarded-ad dialog reuses createCheckboxDialog and writes
 * the checkbox choice to Preferences.
 */
package words.gui.android.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import common.util.StoreLauncher;
import base.core.util.ResultListener;
import words.gui.android.AppConfig;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.game.GameActivity;
import words.gui.android.activities.result.ResultActivity;
import words.gui.android.en.R;

public class Dialogs {

    /**
     * Shows the filename in a bold, monospaced, centred, white TextView as the custom view under
     * the finish message; the dimension is already in pixels, so it is passed with COMPLEX_UNIT_PX
     * to avoid a second scaling.
     */
    public static AlertDialog showExportDialog(Context context, String filename) {
        TextView message = new TextView(UiHelper.getInstance().wrapForDialog(context));
        message.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        message.setGravity(Gravity.CENTER);
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.act_prefs_id_textSize));
        message.setTextColor(Color.WHITE);
        message.setText(filename);
        // Not cancelable, so back does not close it and the OK button, which vibrates and
        // dismisses, is the way out.
        return UiHelper.getInstance().createDialogBuilder(context)
                .setTitle(R.string.exporting)
                .setMessage(R.string.export_finished)
                .setView(message)
                .setCancelable(false)
                .setPositiveButton(context.getResources().getString(R.string.ok), new DialogClickListener(context) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Uses the multi-player confirmation text when twoPlayer is true. No only vibrates and lets
     * the dialog close; Yes uses finishHandler as given, so any vibration for it is up to the
     * caller.
     */
    public static AlertDialog showFinishDialog(final Context context, boolean twoPlayer, DialogInterface.OnClickListener finishHandler) {
        return UiHelper.getInstance().createDialogBuilder(context)
                .setTitle(R.string.finish)
                .setMessage(twoPlayer ? R.string.confirm_finish_multi : R.string.confirm_finish)
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.no), new DialogClickListener(context) {
                    @Override
                    protected void onDialogAction(DialogInterface dialog, int whichButton) {
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.yes), finishHandler)
                .show();
    }

    /**
     * Yes ends the game through finishGame(false) and No only vibrates; the builder's default
     * cancelability lets back close it without ending the game.
     */
    public static AlertDialog showGiveUpDialog(GameActivity activity) {
        return UiHelper.getInstance().createDialogBuilder(activity)
                .setTitle(R.string.give_up)
                .setMessage(R.string.confirm_give_up)
                .setPositiveButton(R.string.yes, new DialogClickListener(activity) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                        activity.finishGame(false);
                    }
                })
                .setNegativeButton(R.string.no, new DialogClickListener(activity) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Not cancelable, and both buttons close the ResultActivity, so the user must pick one; only
     * the positive button records the rating and opens the store page for appId.
     */
    public static AlertDialog showRateDialog(final ResultActivity activity, final int appId) {
        return UiHelper.getInstance().createDialogBuilder(activity)
                .setTitle(R.string.rateAppTitle)
                .setMessage(R.string.rateAppMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.rateAppPositiveButton, new DialogClickListener(activity) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                        Preferences.getInstance(activity).setAppRated();
                        StoreLauncher.openStore(activity, appId);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.rateAppNegativeButton, new DialogClickListener(activity) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * Returns the builder, already holding the inflated layout as its view, together with the
     * CheckBox, so callers add the title and buttons and read isChecked() inside their own click
     * handlers.
     */
    public static Pair<AlertDialog.Builder, CheckBox> createCheckboxDialog(Context context, int textId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View layout = inflater.inflate(R.layout.dialog_checkbox, null);
        CheckBox checkBox = layout.findViewById(R.id.dialogCheckbox);

        checkBox.setText(textId);
        // Below API 17 the existing left padding is kept and the dimension is added to it; from
        // API 17 on, the left padding becomes just the dimension, e.g. existing 32 px and
        // dimension 16 px give 48 px on old versions and 16 px on new ones.
        int startPadding = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 ? checkBox.getPaddingLeft() : 0;
        checkBox.setPadding(startPadding + context.getResources().getDimensionPixelSize(R.dimen.dialog_checkbox_left_padding),
                checkBox.getPaddingTop(), checkBox.getPaddingRight(), checkBox.getPaddingBottom());

        AlertDialog.Builder builder = UiHelper.getInstance().createDialogBuilder(context)
                .setView(layout);
        return new Pair<AlertDialog.Builder, CheckBox>(builder, checkBox);
    }

    /**
     * OK passes the trimmed, lower-cased text to the listener, which may be null; an empty entry
     * is passed on as an empty string, and Cancel or back send nothing.
     */
    public static void showTextInputDialog(final Context context, int titleId, final ResultListener<String> listener) {
        final EditText editText = new EditText(UiHelper.getInstance().wrapForDialog(context));
        editText.setSingleLine();
        UiHelper.getInstance().createDialogBuilder(context)
                .setTitle(titleId)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogClickListener(context) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                        // Lower-casing uses AppConfig's locale, so the result does not depend on
                        // the device's default locale.
                        String text = editText.getText().toString().trim().toLowerCase(AppConfig.getLocale());
                        if (listener != null) {
                            listener.onResult(text);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogClickListener(context) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * Number-only, single-line input; OK passes the trimmed text to the listener, which must not
     * be null here, and with no cancel button, leaving without a result relies on the dialog's
     * default cancel behaviour.
     */
    public static void showImportDialog(Context context, final ResultListener<String> listener) {
        final EditText editText = new EditText(UiHelper.getInstance().wrapForDialog(context));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setSingleLine();
        UiHelper.getInstance().createDialogBuilder(context).setTitle(R.string.import_dialog_title)
                .setMessage(R.string.import_dialog_message)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogClickListener(context) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                        String id = editText.getText().toString().trim();
                        listener.onResult(id);
                    }
                }).show();
    }

    /**
     * Pre-fills the current name from the session's rounds, so playerIndex must be a valid index
     * into getRounds().
     */
    public static void showRenamePlayerDialog(final Context context, final GameSession session,
                                              final int playerIndex, final ResultListener<String> listener) {
        final String name = session.getRounds().get(playerIndex).getName();
        final EditText editText = new EditText(UiHelper.getInstance().wrapForDialog(context));
        editText.setSingleLine();
        // Clearing and then appending leaves the cursor after the name instead of at its start.
        editText.setText("");
        editText.append(name);

        UiHelper.getInstance().createDialogBuilder(context)
                .setTitle(R.string.player_name)
                .setView(editText)
                .setPositiveButton(R.string.ok, new DialogClickListener(context) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                        String newName = editText.getText().toString().trim();
                        // An empty or unchanged name is ignored: nothing is saved and no toast
                        // appears.
                        if (newName.length() == 0 || name.equals(newName)) {
                            return;
                        }
                        // The name is saved through the session even when listener is null; only
                        // the callback and the confirmation toast depend on the listener.
                        session.saveRoundName(context, playerIndex, newName);
                        if (listener != null) {
                            listener.onResult(newName);
                            UiHelper.getInstance().showShortToast(context, R.string.name_changed);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogClickListener(context) {
                    @Override
                    public void onDialogAction(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    /**
     * The checkbox starts checked, and both buttons store its inverse, so keeping the default
     * writes false for shouldShowRewardedDialog and unchecking writes true; cancelling with back
     * writes nothing.
     */
    public static void showRewardedDialog(final GameActivity activity) {
        final Pair<AlertDialog.Builder, CheckBox> pair = createCheckboxDialog(activity, R.string.rewardedDialogDontShow);
        pair.second.setChecked(true);
        final Preferences prefs = Preferences.getInstance(activity);

        String message = activity.getString(R.string.rewardedDialogMessage);
        // Games with a target time get an extra paragraph about the timer after a blank line.
        if (activity.hasTargetTime()) {
            message = message + "\n\n" + activity.getString(R.string.rewardedDialogTimerMessage);
        }

        pair.first
                .setTitle(R.string.rewardedDialogTitle)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, new DialogClickListener(activity) {
                    @Override
                    protected void onDialogAction(DialogInterface dialog, int whichButton) {
                        activity.showRewardedAd();
                        prefs.setShowRewardedDialog(!pair.second.isChecked());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogClickListener(activity) {
                    @Override
                    protected void onDialogAction(DialogInterface dialog, int whichButton) {
                        prefs.setShowRewardedDialog(!pair.second.isChecked());
                    }
                })
                .show();
    }
}
