// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads.reward;

/**
 * What a watched rewarded ad grants.
 */
public class RewardItem {
}
