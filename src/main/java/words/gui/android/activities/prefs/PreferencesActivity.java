/*
 * Builds the app's settings screen from an XML preference resource and wires chosen entries to
 * actions: opening the store page, uploading and downloading a dictionary backup through
 * DictionarySync, changing sensor orientation, showing the privacy policy and opening the
 * dictionary editor. Player-name summaries and the version title are rebuilt by refreshSummaries,
 * which runs in onCreate, in onResume and on every shared-preference change while the activity is
 * resumed. Backup and restore report network errors through showImportExportError, and their
 * long-press variants also put the stack trace on the clipboard. It also supplies the theme
 * colours through ColorThemeProvider.
 */
package words.gui.android.activities.prefs;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Toast;

import common.util.progress.ProgressListener;
import base.core.util.Result;
import base.core.util.ResultListener;

import common.network.NetworkError;
import common.preference.ColorThemeProvider;
import common.ui.UiResultCallback;
import common.ui.UiTask;
import common.util.BrowserLauncher;
import common.util.ColorUtils;
import common.util.StoreLauncher;

import java.io.PrintWriter;
import java.io.StringWriter;

import words.gui.android.activities.BaseActivity;
import words.gui.android.activities.ExtrasActivity;
import words.gui.android.activities.GameSession;
import words.gui.android.activities.dictedit.DictionaryEditorActivity;
import words.gui.android.activities.info.InfoActivity;
import words.gui.android.activities.info.InfoPage;
import words.gui.android.activities.mainmenu.MainMenuActivity;
import words.gui.android.feedback.DictionarySync;
import words.gui.android.en.R;
import words.gui.android.support.Dialogs;
import words.gui.android.support.Preferences;
import words.gui.android.support.UiHelper;
import words.gui.android.views.GameInfoHeaderView;

public class PreferencesActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ColorThemeProvider {

    /**
     * Slot i holds the preference for player i, and refreshSummaries writes getPlayerName(i) as
     * its summary; all slots are filled in onCreate.
     */
    private Preference[] playerPreferences;
    private Preference versionPreference;
    /**
     * Backup and restore are kept so the long-click listener can match list items against them by
     * identity.
     */
    private Preference backupPreference;
    private Preference restorePreference;

    /**
     * Preference keys are stored as string resources, so the id is resolved to its string before
     * the lookup. onCreate dereferences each result at once, so every key used there must exist in
     * the XML.
     */
    private Preference findPreferenceByResId(int resId) {
        return this.getPreferenceScreen().findPreference(this.getResources().getString(resId));
    }

