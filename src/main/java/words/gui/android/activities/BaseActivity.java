/*
 * Base for the app's activities. It owns an ad controller and a menu host, both built in onCreate,
 * and passes the activity lifecycle on to them. A resumed flag, set in onResume and cleared in
 * onPause, answers isReady. Touches and key presses go to the menu first and reach normal handling
 * only when the menu does not consume them. A subclass can supply a screen capture that becomes
 * the window background while the activity is resumed; the bitmap is recycled in onStop.
 */
package words.gui.android.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import common.ads.AdController;
import common.ui.AdGate;
import common.util.BrowserLauncher;
import common.util.ScreenCapture;
import words.gui.android.en.R;
import words.gui.android.menu.MenuHost;
import words.gui.android.menu.MenuPanel;
import words.gui.android.menu.MenuPrepareListener;
import words.gui.android.support.Preferences;

public abstract class BaseActivity extends Activity implements AdGate, MenuPrepareListener {
	private boolean resumed = false;
	protected Bitmap background;
	protected MenuHost<BaseActivity> menu;
	private AdController ads;
	
	/**
	 * Static so it can be applied to activities outside this hierarchy. Sensor orientation is
	 * always set, but full screen is only ever switched on here, never off.
	 */
	public static void applyDisplayPreferences(Activity activity) {
		BrowserLauncher.setSensorOrientation(activity,Preferences.getInstance(activity).isSensorOrientation());
		if (Preferences.getInstance(activity).isFullScreen()) {
			BrowserLauncher.setFullScreen(activity);
		}
	}

	protected void showAd(int unitId) {
		ads.createBannerById(unitId,R.id.adViewLayout);
	}
	
	/**
	 * The controller takes the interval in seconds, so 5 minutes is passed as 300.
	 */
	protected void loadInterstitial(int unitId, int intervalMinutes) {
		ads.loadInterstitial(unitId, intervalMinutes*60);
	}
	
	protected void loadRewardedAd(int unitId, com.google.android.gms.ads.reward.RewardedVideoAdListener listener)  {
		ads.loadRewardedAd(unitId,listener);
	}
	
	@Override
	public void onMenuPrepare(MenuPanel panel) {
	}

	@Override
	public boolean isReady() {
		return resumed;
	}
	
	protected void reloadRewardedAd() {
		ads.reloadRewardedAd();
	}
	
	protected void setStatusBarColor(int color) {
		BrowserLauncher.setStatusBarColor(this, color);
	}
	
	protected void setupMenu(int buttonId, int containerId) {
		menu.setupMenu(buttonId,containerId);
	}

	public void showRewardedAd() {
		ads.showRewardedAd();
	}
	
	/**
	 * Hook for subclasses; the default null makes onResume skip the background capture.
	 */
	protected ScreenCapture getBackgroundSource() {
		return null;
	}
		
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Short-circuit: when the menu consumes the event, the activity's own dispatch never runs.
    	return menu.handleTouch(ev) || super.dispatchTouchEvent(ev);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ads = new AdController(this,Preferences.getInstance(this).isPersonalizedAds());
		menu = new MenuHost<BaseActivity>(this);
		applyDisplayPreferences(this);
	}
	
	@Override
	protected void onDestroy() {
		ads.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return menu.handleKey(keyCode,event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Cleared first, so isReady is already false while the ads and the superclass pause.
		resumed = false;
		ads.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		resumed = true;
		ads.onResume();
		super.onResume();
		
		ScreenCapture source = getBackgroundSource();
		if (source != null) {
			// The bitmap is kept in the field so onStop can recycle it.
			background = source.capture(this);
			BitmapDrawable drawable = new BitmapDrawable(getResources(),background);
			getWindow().setBackgroundDrawable(drawable);
		}

		// Runs last, after the flag is set and the background is in place.
		ads.showInterstitial();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// The window lets go of the drawable before the bitmap is recycled, since drawing a
		// recycled bitmap fails.
		getWindow().setBackgroundDrawable(null);
		if (background != null) {
			background.recycle();
			background = null;
		}
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The menu is prepared before the superclass handles the focus change.
		menu.prepareMenu(hasFocus);
		super.onWindowFocusChanged(hasFocus);
	}
}
