// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.ads.mediation.admob;

/**
 * Names the network whose extras a request carries.
 */
public class AdMobAdapter {
}
