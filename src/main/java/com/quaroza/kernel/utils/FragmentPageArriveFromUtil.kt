/*
 * Keeps, for each live Activity, a stack of page position ids shown inside it, so callers can
 * learn which page the current one was reached from. pageShow pushes the current page position
 * onto that Activity's stack, falling back to the source page position, and getArriveFrom reads
 * the entry below the current page. The stack survives Activity recreation only after init has
 * registered the lifecycle callbacks, which write it to the saved-state Bundle and read it back on
 * creation. Every access goes through getFragmentPageHistory, which drops entries whose Activity
 * has been collected and creates an empty stack on first use.
 */
package com.quaroza.kernel.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import base.stock.tools.component.ActivityUtil
import java.lang.ref.WeakReference

object FragmentPageArriveFromUtil {

    /**
     * Bundle key under which the stack is saved as a CharSequence array.
     */
    private const val STATE_KEY_FRAGMENT_PAGE_HISTORY = "\$fragment_page_arrive_from_util_state_key_fragment_page_history"

    /**
     * key: Activity 的弱引用
     * value: MutableList<String> 该 Activity 中的页面历史
     */
    private val fragmentPageHistoryOfActivities = HashMap<WeakReference<Activity>, MutableList<String>>()

    private val activityLifecycleCallbacks = object : ActivityUtil.SimpleActivityLifecycleCallbacks() {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            // Saved state exists only when the Activity is recreated, and the restored entries
            // replace whatever stack this instance already has.
            savedInstanceState?.let {
                savedInstanceState.getCharSequenceArray(STATE_KEY_FRAGMENT_PAGE_HISTORY)?.let {
                    getFragmentPageHistory(activity).apply {
                        clear()
                        addAll(it.map { it.toString() })
                    }
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            super.onActivitySaveInstanceState(activity, outState)
            outState.putCharSequenceArray(STATE_KEY_FRAGMENT_PAGE_HISTORY, getFragmentPageHistory(activity).toTypedArray())
        }
    }

    fun init(app: Application) {
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
    }

    @JvmStatic
    fun pageShow(activity: Activity) {
        val docId = TrackPageUtils.getPagePosition(activity).let {
            if (it.isNullOrEmpty()) {
                TrackPageUtils.getSourcePagePosition(activity) //取不到时使用来源页面
            } else {
                it
            }
        }
        docId?.let {
            getFragmentPageHistory(activity).run {
                // With stack [A, B], showing B again leaves [A, B], while showing A gives [A, B,
                // A].
                if (lastOrNull() != docId) {
                    //栈顶相同时不重复 push
                    add(docId)
                }
            }
        }
    }

    @JvmStatic
    fun getArriveFrom(activity: Activity): String? {
        getFragmentPageHistory(activity).run {
            // With stack [A, B] and current page B the result is A. With stack [B] it is the
            // source position. With current page C it is B. An empty stack gives the source
            // position.
            return if (lastOrNull() == TrackPageUtils.getPagePosition(activity)) {
                //当前页面在栈顶时，取前一个页面
                if (size >= 2) {
                    this[size - 2]
                } else {
                    TrackPageUtils.getSourcePagePosition(activity)
                }
            } else {
                lastOrNull() ?: TrackPageUtils.getSourcePagePosition(activity)
            }
        }
    }

    /**
     * WeakReference keys compare by identity, so lookup must match on the referent. The final !!
     * holds because the key was either just found or just inserted.
     */
    private fun getFragmentPageHistory(activity: Activity): MutableList<String> {
        // 清除已被回收的 Activity
        fragmentPageHistoryOfActivities.keys.filter {
            it.get() == null
        }.forEach {
            fragmentPageHistoryOfActivities.remove(it)
        }
        val key = fragmentPageHistoryOfActivities.keys.firstOrNull {
            activity == it.get()
        } ?: WeakReference(activity).also {
            fragmentPageHistoryOfActivities.put(it, ArrayList())
        }
        return fragmentPageHistoryOfActivities[key]!!
    }

}
