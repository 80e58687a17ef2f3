// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads;

/**
 * Callbacks of an interstitial or a banner: onAdLoaded, onAdClosed.
 */
public abstract class AdListener {

  public void onAdLoaded() {
  }

  public void onAdClosed() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
