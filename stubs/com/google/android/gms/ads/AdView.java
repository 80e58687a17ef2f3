// Stand-in for the ad SDK, which is not served: it fetches nothing and holds only the members this
// project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner placeholder: a solid coloured box with the word "Ad". A load is answered as loaded on
 * the main thread.
 */
public class AdView extends View {

  private AdSize size = AdSize.SMART_BANNER;

  private AdListener listener;

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public AdView(Context context) {
    super(context);
  }

  /**
   * The id is ignored; the SDK keeps it and needs it before loading.
   */
  public void setAdUnitId(String adUnitId) {
  }

  public void setAdSize(AdSize size) {
    this.size = size;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    // Always reports loaded and never calls onAdFailedToLoad, unlike the SDK, which fetches an ad.
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (listener != null) {
          listener.onAdLoaded();
        }
      }
    });
  }

  /** Pauses the banner. */
  public void pause() {
  }

  /** Resumes the banner. */
  public void resume() {
  }

  /** Destroys the banner. */
  public void destroy() {
    listener = null;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    float density = getResources().getDisplayMetrics().density;
    int width = size.width < 0 ? MeasureSpec.getSize(widthMeasureSpec) : (int) (size.width * density);
    setMeasuredDimension(resolveSize(width, widthMeasureSpec),
        resolveSize((int) (size.height * density), heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.drawColor(Color.rgb(0x60, 0x7D, 0x8B));
    paint.setColor(Color.WHITE);
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setTextSize(getHeight() / 2f);
    canvas.drawText("Ad", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
  }
}
