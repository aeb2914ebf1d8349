/*
 * Helpers for the guide overlay: wrap a Component's view in MaskView layout params that carry its
 * offsets, anchor and fit position, measure a view's rectangle in window coordinates, and cache
 * the status bar height.
 */
package uk.co.deanwild.guideview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

class Common {
    public static int statusBarHeight;

    /**
     * 将component 布局转换成view对象
     */
    static View componentToView(LayoutInflater inflater, Component component) {
        View view = component.getView(inflater);
        MaskView.LayoutParams layoutParams = new MaskView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.offsetX = component.getXOffset();
        layoutParams.offsetY = component.getYOffset();
        layoutParams.targetAnchor = component.getAnchor();
        layoutParams.targetParentPosition = component.getFitPosition();
        view.setLayoutParams(layoutParams);
        return view;
    }

    /**
     * 获取view在窗口内的位置，并按给定偏移量平移
     */
    static Rect getViewAbsRect(View v, int paddingLess, int deltaY) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy); //获取在窗口内的坐标
        Rect r = new Rect();
        // Uses the measured size, so the view must already be measured; a view at (10, 100) sized
        // 50 by 20 with deltaY 24 gives (10, 76, 60, 96).
        r.set(xy[0], xy[1], xy[0] + v.getMeasuredWidth(),
                xy[1] + v.getMeasuredHeight());
        r.offset(-paddingLess, -deltaY);
        return r;
    }

    public static int getStatusBarHeight(Activity activity) {
        // Zero means not yet read; the value is static and shared across activities, and a frame
        // top of 0 is read again on the next call.
        if (statusBarHeight == 0) {
            Rect frame = new Rect();
            activity.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
        }
        return statusBarHeight;
    }

}
