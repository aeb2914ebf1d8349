package base.stock.chart.utils;

import android.content.Context;
import android.view.GestureDetector;

/**
 * The charts' gesture detector: taps, long presses, scrolls and flings as Android's detector
 * reports them.
 */
public class GestureDetector2 extends GestureDetector {

    public GestureDetector2(Context context, OnGestureListener listener) {
        super(context, listener);
    }

    public static class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    }
}
