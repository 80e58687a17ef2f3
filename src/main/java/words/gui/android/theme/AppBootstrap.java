/*
 * Keeps a static map from preference string values to theme objects. init stores the context and,
 * only while the map is empty, registers eight hue-sweep colour themes, a gray theme with a
 * fixed-hue background and the night theme. getTheme by resource id needs init first, because it
 * resolves the id through the stored context.
 */
package words.gui.android.theme;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import words.gui.android.support.FixedHueBackground;
import words.gui.android.en.R;

public class AppBootstrap {
    private static Context context;
    private static final Map<String, BaseTheme> themes = new HashMap<>();

    public static BaseTheme getTheme(int id) {
        return getTheme(context.getString(id));
    }

    public static BaseTheme getTheme(String id) {
        // Returns null for a value that was never registered.
        return themes.get(id);
    }

    /**
     * The context is replaced on every call, but the map is filled only on the first, so keys keep
     * the strings resolved then.
     */
    public static void init(Context context) {
        AppBootstrap.context = context;
        if (themes.isEmpty()) {
            register(context, R.string.blueColorThemePrefValue, new BaseTheme(0xFF0091E5));
            register(context, R.string.redColorThemePrefValue, new BaseTheme(0xFFE23131));
            register(context, R.string.greenColorThemePrefValue, new BaseTheme(0xFF99CC33));
            register(context, R.string.yellowColorThemePrefValue, new BaseTheme(0xFFFFCC00));
            register(context, R.string.pinkColorThemePrefValue, new BaseTheme(0xFFFF7FED));
            register(context, R.string.cyanColorThemePrefValue, new BaseTheme(0xFF00BFBF));
            register(context, R.string.brownColorThemePrefValue, new BaseTheme(0xFFCE956D));
            register(context, R.string.purpleColorThemePrefValue, new BaseTheme(0xFFB47FFF));
            register(context, R.string.grayColorThemePrefValue, new BaseTheme(0xFF909090, new FixedHueBackground(-1.0f)));
            register(context, R.string.nightColorThemePrefValue, new NightTheme());
        }
    }

    private static void register(Context context, int id, BaseTheme theme) {
        themes.put(context.getString(id), theme);
    }
}
