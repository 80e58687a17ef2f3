// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * A request; the stand-in sends none, so it carries nothing.
 */
public class AdRequest {

  public static class Builder {

    /**
     * Extras are dropped here, unlike the SDK, which sends them.
     */
    public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
      return this;
    }

    /** Adds a test device id. */
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
