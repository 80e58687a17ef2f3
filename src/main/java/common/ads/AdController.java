package common.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import common.ui.AdGate;

/**
 * Controller for initializing and managing ads for an activity.
 */
public class AdController {

  protected Activity activity;

  protected InterstitialAd interstitial;

  protected RewardedVideoAd rewardedAd;

  protected BannerAd banner;

  protected String rewardedAdUnitId;

  protected boolean personalized;

  /**
   * This is shared by all instances in the process and never reset, so the SDK is initialized once
   * however many controllers are created.
   */
  private static boolean initialized;

  public AdController(Activity activity, boolean personalized) {
    this.activity = activity;
    this.personalized = personalized;

    // Initialize the Mobile Ads SDK. Use a singleton in case the control
    // is instantiated more than once.
    if (!initialized) {
      MobileAds.initialize(activity);
      initialized = true;
    }
  }

  /**
   * Prepares a rewarded video ad but neither loads nor shows it;
   * {@link AdController#reloadRewardedAd()} loads it.
   * <p>
   * An {@link Activity} must use {@link AdController#showRewardedAd()} for the
   * ad to be shown.
   *
   * @param unitId
   *          string resource id of the ad unit id
   * @param listener
   *          listener which listens for events from the ad
   */
  public RewardedVideoAd loadRewardedAd(int unitId,
      RewardedVideoAdListener listener) {

    rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
    // The unit id is kept for reloadRewardedAd. No ad request is made here; reloadRewardedAd sends
    // the requests for this unit.
    rewardedAdUnitId = activity.getString(unitId);
    rewardedAd.setRewardedVideoAdListener(listener);

    return rewardedAd;
  }

  /**
   * Shows a banner ad on the given activity view.
   *
   * @param unitId
   *          string resource id of the ad unit id
   * @param viewId
   *          the id of the layout, usually the root view, upon which to add
   *          the banner ad.
   * @return the banner ad handler (or {@code null} if no view has the given
   *         id)
   */
  public BannerAd createBannerById(int unitId, int viewId) {
    // The view with viewId must be a LinearLayout or this cast throws. A missing view returns null
    // instead.
    LinearLayout container = activity.findViewById(viewId);
    if (container != null) {
      return createBanner(unitId, container);
    }

    return null;
  }

  public BannerAd createBanner(int unitId, ViewGroup container) {

    // This replaces the tracked banner, so onPause, onResume and destroy reach only the most
    // recent one.
    banner = new BannerAd(activity, container, activity.getString(unitId), personalized);
    return banner;
  }

  /**
   * Shows the most recently loaded interstitial, if there is one. Interstitials
   * will only be shown if the Activity is an {@link AdGate} which reports that
   * it is ready.
   * @see AdGate
   */
  public void showInterstitial() {
    if (interstitial == null || !interstitial.isLoaded()) {
      return;
    }

    // Activities that are not an AdGate never show interstitials. A gate that is not ready just
    // skips this call.
    if (activity instanceof AdGate) {
      AdGate gate = (AdGate) activity;
      if (gate.isReady()) {
        interstitial.show();
      }
    }
  }

  /**
   * Saves the given time in milliseconds in the activity preferences so the
   * interstitial timer can carry across application restart.
   *
   * @param time
   *          the time in milliseconds to save
   */
  protected void saveInterstitialTime(long time) {
    // Activity preferences are kept per activity class, so each activity has its own interstitial
    // timer, separate from PreferenceStore's default preferences.
    Editor editPrefs = activity.getPreferences(Context.MODE_PRIVATE).edit();
    editPrefs.putLong("interstitialTime", time);
    editPrefs.apply();
  }

  /**
   * Loads an interstitial, if the given interval has passed since the saved
   * interstitial time ({@link #saveInterstitialTime(long)}), and shows it
   * when it is loaded.
   *
   * @param unitId
   *          string resource id of the ad unit id
   * @param intervalSeconds
   *          the number of seconds between showing interstitials
   * @return the interstitial object
   */
  public InterstitialAd loadInterstitial(int unitId, int intervalSeconds) {

    // The interval is converted to milliseconds, e.g. 300 seconds gives 300000. With no saved time
    // the default is 0, so the first call always loads.
    if (timeSinceInterstitial() > intervalSeconds * 1000) {
      try {
        interstitial = new InterstitialAd(this.activity);
        interstitial.setAdUnitId(activity.getString(unitId));

        AdRequest adRequest = AdRequestBuilder.buildRequest(personalized);
        interstitial.loadAd(adRequest);

        // The listener's onAdLoaded callback goes through showInterstitial, so the AdGate check still
        // applies. Its onAdClosed callback stamps the current time, restarting the interval.
        interstitial.setAdListener(new AdListener() {

          @Override
          public void onAdLoaded() {
            showInterstitial();
          }

          @Override
          public void onAdClosed() {
            saveInterstitialTime(System.currentTimeMillis());
          }
        });
      } catch (Exception ex) {
        // On any failure null is stored and returned, so showInterstitial does nothing until a
        // later load succeeds.
        interstitial = null;
      }
    }

    // When the interval has not passed, the previously loaded interstitial is returned unchanged,
    // possibly null.
    return interstitial;
  }

  /**
   * Shows the currently loaded rewarded ad.
   */
  public void showRewardedAd() {

    if (rewardedAd == null || !rewardedAd.isLoaded()) {
      return;
    }

    // The two second reward timer is started just before show() is called, and only for
    // TimedRewardListener listeners.
    RewardedVideoAdListener listener = rewardedAd.getRewardedVideoAdListener();
    if (listener instanceof TimedRewardListener) {
      ((TimedRewardListener) listener).startTimer();
    }

    rewardedAd.show();
  }

  /**
   * Loads a new ad into the rewarded ad object.
   */
  public void reloadRewardedAd() {
    // This does nothing until loadRewardedAd has created the ad object, or after destroy has
    // cleared it.
    if (rewardedAd != null) {
      rewardedAd.loadAd(rewardedAdUnitId,
          AdRequestBuilder.buildRequest(personalized));
    }
  }

  /**
   * Time since the last saved interstitial time.
   *
   * @return time since last interstitial
   */
  protected long timeSinceInterstitial() {
    long now = System.currentTimeMillis();
    long prior = activity.getPreferences(Context.MODE_PRIVATE).getLong(
        "interstitialTime", 0);
    return now - prior;
  }

  public void onPause() {
    if (banner != null) {
      banner.pause();
    }
    if (rewardedAd != null) {
      rewardedAd.pause(activity);
    }
  }

  public void onResume() {
    if (banner != null) {
      banner.resume();
    }
    if (rewardedAd != null) {
      rewardedAd.resume(activity);
    }
  }

  public void onDestroy() {
    destroy();
  }

  /**
   * Shuts down ad objects. The Activity that created the controller calls
   * this when the Activity is being destroyed ({@code onDestroy()}).
   */
  public void destroy() {
    if (banner != null) {
      banner.destroy();
      banner = null;
    }
    // Afterwards the field is null, so showRewardedAd, reloadRewardedAd, onPause and onResume skip
    // the rewarded ad.
    if (rewardedAd != null) {
      rewardedAd.setRewardedVideoAdListener(null);
      rewardedAd.destroy(activity);
      rewardedAd = null;
    }
  }
}
