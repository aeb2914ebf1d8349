package com.quaroza.chart.animator;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Runs the x and y phases from 0 to 1 and tells the listener on every frame; renderers scale what
 * they draw by the phases.
 */
public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener listener;

    private float phaseX = 1f;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }

    public float getPhaseX() {
        return phaseX;
    }

    public void setPhaseX(float phase) {
        phaseX = phase;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
    }

    /**
     * Animates the x phase over the given milliseconds; the animated value is the phase.
     */
    public ObjectAnimator animateX(int durationMillis) {
        return start("phaseX", durationMillis);
    }

    public ObjectAnimator animateY(int durationMillis) {
        return start("phaseY", durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        ObjectAnimator x = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
        x.setDuration(durationMillisX);
        ObjectAnimator y = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        y.setDuration(durationMillisY);
        // One listener redraws for both; the longer animation drives it.
        (durationMillisX > durationMillisY ? x : y).addUpdateListener(listener);
        x.start();
        y.start();
    }

    private ObjectAnimator start(String property, int durationMillis) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, property, 0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(listener);
        animator.start();
        return animator;
    }
}
