// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads;

/**
 * Size of a banner in dp; a width of -1 fills the parent's width.
 */
public class AdSize {

  /** The banner size BannerAd asks for: the full width, 50 dp high. */
  public static final AdSize SMART_BANNER = new AdSize(-1, 50);

  final int width;

  final int height;

  public AdSize(int width, int height) {
    this.width = width;
    this.height = height;
  }
}
