package common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreLauncher {

  /**
   * Opens the store listing of this app's package.
   *
   * @param flags   flags passed on to the browser fallback
   */
  public static void openStore(Context context, int flags) {
    openStoreListing(context, context.getPackageName(), flags);
  }

  /**
   * Opens the store listing of a given package.
   * @param pkgName  the package whose listing to open
   * @param flags  flags passed on to the browser fallback
   */
  public static void openStoreListing(Context context, String pkgName, int flags) {

    Uri uri = Uri.parse("market://details?id=" + pkgName);
    Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);

    // These flags are fixed for the store intent; the flags argument reaches only the browser
    // fallback.
    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    try {
      context.startActivity(storeIntent);
    } catch (ActivityNotFoundException e) {

      // No store app to handle the intent, so open the website.

      BrowserLauncher.openUrl(context,
          Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName), flags);
    }
  }
}
