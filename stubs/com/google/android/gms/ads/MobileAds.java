// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

  public static void initialize(Context context) {
  }

  public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
    // Unlike the SDK, a new instance each call.
    return new RewardedVideoAd();
  }
}
