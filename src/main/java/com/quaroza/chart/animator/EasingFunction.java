/*
 * Chart-side TimeInterpolator whose getInterpolation maps elapsed animation fraction to an eased
 * fraction.
 */
package com.quaroza.chart.animator;

import android.animation.TimeInterpolator;

public interface EasingFunction extends TimeInterpolator {

  @Override float getInterpolation(float input);

}
