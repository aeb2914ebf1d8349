/*
 * Counts the application's resumed activities and turns that count into show, hide and
 * back-to-desktop calls on one LifecycleListener. The constructor registers an activity-lifecycle
 * callback and a receiver for the close-system-dialogs broadcast, and both report through the same
 * listener. Each resume chooses show or hide from the activity's class name and requested
 * orientation. Each pause schedules a check on the main looper 600 ms later, while a home-key
 * broadcast reports the desktop at once.
 */
package com.quaroza.stockdetail.ui.widget.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import base.stock.tools.L;

import java.util.HashSet;

class FloatLifecycle {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String TAG = "FloatLifecycle";
    /**
     * Simple class names (no package) of activities for which the float is hidden.
     */
    private final HashSet<String> whiteList = new HashSet<>();
    /**
     * 可见的activity数量
     */
    private int resumeCount;
    /**
     * Main-looper handler, so the delayed checks read resumeCount on the same thread where the
     * lifecycle callbacks change it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private final LifecycleListener mLifecycleListener;
    /**
     * 切到桌面倒计时间为600ms
     */
    private static final long delay = 600;

    FloatLifecycle(Application application, LifecycleListener callback, HashSet<String> classNames) {
        application.registerActivityLifecycleCallbacks(new FActivityLifecycleCallbacks());
        application.registerReceiver(new FBroadcastReceiver(), new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        this.whiteList.addAll(classNames);
        this.mLifecycleListener = callback;
    }

    private class FActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Switching from activity A to B pauses A first (1 to 0) and then resumes B (0 to 1),
            // so the count is back to 1 by the time the pause check runs.
            resumeCount++;
            L.d(TAG, "onActivityResumed=" + resumeCount);
            if (needShow(activity)) {
                mLifecycleListener.onShow();
            } else {
                mLifecycleListener.onHide();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            resumeCount--;
            // Fires onBackToDesktop only if nothing has resumed within 600 ms. A quick switch
            // between this app's own activities therefore never reports the desktop.
            mHandler.postDelayed(() -> {
                if (resumeCount == 0) {
                    mLifecycleListener.onBackToDesktop();
                }
            }, delay);
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Hides the float for whitelisted names and for activities requesting fixed landscape. Any
     * other orientation value, sensor landscape included, shows it.
     */
    private boolean needShow(Activity activity) {
        if (whiteList.contains(activity.getClass().getSimpleName())) {
            return false;
        }
        return activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private class FBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    // With the constant on the left, a missing reason extra (null) simply fails
                    // the match.
                    if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                        // 按下 Home 键
                        mLifecycleListener.onBackToDesktop();
                    }
                }
            }
        }
    }

    /**
     * Waits delay + 600 = 1200 ms and then shows the float only if some activity is still resumed.
     */
    private void showDelayed() {
        mHandler.postDelayed(() -> {
            if (resumeCount > 0) {
                mLifecycleListener.onShow();
            }
        }, delay + 600);
    }

    interface LifecycleListener {
        void onShow();

        void onHide();

        void onBackToDesktop();
    }
}
