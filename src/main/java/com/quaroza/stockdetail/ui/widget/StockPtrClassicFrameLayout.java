/*
 * Pull-to-refresh frame that lets a child which asked not to be intercepted keep the rest of its
 * drag. While that request stands, move events go to dispatchTouchEventSupper instead of the
 * refresh handling.
 */
package com.quaroza.stockdetail.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class StockPtrClassicFrameLayout extends PtrClassicFrameLayout {

  boolean disallowIntercept = false;

  public StockPtrClassicFrameLayout(Context context) {
    super(context);
  }

  public StockPtrClassicFrameLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public StockPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    // Only move events take this route; down, up and other actions still pass through the refresh
    // layout.
    if ((event.getActionMasked() == MotionEvent.ACTION_MOVE && disallowIntercept)) {
      return dispatchTouchEventSupper(event);
    }
    // Each new gesture clears the request, so it never carries over from the previous touch.
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      disallowIntercept = false;
    }
    return super.dispatchTouchEvent(event);
  }

  @Override public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    super.requestDisallowInterceptTouchEvent(disallowIntercept);
    // The parent chain is notified first, then the flag is recorded for the next move events.
    this.disallowIntercept = disallowIntercept;
  }
}
