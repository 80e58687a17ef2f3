/*
 * Reacts to rewarded-ad events for the game screen by granting hints and driving the hint button.
 * An atomic flag tracks whether an ad is ready to show. Opening an ad, receiving a reward or a
 * failed load clears the flag. onTimerFired grants one hint and shows the button with its bulb.
 */
package words.gui.android.activities.game;

import common.ads.TimedRewardListener;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.random.Randoms;

class GameAdListener extends TimedRewardListener<GameActivity> {
    private AtomicBoolean adLoaded = new AtomicBoolean(false);

    GameAdListener(GameActivity activity) {
        super(activity);
    }

    @Override
    public void onAdLoaded() {
        adLoaded.set(true);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        adLoaded.set(false);
    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem rewardItem) {
        // Reward is a random number of hints between 4 and 7
        activity.settings.addHints(Randoms.current().nextInt(4) + 4);
        // The ad has been used, so another must load before isAdLoaded returns true again.
        adLoaded.set(false);
        activity.hintButton.invalidate();
    }

    public void setAdLoaded(boolean adLoaded) {
        this.adLoaded.set(adLoaded);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdOpened() {
        adLoaded.set(false);
        activity.hintButton.hide();
    }

    @Override
    public void onAdLeftApplication() {}

    @Override
    protected void onTimerFired() {
        activity.settings.addHints(1);
        adLoaded.set(false);
        activity.hintButton.show(true);
    }

    public boolean isAdLoaded() {
        return adLoaded.get();
    }
}
