package common.ads;

import android.app.Activity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Rewarded ad listener which can start a two second timer
 * ({@link #startTimer()}). Subclasses can override {@link #onTimerFired()} to
 * handle the timer event (which occurs on the UI thread); {@link #onAdClosed()}
 * cancels the timer.
 */
public class TimedRewardListener<T extends Activity> implements RewardedVideoAdListener {

  protected T activity;

  private Timer timer;

  public TimedRewardListener(T activity) {
    this.activity = activity;
  }

  @Override
  public void onRewarded(RewardItem rewardItem) {
  }

  @Override
  public void onAdClosed() {
    // Calling this before startTimer does nothing.
    if (timer != null) {
      timer.cancel();
    }
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
  }

  @Override
  public void onAdLoaded() {
  }

  @Override
  public void onAdOpened() {
  }

  @Override
  public void onAdLeftApplication() {
  }

  protected void onTimerFired() {
  }

  public void startTimer() {
    timer = new Timer();
    // The TimerTask runs on the Timer's background thread, so onTimerFired is posted to the UI
    // thread. The 2000 ms delay gives the two second timer.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            onTimerFired();
          }
        });
      }
    }, 2000);
  }
}
