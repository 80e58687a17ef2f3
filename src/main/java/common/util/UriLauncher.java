/*
 * Starts a view intent for the URI and, when no installed app can handle it, shows the given
 * string resource as a long toast instead, so the missing-handler exception never reaches callers.
 */
package common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class UriLauncher {

  /**
   * Opens the URI with whatever app handles it, or shows the message when none can.
   * @param messageId  string resource shown when nothing can open the URI
   */
  public static void open(Context context, Uri uri, int messageId) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    } catch (ActivityNotFoundException e) {
      Toast.makeText(context, messageId, Toast.LENGTH_LONG).show();
    }
  }
}
