// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * A rewarded ad. A load is answered as loaded on the main thread; showing it opens it, grants the
 * reward and closes it at once.
 */
public class RewardedVideoAd {

  private RewardedVideoAdListener listener;

  private boolean loaded;

  public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    this.listener = listener;
  }

  public RewardedVideoAdListener getRewardedVideoAdListener() {
    return listener;
  }

  public void loadAd(String adUnitId, AdRequest request) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        loaded = true;
        if (listener != null) {
          listener.onAdLoaded();
        }
      }
    });
  }

  /** Whether an ad is loaded. */
  public boolean isLoaded() {
    return loaded;
  }

  /** Shows the loaded ad. */
  public void show() {
    loaded = false;
    if (listener != null) {
      // All three fire at once; the SDK waits for the user to watch and close the ad.
      listener.onAdOpened();
      listener.onRewarded(new RewardItem());
      listener.onAdClosed();
    }
  }

  /** Resumes with the given context. */
  public void resume(Context context) {
  }

  /** Pauses with the given context. */
  public void pause(Context context) {
  }

  /** Destroys the ad. */
  public void destroy(Context context) {
    loaded = false;
  }
}
