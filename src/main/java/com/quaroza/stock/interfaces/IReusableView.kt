/*
 * Contract for reusable views that must reset to default data and can find the fragment manager of
 * their host activity.
 */
package com.quaroza.stock.interfaces

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import base.stock.tools.component.AndroidUtil

/**
 * 可复用的view
 *
 */
interface IReusableView {
    /**
     * 获取当前复用view所在的 FragmentManager
     */
    fun getSupportFragmentManager(): FragmentManager? {
        if (this is ViewGroup) {
            val touchables = rootView.touchables
            // The activity is resolved from the context of the first touchable view under the
            // root; the result is null when it is not a FragmentActivity.
            return (AndroidUtil.getCurrentActivity(touchables.getOrNull(0)?.context) as? FragmentActivity)?.supportFragmentManager
        }
        return null
    }

    /**
     * 设置默认Data
     */
    fun setDefaultData()
}
