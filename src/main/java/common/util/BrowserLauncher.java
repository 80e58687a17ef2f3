/*
 * Stateless helpers that each act on an activity's window or on starting and ending activities, so
 * they may be called in any order. Orientation and full screen only change the window's requested
 * setup. The status bar colour needs two window flags adjusted before the colour is set. launchApp
 * asks the package manager for the app's launch intent before starting it.
 */
package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * Window and app-level helpers for activities: orientation, full screen, system bar colour,
 * launching another installed app and leaving the app.
 */
public class BrowserLauncher {

  /**
   * Follows the device's sensor when sensor is true, else keeps the screen in portrait.
   */
  public static void setSensorOrientation(Activity activity, boolean sensor) {
    activity.setRequestedOrientation(sensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
        : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * Hides the status bar.
   */
  public static void setFullScreen(Activity activity) {
    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
  }

  /**
   * Sets the colour of the system (status) bar.
   */
  public static void setStatusBarColor(Activity activity, int color) {
    // While the status bar is translucent the colour is not applied, and the window paints the bar
    // only once it draws system bar backgrounds, so both flag changes must come before
    // setStatusBarColor.
    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    activity.getWindow().setStatusBarColor(color);
  }

  /**
   * Launches the installed app of the given package.
   * @return false if no such app with a launcher entry is installed
   */
  public static boolean launchApp(Context context, String packageName) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    if (intent == null)
      return false;
    context.startActivity(intent);
    return true;
  }

  /**
   * Finishes the app: this activity and every activity below it in the task.
   */
  public static void exit(Activity activity) {
    activity.finishAffinity();
  }
}
