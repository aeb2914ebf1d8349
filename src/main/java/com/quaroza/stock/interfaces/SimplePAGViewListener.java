/*
 * Empty implementations of all five PAGView animation callbacks, so subclasses override only the
 * events they need.
 */
package com.quaroza.stock.interfaces;

import org.libpag.PAGView;

public class SimplePAGViewListener implements PAGView.PAGViewListener {
    @Override
    public void onAnimationStart(PAGView pagView) {

    }

    @Override
    public void onAnimationEnd(PAGView pagView) {

    }

    @Override
    public void onAnimationCancel(PAGView pagView) {

    }

    @Override
    public void onAnimationRepeat(PAGView pagView) {

    }

    @Override
    public void onAnimationUpdate(PAGView pagView) {

    }
}
