/*
 * Shared helpers for time formatting, vibration, toasts, version info, colour themes and dialog
 * building. Dialog builders and contexts for dialog views are wrapped in the same Holo dialog
 * theme. Vibration is gated by a preference read through Preferences.
 */
package words.gui.android.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import java.text.Collator;

import common.util.ColorUtils;
import words.gui.android.AppConfig;
import words.gui.android.DictionaryRegistry;
import words.gui.android.activities.TimeOption;
import words.gui.android.theme.AppBootstrap;
import words.gui.android.theme.BaseTheme;
import words.gui.android.en.R;

public class UiHelper {

    /**
     * Array order gives theme indices 0–5 for getColorTheme and getHue; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] colorThemeValues = new int[]{
            R.string.blueColorThemePrefValue,
            R.string.redColorThemePrefValue,
            R.string.greenColorThemePrefValue,
            R.string.yellowColorThemePrefValue,
            R.string.pinkColorThemePrefValue,
            R.string.cyanColorThemePrefValue};

    private static UiHelper instance = new UiHelper();

    /**
     * Formats seconds as minutes:seconds with a two-digit seconds part, clamping negatives to
     * zero: 125 gives 2:05, 600 gives 10:00, -5 gives 0:00, and null gives a fixed symbol.
     */
    public static String formatTime(Integer time) {
        if (time == null) {
            return "\u221E";
        }
        if (time < 0) {
            time = 0;
        }
        long minute = time / 60;
        Integer sec = time % 60;
        return minute + ":" + (sec < 10 ? "0" : "") + sec;
    }

    public static UiHelper getInstance() {
        return instance;
    }

    /**
     * Vibrates only when the preference keyed by the vibration string resource is true or unset;
     * vibrateShort asks for 30 ms and vibrateLong for 50 ms.
     */
    private void vibrate(Context context, long duration) {
        Preferences prefs = Preferences.getInstance(context);
        if (prefs.getBoolean(context.getResources().getString(R.string.vibration), true)) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(duration);
        }
    }

    /**
     * Returns an empty string when the package manager cannot find this app's own package, and
     * getVersionCode returns -1 then, so the label becomes " (-1)".
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionLabel(Context context) {
        return getVersionName(context) + " (" + getVersionCode(context) + ")";
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /**
     * Chooses the article from the first letter, lower-cased with the app locale and checked by
     * the current dictionary's vowel test; an empty word gets the consonant article.
     */
    public String getArticleFor(Context context, String word) {
        return context.getString(word.length() > 0 &&
                DictionaryRegistry.getInstance(context).getDictionary().isVowel(word.toLowerCase(AppConfig.getLocale()).charAt(0)) ?
                R.string.article_before_vowel : R.string.article_before_consonant);
    }

    public String formatResult(TimeOption result) {
        if (result == null) {
            return "\u221E";
        }
        // A bonus result gets a trailing plus, which formatHtmlResult turns into a small
        // superscript.
        return formatTime(result.seconds) + (result.bonus ? "+" : "");
    }

    public BaseTheme getColorTheme(int index) {
        return AppBootstrap.getTheme(colorThemeValues[index]);
    }

    public void vibrateLong(Context context) {
        vibrate(context, 50);
    }

    public void showShortToast(Context context, int msg) {
        showToast(context, msg, false);
    }

    public void showToast(Context context, int msg, boolean longDelay) {
        Toast.makeText(context, msg, longDelay ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public int darken(int color) {
        // Lowers the value (brightness) by 0.55 to give a muted version of the colour.
        return ColorUtils.adjustValue(color, -0.55f);
    }

    /**
     * Text for a null result is padded with two non-breaking spaces on each side, and then the
     * string goes through Html.fromHtml.
     */
    public Spanned formatHtmlResult(TimeOption result) {
        String text = formatResult(result);
        return Html.fromHtml(
                (result == null ? "&#xA0;&#xA0;" + text + "&#xA0;&#xA0;" : text)
                        .replace("+", "<small><sup>+</sup></small>")
        );
    }

    public Collator getCollator() {
        return Collator.getInstance(AppConfig.getLocale());
    }

    public void vibrateShort(Context context) {
        vibrate(context, 30);
    }

    /**
     * Converts the theme's base colour to HSV and returns only the hue, in degrees from 0 up to
     * 360.
     */
    public float getHue(int index) {
        float[] hsv = new float[3];
        Color.colorToHSV(getColorTheme(index).baseColor, hsv);
        return hsv[0];
    }

    public int getNewWordColor() {
        return -11731200;
    }

    public int getRepeatedWordColor() {
        return -3080448;
    }

    public int getWrongWordColor() {
        return Color.RED;
    }

    /**
     * Views built with this context get the same theme as dialogs from createDialogBuilder.
     */
    public Context wrapForDialog(Context activity) {
        return new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    public AlertDialog.Builder createDialogBuilder(Context context) {
        return new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog_NoActionBar));
    }
}
