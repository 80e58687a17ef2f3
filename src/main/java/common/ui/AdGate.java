package common.ui;

/**
 * Activities which show interstitials implement this. Interstitials are only
 * displayed while the Activity reports that it is ready, for instance when
 * no dialog would "cut" the ad.
 */
public interface AdGate {

  /**
   * Returns whether the Activity is ready to show ads.
   */
  public boolean isReady();
}
