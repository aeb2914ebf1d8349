/*
 * Detects the soft keyboard opening in chosen activities and, when Volatiles.isSgp() is true,
 * shows a security toast each time it opens. Callers list activity classes with observe and call
 * init once with the Application. After that, each created activity whose simple class name was
 * listed gets a global layout listener on its decor view, which compares the root view height with
 * the visible window frame. The listener is removed when that activity is destroyed.
 */
package com.quaroza.stock.ui.keyboard;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import base.stock.tools.Volatiles;
import base.stock.tools.data.CollectionUtil;
import base.stock.tools.hardware.DensityUtil;
import base.stock.tools.view.Toasts;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class KeyboardVisibilityObserver {
    private static final int KEYBOARD_VISIBLE_THRESHOLD_DP = 100;
    /**
     * Set lazily by getInstance under a class lock; volatile so that another thread passing the
     * unlocked null check sees a fully built object.
     */
    private static volatile KeyboardVisibilityObserver instance;
    private Set<String> observeClassName = new HashSet<>();

    private KeyboardVisibilityObserver() {
    }

    public static KeyboardVisibilityObserver getInstance() {
        if (instance == null) {
            synchronized (KeyboardVisibilityObserver.class) {
                if (instance == null) {
                    instance = new KeyboardVisibilityObserver();
                }
            }
        }
        return instance;
    }

    /**
     * Only simple class names are stored, so classes with the same simple name in different
     * packages all match; names go into a set, so repeating a class changes nothing.
     */
    public void observe(Class... clazz) {
        if (!CollectionUtil.isEmpty(clazz)) {
            for (Class c : clazz) {
                observeClassName.add(c.getSimpleName());
            }
        }
    }

    private boolean shouldObserve(Activity activity) {
        return activity != null && observeClassName.contains(activity.getClass().getSimpleName());
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Shared by the listeners of every observed activity, so the open or closed state
            // carries over from one activity to the next.
            private boolean wasOpened = false;
            // Keyed by the activity's full class name, so one listener per class is kept for
            // removal when the activity is destroyed.
            private Map<String, ViewTreeObserver.OnGlobalLayoutListener> listenerMap = new HashMap<>();

            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                if (shouldObserve(activity)) {
                    try {
                        View activityRoot;
                        activityRoot = activity.getWindow().getDecorView();
                        if (activityRoot != null) {
                            ViewTreeObserver.OnGlobalLayoutListener globalLayout = new ViewTreeObserver.OnGlobalLayoutListener() {
                                private final Rect r = new Rect();
                                // The 100 dp limit is converted to pixels once, when the listener
                                // is built, using this activity as the context.
                                private final int visibleThreshold = Math.round(DensityUtil.dp2px(activity, KEYBOARD_VISIBLE_THRESHOLD_DP));

                                @Override
                                public void onGlobalLayout() {
                                    // Runs on every layout pass until the activity is
                                    // destroyed, so a keyboard opened at any time is seen.
                                    activityRoot.getWindowVisibleDisplayFrame(r);
                                    // Root height minus visible frame height is the space covered
                                    // by the keyboard or other window parts; only a gap above the
                                    // threshold counts as open, e.g. a 900 px gap against a 300 px
                                    // threshold.
                                    final int heightDiff = activityRoot.getRootView().getHeight() - r.height();
                                    final boolean isOpen = heightDiff > visibleThreshold;
                                    // Only a change between open and closed goes on, so the toast
                                    // appears once per opening and not on every layout pass.
                                    if (isOpen == wasOpened) {
                                        return;
                                    }
                                    wasOpened = isOpen;
                                    if (isOpen && Volatiles.isSgp()) {
                                        Toasts.showOnMainThread(R.string.common_for_security_reasons_you_may);
                                    }


                                }
                            };
                            ViewUtil.addOnGlobalLayoutListener(activityRoot.getViewTreeObserver(), globalLayout);
                            listenerMap.put(activity.getClass().getName(), globalLayout);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(final Activity activity) {
                try {
                    // Activities that were never observed have no entry, so nothing happens for
                    // them.
                    ViewTreeObserver.OnGlobalLayoutListener listener = listenerMap.get(activity.getClass().getName());
                    if (listener != null) {
                        View decorView = activity.getWindow().getDecorView();
                        ViewUtil.removeOnGlobalLayoutListener(decorView.getViewTreeObserver(), listener);
                        listenerMap.remove(activity.getClass().getName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActivityStarted(final Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }


}
