package common.ui;

import android.app.Activity;

import base.core.util.ResultListener;

/**
 * Adapts a result callback to an Android activity, handling the result on
 * the UI thread so it can be used for dialogs, etc.
 */
public abstract class UiResultCallback<T> implements ResultListener<T> {

  protected Activity activity;

  public UiResultCallback(Activity activity) {
    this.activity = activity;
  }

  @Override
  public final void onResult(final T result) {
    // runOnUiThread runs handleResult at once when already on the UI thread and posts it
    // otherwise. onResult is final, so subclasses cannot skip this hop.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        handleResult(result);
      }
    });
  }

  /**
   * Handles the result on the UI thread. {@link #onResult(Object)} defers to
   * the UI thread here.
   *
   * @param result  the result
   */
  public abstract void handleResult(T result);
}
