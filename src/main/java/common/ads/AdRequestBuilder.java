/*
 * Builds the AdMob request used for banners, interstitials and rewarded ads. When personalized is
 * false, it attaches an AdMob extras bundle with npa set to 1, which requests non-personalized
 * ads. Each testDeviceIds entry becomes a test device.
 */
package common.ads;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to make AdMob requests.
 */
public class AdRequestBuilder {

  private static List<String> testDeviceIds = new ArrayList<>();

  public static AdRequest buildRequest(boolean personalized) {
    AdRequest.Builder builder = new AdRequest.Builder();

    if (!personalized) {
      Bundle extras = new Bundle();
      extras.putString("npa", "1");

      builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
    }

    for (String deviceId : testDeviceIds) {
      builder.addTestDevice(deviceId);
    }

    return builder.build();
  }
}
