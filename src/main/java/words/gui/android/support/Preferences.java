/*
 * Typed getters and setters over PreferenceStore for game settings, counters, player names, the
 * saved game, and ad and consent flags. A single shared instance exists; getInstance rebinds it to
 * the caller's context, and resource-keyed settings and localized defaults are read through that
 * context. Keys come either from string resources, through the ById calls, or from fixed literals
 * such as numberOfHints.
 */
package words.gui.android.support;

import android.content.Context;

import common.util.PreferenceStore;
import words.gui.android.activities.game.SavedGame;
import words.gui.android.model.ResultOrder;
import words.gui.android.theme.AppBootstrap;
import words.gui.android.theme.BaseTheme;
import words.gui.android.en.R;

public class Preferences extends PreferenceStore {
    private static Preferences instance = new Preferences();

    /**
     * Each call replaces the stored context, so the instance works with whichever context asked
     * last.
     */
    public static Preferences getInstance(Context context) {
        instance.setContext(context);
        return instance;
    }

    public boolean isHintWifiOnly() {
        return getBooleanById(R.string.hintWifiOnlyKey, true);
    }

    public int getHintCount() {
        return getInt("numberOfHints", 3);
    }

    /**
     * The default fills the localized pattern with index + 1, so index 0 gets the pattern filled
     * with 1.
     */
    public String getPlayerName(int index) {
        return getString("playerName" + index,
                String.format(getContext().getString(R.string.default_player_name), index + 1));
    }

    public void setSavedGame(SavedGame save) {
        putSerializable("savedGame", save);
    }

    public void setPersonalizedAds(boolean agree) {
        putBooleanById(R.string.enablePersonalizedAdsKey, agree);
    }

    /**
     * Backup ids are kept as one comma-separated string; the lookup splits it and compares each
     * entry exactly.
     */
    public boolean isBackupId(String id) {
        for (String existing : getString("backupIds", "").split(",")) {
            if (id.equals(existing)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a positive or negative amount and clamps at zero, e.g. 2 stored hints plus -5 saves and
     * returns 0; with nothing stored, the count starts at 3.
     */
    public int addHints(int hints) {
        int result = getHintCount() + hints;
        if (result < 0) {
            result = 0;
        }
        putInt("numberOfHints", result);
        return result;
    }

    public void setPlayerName(int index, String name) {
        putString("playerName" + index, name);
    }

    public boolean shouldShowRewardedDialog() {
        return getBoolean("showRewardedDialog", true);
    }

    /**
     * Returns false without writing when the id is already listed; otherwise appends it, with no
     * leading comma for the first id.
     */
    public boolean addBackupId(String id) {
        if (isBackupId(id)) {
            return false;
        }
        String backupIds = getString("backupIds", "");
        putString("backupIds", backupIds.isEmpty() ? id : backupIds + "," + id);
        return true;
    }

    public void setShowRewardedDialog(boolean show) {
        putBoolean("showRewardedDialog", show);
    }

    public void clearSavedGame() {
        putSerializable("savedGame", null);
    }

    public SavedGame getSavedGame() {
        return getSerializable("savedGame", SavedGame.class);
    }

    public String getLeftButtonAction() {
        return getStringById(R.string.leftButtonKey, R.string.giveupPrefValue);
    }

    public String getRightButtonAction() {
        return getStringById(R.string.rightButtonKey, R.string.menuPrefValue);
    }

    /**
     * Several flags take their default from a string resource parsed with Boolean.valueOf, so any
     * text other than "true", ignoring case, means false.
     */
    public boolean isAutoSendDictFeedback() {
        return getBooleanById(R.string.autoSendDictFeedbackKey,
                Boolean.valueOf(getContext().getString(R.string.autoSendDictFeedbackDefaultValue)));
    }

    public boolean isTwoLetters() {
        return getBooleanById(R.string.twoLettersKey,
                Boolean.valueOf(getContext().getString(R.string.twoLettersDefaultValue)));
    }

    public boolean isFullScreen() {
        return getBooleanById(R.string.fullScreenKey, true);
    }

    public boolean isSensorOrientation() {
        return getBooleanById(R.string.sensorOrientationKey, false);
    }

    public boolean isGiveUpConfirmation() {
        return getBooleanById(R.string.giveUpConfirmationKey, false);
    }

    public boolean isRotateOnShake() {
        return getBooleanById(R.string.rotateOnShakeKey,
                Boolean.valueOf(getContext().getString(R.string.rotateOnShakeDefaultValue)));
    }

    public boolean isRotateAnimation() {
        return getBooleanById(R.string.rotateAnimationKey,
                Boolean.valueOf(getContext().getString(R.string.rotateAnimationDefaultValue)));
    }

    public boolean isSolidBackground() {
        return getBooleanById(R.string.solidBackgroundKey,
                Boolean.valueOf(getContext().getString(R.string.solidBackgroundDefaultValue)));
    }

    public boolean isSimpleWordCountButton() {
        return getBooleanById(R.string.simpleWordCountButtonKey, false);
    }

    public boolean isFoundWordsSortByLength() {
        return getBooleanById(R.string.foundWordsSortByLengthKey, true);
    }

    /**
     * The stored string must be the exact name of a ResultOrder constant, or valueOf throws
     * IllegalArgumentException.
     */
    public ResultOrder getHighScoreSorting() {
        return ResultOrder.valueOf(getStringById(R.string.highScoreSortingKey,
                R.string.ratioTimePointsPrefValue));
    }

    /**
     * Consent counts once the stored version is 1 or higher; the setter always writes 1.
     */
    public boolean isPrivacyPolicyConsented() {
        return getInt("privacyPolicyConsentVersion", 0) >= 1;
    }

    public void setPrivacyPolicyConsented() {
        putInt("privacyPolicyConsentVersion", 1);
    }

    public boolean isPersonalizedAds() {
        return getBooleanById(R.string.enablePersonalizedAdsKey, false);
    }

    public BaseTheme getColorTheme() {
        return AppBootstrap.getTheme(getStringById(R.string.colorThemeKey,
                R.string.blueColorThemePrefValue));
    }

    /**
     * Reads and then writes the count, starting from 0 when none is stored.
     */
    public void incrementGameCount() {
        putInt("numberOfGames", getGameCount() + 1);
    }

    public int getGameCount() {
        return getInt("numberOfGames", 0);
    }

    /**
     * Returns the previous flag and then sets it true, so the first call returns false and every
     * later call returns true.
     */
    public boolean consumeRateDialogFlag() {
        boolean flag = getBoolean("rateAppDialog", false);
        putBoolean("rateAppDialog", true);
        return flag;
    }

    public void setAppRated() {
        putBoolean("appRated", true);
    }

    /**
     * Compares the stored value with the localized value strings in turn; any value that matches
     * none of the three gives NEVER.
     */
    public HintMode getHintMode() {
        String hintMode = getStringById(R.string.hintModeKey, R.string.hintSometimesPrefValue);
        if (hintMode.equals(getContext().getString(R.string.hintAlwaysPrefValue))) {
            return HintMode.ALWAYS;
        } else if (hintMode.equals(getContext().getString(R.string.hintOftenPrefValue))) {
            return HintMode.OFTEN;
        } else if (hintMode.equals(getContext().getString(R.string.hintSometimesPrefValue))) {
            return HintMode.SOMETIMES;
        }
        return HintMode.NEVER;
    }

    public static enum HintMode {
        ALWAYS, OFTEN, SOMETIMES, NEVER
    }
}
