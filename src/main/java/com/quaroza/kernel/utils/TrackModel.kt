/*
 * Reports tracking events for one page, tagging each with sensorPage. onPageView sends a page view
 * that carries the source position injected into this activity's Intent by the launching page. It
 * then registers sensorPage as this activity's position fetcher in TrackPageUtils. On its first
 * call it may also arrange a "返回" click report for when the page is destroyed. The action methods
 * forward the component and params to TrackUtils.
 */
package com.quaroza.kernel.utils

import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import base.stock.tools.addLifecycleEventObserver

/**
 *    desc   : 通用埋点支持类
 */
class TrackModel(override val sensorPage: String, override val autoTrackGoBack: Boolean = true) : ITrackModel {

    /**
     * Set on the first onPageView that gets past the autoTrackGoBack check, so later page views on
     * the same instance add no further destroy observer.
     */
    private var hasReportGoBack = false

    override fun LifecycleOwner.onPageView(params: Map<String, Any?>?) {
        // Fragments resolve to their host activity; any other LifecycleOwner returns here, and
        // nothing is reported.
        val activity = when (this) {
            is Fragment -> requireActivity()
            is ComponentActivity -> this
            else -> return
        }
        // The source position is read from the launcher's JSON in this activity's Intent; it is
        // null when nothing was injected.
        TrackUtils.onPageView(PageViewPropes(sensorPage, TrackPageUtils.getSourcePagePosition(activity), params).apply {
            setParams(params)
        })

        // Pages started later from this activity then receive sensorPage as their source position;
        // this has no effect before TrackPageUtils.init or once the activity is destroyed.
        TrackPageUtils.setPagePosition(activity, { sensorPage })

        if (!autoTrackGoBack || hasReportGoBack) {
            return
        }
        // The flag is set before the task-root check, so a page that is task root on its first
        // view is never checked again.
        hasReportGoBack = true
        val needObserver = when (this) {
            is Fragment -> !requireActivity().isTaskRoot
            is ComponentActivity -> !isTaskRoot
            else -> return
        }
        // A task-root page gets no "返回" report on destroy.
        if (!needObserver) return
        // 页面销毁时上报一次“返回”点击
        addLifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                onActionClick("返回")
            }
        }
    }

    override fun onActionClick(component: String?, params: Map<String, Any?>?) {
        TrackUtils.onActionClick(ActionPropes(sensorPage, component).setParams(params))
    }

    override fun onActionInput(component: String?, params: Map<String, Any?>?) {
        TrackUtils.onActionInput(ActionPropes(sensorPage, component).setParams(params))
    }

    override fun onActionSlide(component: String?, params: Map<String, Any?>?) {
        TrackUtils.onActionSlide(ActionPropes(sensorPage, component).setParams(params))
    }

    override fun EditText.trackActionInput(component: String?, params: Map<String, Any?>?) {
        // Null values are dropped before forwarding, so {a=1, b=null} becomes {a=1}; the same
        // happens in trackActionClick.
        TrackUtils.trackActionInput(this, sensorPage, component, params?.filterValues { it != null }?.mapValues { it.value!! })
    }

    override fun View.trackActionClick(component: String?, params: Map<String, Any?>?) {
        TrackUtils.trackActionClick(this, sensorPage, component, params?.filterValues { it != null }?.mapValues { it.value!! })
    }
}
