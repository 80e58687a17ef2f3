/*
 * Plays a card-flip effect on one view. Over the first 150 ms the view tilts to 45 degrees,
 * shrinks to two thirds and fades out. Over the next 150 ms it turns back from -45 degrees, grows
 * and fades in. The caller's callback runs at the midpoint, while the view is fully transparent,
 * so content can be swapped unseen. All eight animators share one set with a linear interpolator,
 * and start ignores calls while the set is running.
 */
package words.gui.android.activities.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class FlipAnimator {
    private final Runnable onEnd;
    private final AnimatorSet animatorSet;

    FlipAnimator(View view, Runnable onEnd) {
        this.onEnd = onEnd;

        Animator rotation = ObjectAnimator.ofFloat(view, View.ROTATION, 0.0f, 45.0f).setDuration(150);
        Animator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, 0.66f).setDuration(150);
        Animator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, 0.66f).setDuration(150);
        Animator alpha = ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f).setDuration(150);

        // The first rotation ends at 150 ms, just as alpha reaches 0, so the callback fires at the
        // invisible midpoint and the jump from 45 to -45 degrees is never seen.
        rotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                FlipAnimator.this.onEnd.run();
            }
        });

        Animator rotation2 = ObjectAnimator.ofFloat(view, View.ROTATION, -45.0f, 0.0f).setDuration(150);
        rotation2.setStartDelay(150);

        Animator scaleX2 = ObjectAnimator.ofFloat(view, View.SCALE_X, 0.66f, 1.0f).setDuration(150);
        scaleX2.setStartDelay(150);

        Animator scaleY2 = ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.66f, 1.0f).setDuration(150);
        scaleY2.setStartDelay(150);

        Animator alpha2 = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f).setDuration(150);
        alpha2.setStartDelay(150);
        
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(rotation, scaleX, scaleY, alpha, rotation2, scaleX2, scaleY2, alpha2);
    }

    void start() {
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }
}
