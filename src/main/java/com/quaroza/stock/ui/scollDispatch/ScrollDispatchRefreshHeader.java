/*
 * Drives a Lottie animation inside a refresh header through a three-state machine. onPull moves
 * NORMAL to PREPARE on the first positive pull, then scrubs the pulling animation by how far the
 * pull goes past half the header height. Once that progress reaches 1 it calls onRefreshBegin,
 * which switches to the looping refreshing animation. onRefreshFinish returns to NORMAL, while
 * onRefreshCancel only clears the animation during PREPARE. The light or dark asset names are
 * chosen once, at construction.
 */
package com.quaroza.stock.ui.scollDispatch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import base.stock.R;

import com.airbnb.lottie.LottieAnimationView;
import com.quaroza.stock.ui.scollDispatch.refreshNestedLayout.RefreshHeaderLayout;

import in.srain.cube.views.ptr.util.PtrThemeService;

public class ScrollDispatchRefreshHeader extends RefreshHeaderLayout {

    /**
     * Current phase, starting at NORMAL; only onPull, onRefreshBegin and onRefreshFinish change
     * it.
     */
    private RefreshHeaderState state;
    private final String pullingLottie;
    private final String refreshingLottie;

    private final LottieAnimationView lottieAnimation;

    enum RefreshHeaderState {
        NORMAL, PREPARE, REFRESHING;
    }

    public ScrollDispatchRefreshHeader(Context context) {
        this(context, null);
    }

    public ScrollDispatchRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.state = RefreshHeaderState.NORMAL;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with this view as the root, so the returned container is this header; the
        // layout must contain layout_lottie.
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.scroll_dispatch_refresh_header, this);
        lottieAnimation = container.findViewById(R.id.layout_lottie);
        // The theme is read only here, so a later theme change does not swap the assets of an
        // existing header.
        if (PtrThemeService.isLightMode()) {
            pullingLottie = "pulling.json";
            refreshingLottie = "refreshing.json";
        } else {
            pullingLottie = "pulling_dark.json";
            refreshingLottie = "refreshing_dark.json";
        }
    }


    @Override
    public void alreadyToRefresh(boolean isAlready) {

    }

    @Override
    public void onRefreshFinish() {
        state = RefreshHeaderState.NORMAL;
        lottieAnimation.clearAnimation();
    }

    @Override
    public void onRefreshCancel() {
        // The state is left unchanged, and while REFRESHING the looping animation keeps running.
        if (state == RefreshHeaderState.PREPARE) {
            lottieAnimation.clearAnimation();
        }
    }

    @Override
    public void onPull(float height) {
        // Only the first positive pull from NORMAL loads the pulling asset at progress 0; later
        // pulls skip this because the state has moved on.
        if (height > 0 && state == RefreshHeaderState.NORMAL) {
            state = RefreshHeaderState.PREPARE;
            lottieAnimation.setAnimation(pullingLottie);
            lottieAnimation.setProgress(0f);
        }
        if (state == RefreshHeaderState.PREPARE) {
            float percent = 0f;
            // Progress stays 0 for the first half header height, then grows by 1 per header
            // height; with header 200 and pull 250 it is (250-100)/200 = 0.25, and a pull of 300
            // or more starts the refresh.
            if (height > getHeight() / 2f) {
                percent = (height - getHeight() / 2f) / getHeight();
            }
            if (percent < 1f) {
                lottieAnimation.setProgress(percent);
            } else {
                onRefreshBegin();
            }
        }
    }

    @Override
    public void onRefreshBegin() {
        // Guards against a second start, so the animation is not reloaded while already
        // refreshing.
        if (state == RefreshHeaderState.REFRESHING) {
            return;
        }
        lottieAnimation.setAnimation(refreshingLottie);
        // Loops until onRefreshFinish clears it.
        lottieAnimation.setRepeatCount(ValueAnimator.INFINITE);
        lottieAnimation.playAnimation();
        state = RefreshHeaderState.REFRESHING;

        lottieAnimation.playAnimation();
    }

    @Override
    public boolean isMovable() {
        return true;
    }
}
