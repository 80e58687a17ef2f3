package common.ui;

import android.app.Activity;

/**
 * Base runnable task which performs processing on the UI thread so it
 * can interact with Activities safely.
 */
public abstract class UiTask implements Runnable {

  /**
   * Activity to process on.
   */
  protected Activity activity;

  /**
   * Creates a new task with the given activity.
   *
   * @param activity  the activity to use for processing this task
   */
  public UiTask(Activity activity) {
    this.activity = activity;
  }

  /**
   * Runs the task on the UI thread.
   */
  public abstract void execute();

  @Override
  public final void run() {
    // As in UiResultCallback, execute runs immediately when run is called on the UI thread and is
    // posted to it from any other thread.
    activity.runOnUiThread(new Runnable() {

      @Override
      public void run() {
        execute();
      }
    });
  }
}
