// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

  void onAdLoaded();

  void onAdFailedToLoad(int errorCode);

  void onAdOpened();

  void onRewarded(RewardItem rewardItem);

  void onAdClosed();

  void onAdLeftApplication();
}
