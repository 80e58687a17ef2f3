// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. A load is answered as loaded on the main thread; showing it closes it at once.
 */
public class InterstitialAd {

  private AdListener listener;

  private boolean loaded;

  public InterstitialAd(Context context) {
  }

  public void setAdUnitId(String adUnitId) {
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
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
    // Nothing is displayed; the SDK calls onAdClosed only after the user dismisses the ad.
    loaded = false;
    if (listener != null) {
      listener.onAdClosed();
    }
  }
}
