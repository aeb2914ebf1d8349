/*
 * Callback contract for intercepting touch events sent to a target view.
 */
package com.quaroza.stock.ui.scollDispatch;

import android.view.MotionEvent;
import android.view.View;

public interface OnDispatchTouchEventListener {

    boolean onDispatchTouchEvent(View target, MotionEvent ev);
}
