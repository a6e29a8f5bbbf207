/*
 * Applies a fixed end state to the main activity's search icon when the animation it listens to
 * ends. It sets the stored image, clickability and layout parameters, then starts the activity's
 * rotate-out animation. Each instance carries one target state, chosen when it is constructed.
 */
package com.dalsanor.railonmap;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

class ImageSwapAnimationListener implements Animation.AnimationListener {
    final A_Main activity;
    final int imageRes;
    final boolean clickable;
    final RelativeLayout.LayoutParams layoutParams;

    ImageSwapAnimationListener(A_Main owner, int imageRes, boolean clickable,
                               RelativeLayout.LayoutParams layoutParams) {
        this.activity = owner;
        this.imageRes = imageRes;
        this.clickable = clickable;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.searchIcon.setImageResource(imageRes);
        activity.searchIcon.setClickable(clickable);
        // The image is swapped before the rotate-out starts, so that animation plays with the new
        // picture already in place.
        activity.searchIcon.startAnimation(activity.rotateOutAnimation);
        activity.searchIcon.setLayoutParams(layoutParams);
    }
}
