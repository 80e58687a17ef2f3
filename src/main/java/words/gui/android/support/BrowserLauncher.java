/*
 * Turns a word into its definition URL through AppConfig and opens it with UriLauncher, which gets
 * a string resource to show when no browser can handle it.
 */
package words.gui.android.support;

import android.content.Context;
import android.net.Uri;

import common.util.UriLauncher;
import words.gui.android.AppConfig;
import words.gui.android.en.R;

public class BrowserLauncher {
    public static void openUrl(Context context, String word) {
        UriLauncher.open(context, Uri.parse(AppConfig.buildDefinitionUrl(word)),
                R.string.browserNotFound);
    }
}
