package com.quaroza.stock.interfaces;

import android.view.animation.Animation;

/**
 * View-animation listener with empty callbacks, so a user overrides only the ones it needs.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
