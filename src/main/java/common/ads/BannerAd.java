/*
 * Shows a smart banner inside a FrameLayout that the constructor appends to the given container
 * and then loads right away. The frame stays hidden until a load succeeds, and a failed load
 * schedules another loadAd a minute later. Each loadAd discards the previous AdView before adding
 * a fresh one. destroy detaches the frame and nulls bannerLayout, which turns later loadAd calls
 * and retries into no-ops.
 */
package common.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Shows a banner ad for an ad unit id at the bottom of the given container.
 */
public class BannerAd {

  private String adUnitId;

  private AdView adView;

  private Context context;

  private boolean personalized;

  private ViewGroup container;

  private ViewGroup bannerLayout;

  private Handler handler;

  private AdListener adListener;

  public BannerAd(Context context, ViewGroup container, String unitId, boolean personalized) {
    this.context = context;
    this.adUnitId = unitId;
    this.container = container;
    this.personalized = personalized;
    // Created on the constructing thread, so retry runnables are posted back to that thread's
    // looper.
    handler = new Handler();

    // The frame stays GONE until the listener's onAdLoaded callback makes it visible, so it takes no
    // space before then.
    bannerLayout = new FrameLayout(context);
    bannerLayout.setLayoutParams(new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
    bannerLayout.setVisibility(View.GONE);
    container.addView(bannerLayout);

    adListener = new AdListener() {
      @Override
      public void onAdLoaded() {
        if (bannerLayout != null) {
          bannerLayout.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        handler.removeCallbacks(null);

        // Retry loading after a minute
        if (bannerLayout != null) {
          // Skipped once destroy has nulled bannerLayout; if destroy runs after the retry is
          // posted, the null check in loadAd stops it instead.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              loadAd();
            }
          }, 60 * 1000);
        }
      }
    };

    loadAd();
  }

  /**
   * Leaves the frame empty so the next loadAd holds exactly one AdView; a failing AdView.destroy
   * is only logged.
   */
  private void destroyAdView() {
    handler.removeCallbacks(null);

    if (adView != null) {
      try {
        adView.destroy();
      } catch (Exception ex) {
        Log.i("adView", "destroy:" + ex.getMessage());
      }
    }

    bannerLayout.removeAllViews();
  }

  public void loadAd() {
    if (bannerLayout == null) {
      return;
    }

    destroyAdView();

    adView = new AdView(context);
    adView.setAdUnitId(adUnitId);
    adView.setAdSize(AdSize.SMART_BANNER);

    adView.setAdListener(adListener);
    bannerLayout.addView(adView);

    try {
      adView.loadAd(AdRequestBuilder.buildRequest(personalized));
    } catch (Exception ex) {
      Log.i("AdMob", ex.getMessage());
    }
  }

  /**
   * Any error from the AdView, including after destroy, is ignored here; pause behaves the same
   * way.
   */
  public void resume() {
    try {
      adView.resume();
    } catch (Exception ex) {
    }
  }

  public void pause() {
    try {
      adView.pause();
    } catch (Exception ex) {
    }
  }

  /**
   * Repeat calls return here because bannerLayout is already null.
   */
  public void destroy() {
    if (bannerLayout == null) {
      return;
    }

    destroyAdView();

    bannerLayout.setVisibility(View.GONE);
    container.removeView(bannerLayout);
    // Clear the members helping GC
    bannerLayout = null;
  }
}