    /**
     * The whole stack trace of result.exception is written to a string and set as a plain-text
     * clip labelled "Error". If there is no clipboard service the copy is skipped, but the toast
     * is still shown.
     */
    private void showErrorToClipboard(Result<NetworkError, Exception> result) {
        StringWriter stringWriter = new StringWriter();
        result.exception.printStackTrace(new PrintWriter(stringWriter));
        String errorMessage = stringWriter.toString();
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        if ( clipboard != null ) {
            ClipData clip = ClipData.newPlainText("Error", errorMessage);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(this, R.string.error_copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only NO_NETWORK and NETWORK_ACCESS_DENIED get their own messages. Every other error falls
     * back to the caller's text, which is import_error for restore and export_error for backup.
     */
    private void showImportExportError(NetworkError error, int defaultTextResId) {
        int errorResId;
        switch ( error ) {
            case NO_NETWORK:
                errorResId = R.string.export_import_network_error;
                break;

            case NETWORK_ACCESS_DENIED:
                errorResId = R.string.export_import_network_access_denied;
                break;

            default:
                errorResId = defaultTextResId;
                break;
        }
        Toast.makeText(this, errorResId, Toast.LENGTH_LONG).show();
    }

    /**
     * The progress dialog is built first but shown only after the user enters an id that passes
     * the checks. The flow runs from the import dialog to the entered id, then skips an empty id,
     * refuses an id already recorded, and otherwise downloads with success, not-found, error and
     * progress callbacks. Each of the three outcome callbacks dismisses the dialog.
     */
    private void startImport(boolean copyErrorsToClipboard) {
        Context context = UiHelper.getInstance().wrapForDialog(PreferencesActivity.this);
        ProgressDialog dialog = new ProgressDialog(context);
        // Because the dialog is not cancelable, it stays up until one of the outcome callbacks
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setTitle(R.string.importing);
        dialog.setMessage(getString(R.string.importing_in_progress));
        Drawable progressDrawable = getResources().getDrawable(R.drawable.progress);
        dialog.setProgressDrawable(progressDrawable);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Dialogs.showImportDialog(this, new ResultListener() {
            @Override
            public void onResult(Object key) {
                importFromId((String) key);
            }

            private void importFromId(final String id) {
                // An empty id, such as confirming the dialog with nothing typed, does nothing and
                // shows no message.
                if (!id.isEmpty()) {
                    // Ids from earlier exports and imports are recorded through addBackupId, so
                    // the same id cannot be imported twice.
                    if (Preferences.getInstance(PreferencesActivity.this).isBackupId(id)) {
                        Toast.makeText(PreferencesActivity.this, R.string.import_id_already_used, Toast.LENGTH_LONG).show();
                    }
                    else {
                        dialog.show();
                        DictionarySync.getInstance(PreferencesActivity.this).downloadBackup(
                                id,
                                new UiTask(PreferencesActivity.this) {
                                    @Override
                                    public void execute() {
                                        // The id is recorded only after a successful download, so
                                        // a failed or not-found attempt can be retried with the
                                        // same id.
                                        Preferences.getInstance(PreferencesActivity.this).addBackupId(id);
                                        dialog.dismiss();
                                        Toast.makeText(PreferencesActivity.this, R.string.import_finished, Toast.LENGTH_LONG).show();
                                    }
                                },
                                new UiTask(PreferencesActivity.this) {
                                    @Override
                                    public void execute() {
                                        dialog.dismiss();
                                        Toast.makeText(PreferencesActivity.this, R.string.import_not_found, Toast.LENGTH_LONG).show();
                                    }
                                },
                                new UiResultCallback<Result<NetworkError, Exception>>(PreferencesActivity.this) {
                                    @Override
                                    public void handleResult(Result<NetworkError, Exception> result) {
                                        dialog.dismiss();
                                        showImportExportError(result.error, R.string.import_error);
                                        if ( copyErrorsToClipboard ) {
                                            showErrorToClipboard(result);
                                        }
                                    }
                                },
                                new ProgressListener() {
                                    @Override
                                    public void setTotal(final int max) {
                                        // Updates to the dialog's views are posted with
                                        // runOnUiThread, so the progress listener can be called
                                        // from any thread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.setMax(max);
                                            }
                                        });
                                    }

                                    @Override
                                    public boolean setProgress(final int progress) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dialog.setProgress(progress);
                                            }
                                        });
                                        return false;
                                    }
                                }
                        );
                    }
                }
            }
        });
    }

    /**
     * The click is always reported as handled by returning true.
     */
    private boolean openDictionaryEditor(Preference preference) {
        Intent intent = new Intent(this, DictionaryEditorActivity.class);
        startActivity(intent);
        return true;
    }

    /**
     * The value is cast to a primitive boolean, so this key must hold a Boolean; any other type
     * throws ClassCastException. Returning true lets the preference store the new value.
     */
    private boolean onSensorOrientationChanged(Preference preference, Object newValue) {
        boolean newOrientation = (boolean)newValue;
        BrowserLauncher.setSensorOrientation(this, newOrientation);
        return true;
    }

    /**
     * Unlike import, no input is needed, so a spinner is shown at once and stays up until either
     * callback dismisses it.
     */
    private void exportData(boolean copyErrorsToClipboard) {
        Context context = UiHelper.getInstance().wrapForDialog(PreferencesActivity.this);
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setTitle(R.string.exporting);
        dialog.setMessage(getString(R.string.exporting));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();

        DictionarySync.getInstance(PreferencesActivity.this).uploadBackup(
                new UiResultCallback<String>(PreferencesActivity.this) {
                    @Override
                    public void handleResult(String key) {
                        dialog.dismiss();
                        // The key is recorded before it is displayed, so a later attempt to
                        // restore this same key is refused by startImport.
                        Preferences.getInstance(PreferencesActivity.this).addBackupId(key);
                        Dialogs.showExportDialog(PreferencesActivity.this, key);
                    }
                },
                new UiResultCallback<Result<NetworkError, Exception>>(PreferencesActivity.this) {
                    @Override
                    public void handleResult(Result<NetworkError, Exception> result) {
                        dialog.dismiss();
                        showImportExportError(result.error, R.string.export_error);
                        if ( copyErrorsToClipboard ) {
                            showErrorToClipboard(result);
                        }
                    }
                }
        );
    }

    /**
     * The privacy policy page is passed as an extra under a key derived from the InfoActivity
     * class. Returning true marks the click as handled.
     */
    private boolean openInfo(Preference preference) {
        Intent intent = new Intent(this, InfoActivity.class);
        intent.putExtra(ExtrasActivity.extraKeyPrefix(InfoActivity.class), new InfoPage.PrivacyPolicyPage());
        startActivity(intent);
        return true;
    }

    // A long click on backup or restore runs it and copies any error details to the clipboard.
    private void setupListLongClick() {
        // Rows the adapter backs with Preference objects are compared by identity with the stored
        // backup and restore entries. Any other row returns false, so the long press is not
        // consumed.
        this.getListView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        Adapter adapter = parent.getAdapter();
                        Object item = adapter.getItem(position);
                        if ( item instanceof Preference ) {
                            if ( item == backupPreference ) {
                                exportData(true);
                                return true;
                            }
                            else if ( item == restorePreference ) {
                                startImport(true);
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Names are read again from Preferences on each call, so edits made in the name dialogs appear
     * as soon as this runs. The version title is the app name, a space, then the version label.
     */
    private void refreshSummaries() {
        for ( int i=0 ; i<playerPreferences.length ; ++i ) {
            playerPreferences[i].setSummary(Preferences.getInstance(this).getPlayerName(i));
        }
        String versionLabel = getResources().getString(R.string.app_name) + " " + UiHelper.getVersionLabel(this);
        versionPreference.setTitle(versionLabel);
    }
    
    @Override
    public int getBackgroundColor() {
        // Derived from the same base colour as the header, with its value (brightness) lowered by 0.58.
        return ColorUtils.adjustValue(0xfff1b68a, -0.58f);
    }

    @Override
    public int getTextColor() {
        return 0xffb0b0b0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back does not simply return to the previous screen. This activity finishes and the main
        // menu is started explicitly.
        finish();
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and before any content is inflated, so whatever it sets
        // up is in place before the views are built.
        BaseActivity.applyDisplayPreferences(this);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        setContentView(R.layout.activity_preferences);
        GameInfoHeaderView headerLayout = findViewById(R.id.headerLayout);
        // The header, the status bar and getBackgroundColor all start from the same base colour;
        // the status bar uses a darkened version of it.
        headerLayout.update(R.drawable.preferences, R.string.preferences, 0xfff1b68a, null, null);
        BrowserLauncher.setStatusBarColor(this, UiHelper.getInstance().darken(0xfff1b68a));
        // The array's runtime type is EditTextPreference[]. Storing any other Preference type
        // throws ArrayStoreException, so each player key must map to an EditTextPreference or a
        // subclass. Six slots are filled below, so playerCounts must have exactly six entries:
        // fewer throws here, and more leaves null slots that refreshSummaries dereferences.
        playerPreferences = new EditTextPreference[GameSession.playerCounts.length];
        playerPreferences[0] = findPreferenceByResId(R.string.playerName1);
        playerPreferences[1] = findPreferenceByResId(R.string.playerName2);
        playerPreferences[2] = findPreferenceByResId(R.string.playerName3);
        playerPreferences[3] = findPreferenceByResId(R.string.playerName4);
        playerPreferences[4] = findPreferenceByResId(R.string.playerName5);
        playerPreferences[5] = findPreferenceByResId(R.string.playerName6);
        versionPreference = findPreferenceByResId(R.string.versionKey);
        versionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The browserNotFound string is handed to StoreLauncher together with the
                // activity.
                StoreLauncher.openStore(PreferencesActivity.this, R.string.browserNotFound);
                return true;
            }
        });
        backupPreference = findPreferenceByResId(R.string.backupKey);
        // A plain click exports without copying errors to the clipboard; only the long-press path
        // in setupListLongClick passes true.
        backupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                exportData(false);
                return true;
            }
        });
        restorePreference = findPreferenceByResId(R.string.restoreKey);
        restorePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startImport(false);
                return true;
            }
        });
        findPreferenceByResId(R.string.sensorOrientationKey).setOnPreferenceChangeListener(
                (preference, newValue) -> {
                    return onSensorOrientationChanged(preference, newValue);
                }
        );
        findPreferenceByResId(R.string.privacyPolicyKey).setOnPreferenceClickListener(
                (preference) -> {
                    return openInfo(preference);
                }
        );
        findPreferenceByResId(R.string.customDictKey).setOnPreferenceClickListener(
                (preference) -> {
                    return openDictionaryEditor(preference);
                }
        );
        // Both calls come after every preference field is assigned, since the long-click listener
        // and refreshSummaries read those fields.
        setupListLongClick();
        refreshSummaries();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The change listener is registered only while the activity is resumed, and this call
        // pairs with the registration in onResume.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Changes made while paused were not observed, so the summaries are rebuilt before
        // listening starts again.
        refreshSummaries();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Any key change rebuilds every summary, not only the one for the changed key.
        refreshSummaries();
    }
}
