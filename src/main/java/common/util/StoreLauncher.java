package common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreLauncher {

  /**
   * Opens the store listing of this app's package.
   *
   * @param messageId   message the browser fallback shows when nothing can open the page
   */
  public static void openStore(Context context, int messageId) {
    openStoreListing(context, context.getPackageName(), messageId);
  }

  /**
   * Opens the store listing of a given package.
   * @param pkgName  the package whose listing to open
   * @param messageId  message the browser fallback shows when nothing can open the page
   */
  public static void openStoreListing(Context context, String pkgName, int messageId) {

    Uri uri = Uri.parse("market://details?id=" + pkgName);
    Intent storeIntent = new Intent(Intent.ACTION_VIEW, uri);

    // These flags are fixed for the store intent.
    storeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    try {
      context.startActivity(storeIntent);
    } catch (ActivityNotFoundException e) {

      // No store app to handle the intent, so open the website.

      UriLauncher.open(context,
          Uri.parse("http://play.google.com/store/apps/details?id=" + pkgName), messageId);
    }
  }
}
