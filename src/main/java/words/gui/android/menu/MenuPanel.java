/*
 * Keeps a list of menu entries, and buildAnimations turns them into MenuButton views, separated by
 * thin bars, inside a container found by id. It also creates the slide-and-fade animations. The
 * container's visibility is the panel's only shown state: show and hide start an animation and
 * switch between VISIBLE and INVISIBLE. Both do nothing until buildAnimations has created the
 * animations. Direction flags must be set before buildAnimations, as they are read only there.
 */
package words.gui.android.menu;

import android.app.Activity;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import words.gui.android.en.R;

public class MenuPanel {
    protected LinearLayout container;
    private Resources resources;
    protected List<MenuItem> items = new ArrayList<>();
    protected Activity activity;
    /**
     * Sum of separator and button heights; it is reset in buildAnimations and used as the vertical
     * slide distance.
     */
    private int totalHeight;
    private boolean slideFromLeft = false;
    private boolean vertical = false;
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;

    public MenuPanel(Activity activity, int containerId) {
        this.resources = activity.getResources();
        this.activity = activity;

        container = activity.findViewById(containerId);
    }

    private void addSeparator(int h) {
        RelativeLayout separator = new RelativeLayout(activity);
        separator.setBackgroundColor(resources.getColor(R.color.menuSeparatorBackground));
        separator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        container.addView(separator);
        totalHeight += h;
    }

    private void addItemView(MenuItem item, int width, int height) {
        MenuButton button = new MenuButton(activity);
        button.bind(this, item, width, height);
        container.addView(button);
        totalHeight += button.getItemHeight();
    }

    /**
     * Compares raw screen coordinates with the container's on-screen rectangle, counting points on
     * the edges as inside.
     */
    private boolean isPointInside(float x, float y) {
        int[] loc = new int[2];
        container.getLocationOnScreen(loc);

        return !(
                x < loc[0] ||
                x > loc[0] + container.getWidth() ||
                y < loc[1] ||
                y > loc[1] + container.getHeight()
        );
    }

    public MenuPanel addItem(int labelId, int iconId, Runnable action) {
        items.add(new MenuItem(labelId, iconId, action));
        return this;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Only a down event outside a shown container is consumed; everything else returns false so
     * the caller can pass it on.
     */
    public boolean handleTouch(MotionEvent e) {
        if (isShown() && e.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isPointInside(e.getRawX(), e.getRawY())) {
                hide();
                return true;
            }
        }
        return false;
    }

    public void setSlideFromLeft() {
        slideFromLeft = true;
    }

    public void setVertical() {
        vertical = true;
    }

    /**
     * Buttons are one third of the window width plus 5% wide and 68% of that third tall. A
     * 1080-pixel window gives 360, so width 378 and height 244. The separator is 244/56=4, clamped
     * into 1..2, so 2 pixels.
     */
    public void buildAnimations() {
        totalHeight = 0;
        int fullWidth = activity.getWindow().getDecorView().getWidth();
        int width = (int) ((fullWidth / 3) * 1.05f);
        int height = (int) ((fullWidth / 3) * 0.68f);
        int separator = Math.max(1, Math.min(2, height / 56));

        container.setVisibility(View.INVISIBLE);
        container.setClickable(true);
        // A separator goes before every item except the first, so n items get n-1 separators.
        for (int i = 0; i < items.size(); i++) {
            if (i != 0)
                addSeparator(separator);
            addItemView(items.get(i), width, height);
        }

        TranslateAnimation showTranslate;
        // Vertical panels rise from a third of their total height below; other panels slide in
        // from one button width off to the left or right.
        if (vertical) {
            showTranslate = new TranslateAnimation(0, 0, totalHeight / 3f, 0);
        } else {
            showTranslate = new TranslateAnimation(slideFromLeft ? -width : width, 0, 0, 0);
        }
        showTranslate.setFillAfter(true);
        showAnimation = new AnimationSet(true);
        showAnimation.addAnimation(showTranslate);

        Animation showFade = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
        showAnimation.addAnimation(showFade);
        showAnimation.setDuration(300);

        TranslateAnimation hideTranslate;
        if (vertical) {
            hideTranslate = new TranslateAnimation(0, 0, 0, totalHeight / 3f);
        } else {
            hideTranslate = new TranslateAnimation(0, slideFromLeft ? -width : width, 0, 0);
        }
        hideTranslate.setFillAfter(true);
        hideAnimation = new AnimationSet(true);
        hideAnimation.addAnimation(hideTranslate);

        Animation hideFade = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
        hideAnimation.addAnimation(hideFade);
        hideAnimation.setDuration(300);
    }

    public void show() {
        if (!isShown() && showAnimation != null) {
            // Visibility is set right after the animation starts, so isShown turns true at once
            // and a repeated show call does nothing.
            container.startAnimation(showAnimation);
            container.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (isShown() && hideAnimation != null) {
            container.startAnimation(hideAnimation);
            container.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isShown() {
        return container.getVisibility() == View.VISIBLE;
    }
}
