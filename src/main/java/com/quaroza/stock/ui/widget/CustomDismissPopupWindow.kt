/*
 * PopupWindow whose dismiss() can be vetoed. When built with customDismiss true and given an
 * interceptor, an interceptor that returns true keeps the popup open. forceDismiss goes straight
 * to PopupWindow.dismiss.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.widget.PopupWindow

class CustomDismissPopupWindow(context: Context, private val customDismiss: Boolean) : PopupWindow(context) {

    private var interceptor: DismissInterceptor? = null

    override fun dismiss() {
        if (customDismiss && interceptor != null) {
            if (interceptor!!.interceptDismiss()) {
                return
            }
        }
        forceDismiss()
    }

    fun forceDismiss() {
        super.dismiss()
    }

    fun setDismissInterceptor(interceptor: DismissInterceptor) {
        this.interceptor = interceptor
    }

    interface DismissInterceptor {

        fun interceptDismiss(): Boolean
    }

}
