// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads;

/**
 * Callbacks of an interstitial or a banner: a() loaded, c() closed.
 */
public abstract class AdListener {

  public void a() {
  }

  public void c() {
  }

  public void onAdFailedToLoad(int errorCode) {
  }
}
