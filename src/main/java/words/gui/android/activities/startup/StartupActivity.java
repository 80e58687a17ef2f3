/*
 * Shows the splash screen with the version name and a progress bar while a background thread loads
 * the dictionary through DictionaryRegistry.initialize, passing itself as the progress listener.
 * After loading, a summary dialog is shown if the registry reports sync changes. Then comes the
 * privacy consent dialog if consent has not been stored. Finally the main menu opens and this
 * activity finishes. Dialog and progress-bar updates are posted with runOnUiThread because this
 * sequence begins on the loading thread. Pressing back sets a flag that setProgress returns to the
 * loader and closes the splash.
 */
package words.gui.android.activities.startup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import common.util.ScreenCapture;
import common.view.text.LinkClickHandler;
import lib.util.text.ListFormatter;
import words.engine.LoadProgressListener;
import words.gui.android.AppConfig;
import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.support.Dialogs;
import words.gui.android.support.DialogClickListener;
import words.gui.android.support.HueSweepBackground;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.en.R;

/**
 * The splash activity.
 */
public class StartupActivity extends ExtrasActivity {
    private ProgressBar progressBar;
    /**
     * Volatile because it is written on the UI thread and read on the loading thread.
     */
    private volatile boolean backPressed = false;
    
	private class DictSyncThread extends Thread implements LoadProgressListener {
        private int total;
        /**
         * Last percentage posted to the bar. It starts at 0, so a 0% report posts nothing.
         */
        private int progress;
        
        /**
         * Returns a new list in display form for the sync summary; the input list is left
         * unchanged.
         */
        private List<String> formatWords(List<String> words) {
            List<String> newWords = new ArrayList<>();
            for (String word : words) {
                newWords.add(AppConfig.getTextStyle().format(word));
            }
            return newWords;
        }

        /**
         * Without stored consent, shows a dialog with a personalized-ads checkbox. Accept stores
         * both choices and opens the main menu, while cancel closes the app. With consent already
         * stored, it goes straight to the main menu.
         */
        private void showPrivacyPolicy() {
            if (!Preferences.getInstance(StartupActivity.this).isPrivacyPolicyConsented())
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Pair<AlertDialog.Builder, CheckBox> pair =
                            Dialogs.createCheckboxDialog(StartupActivity.this, R.string.showPersonalizedAds);
                        // The checkbox starts unchecked, so personalized ads stay off unless the
                        // user ticks it.
                        pair.second.setChecked(false);
                        AlertDialog alertDialog =
                            pair.first.setTitle(R.string.privacy_policy_dialog_title)
                            .setMessage(Html.fromHtml(getString(R.string.read_privacy_policy)))
                            .setCancelable(true)
                            .setPositiveButton(R.string.accept, new DialogClickListener(StartupActivity.this) {
                                @Override
                                protected void onDialogAction(DialogInterface dialog, int which) {
                                    // Consent and the ad choice are stored before leaving, so the
                                    // next launch skips this dialog.
                                    Preferences p = Preferences.getInstance(StartupActivity.this);
                                    p.setPrivacyPolicyConsented();
                                    p.setPersonalizedAds(pair.second.isChecked());
                                    openMainMenu();
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling stores no consent, so the dialog appears again on
                                    // the next start.
                                    finish();
                                }
                            })
                            .show();
                        // Touches outside do not dismiss the dialog; only the back key cancels it.
                        alertDialog.setCanceledOnTouchOutside(false);
                        TextView textView =
                                alertDialog.findViewById(android.R.id.message);
                        textView.setGravity(Gravity.CENTER);
                        // Any link in the message opens the in-app privacy policy page, whatever
                        // its URL.
                        textView.setMovementMethod(new LinkClickHandler() {
                            @Override
                            public void onLinkClicked(String url) {
                                startActivityWithExtra(InfoActivity.class, new InfoPage.PrivacyPolicyPage());
                            }
                        });
                    }
                });
            else
                openMainMenu();
        }
        
        /**
         * Builds the summary text on the calling thread: a prefix, the added words, the deleted
         * words, then a postfix. The dialog cannot be cancelled, so OK is the only way on to the
         * privacy step.
         */
        private void showSyncResult(Pair<List<String>, List<String>> changes) {
            StringBuilder buf = new StringBuilder();
            buf.append(getString(R.string.dict_sync_result_prefix));
            buf.append('\n');
            ListFormatter.appendList(buf, "\n" + getString(R.string.dict_sync_result_added), formatWords(changes.first));
            ListFormatter.appendList(buf, "\n" + getString(R.string.dict_sync_result_deleted), formatWords(changes.second));
            buf.append("\n\n").append(getString(R.string.dict_sync_result_postfix));
            final String summary = buf.toString();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UiHelper.getInstance().createDialogBuilder(StartupActivity.this)
                        .setTitle(R.string.information).setMessage(summary)
                        .setCancelable(false).setPositiveButton(R.string.ok, new DialogClickListener(StartupActivity.this) {
                            @Override
                            protected void onDialogAction(DialogInterface dialog, int which) {
                                showPrivacyPolicy();
                            }
                        }).show();
                }
            });
        }
        
        @Override
		public void setTotal(int total) {
            this.total = total;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The bar counts in percent because setProgress converts raw counts, so the
                    // maximum is 100 and not total.
                    progressBar.setMax(100);
                }
            });
		}

		@Override
		public void onLine(String line) {
            // Do nothing
		}

		@Override
		public boolean setProgress(int n) {
            // setTotal must come first, since this divides by total. For n=37 and total=250,
            // 3700/250 = 14, and a UI update is posted only when that integer percentage changes.
            final int percent = n * 100 / total;
            if (percent != progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(percent);
                    }
                });
                progress = percent;
            }
			return !backPressed;
		}
        
        @Override
        public void run() {
            // A null registry ends the thread without any dialog or menu.
            final DictionaryRegistry reg =
                    DictionaryRegistry.initialize(StartupActivity.this, this);
            if (reg != null) {
                Pair<List<String>, List<String>> changes = reg.getSyncChanges();
                if (changes != null)
                    showSyncResult(changes);
                else
                    showPrivacyPolicy();
            }
        }
	}
    
    /**
     * Finishing the splash keeps back from the main menu from returning here.
     */
    private void openMainMenu() {
        startActivityFor(MainMenuActivity.class);
        finish();
    }
    
	@Override
	protected ScreenCapture getBackgroundSource() {
		return new HueSweepBackground();
	}

	@Override
	public void onBackPressed() {
		// Read by setProgress on the loading thread to stop the load.
		backPressed = true;
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		setStatusBarColor(0);

		TextView text = findViewById(R.id.versionTextView);
		text.setText(UiHelper.getVersionName(this));
        progressBar = findViewById(R.id.progressBar);
        
        new DictSyncThread().start();
	}
}
