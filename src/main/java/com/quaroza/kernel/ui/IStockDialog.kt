/*
 * Contract for a dialog whose outcome arrives as a Deferred of a nullable result, configured by a
 * StockDialogBaseBuilder. The default show(Context) walks the context chain to an
 * AppCompatActivity and delegates to show(FragmentManager). When no activity is found or it is
 * finishing, a Deferred already completed with null is returned, so callers can always await.
 */
package com.quaroza.kernel.ui

import android.content.Context
import android.content.ContextWrapper

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

import base.stock.tools.unwrapTigerContext

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

interface IStockDialog<T> {

    /**
     * Dialog的setCancelable方法
     */

    fun setCancelable(cancelable: Boolean)

    /**
     * Dialog 创建时配置的Builder
     */
    val builder: StockDialogBaseBuilder<T, *>

    /**
     * 从 context 中找到 AppCompatActivity 并弹出 Dialog
     */
    fun show(context: Context?): Deferred<T?> {
        // Each step passes the context through unwrapTigerContext, then moves to
        // ContextWrapper.baseContext. The loop stops at the first AppCompatActivity, or when a
        // context is not a wrapper or has no base.
        val activity = context?.let {
            var current: Context? = unwrapTigerContext(it)
            var found: AppCompatActivity? = null
            while (current != null) {
                if (AppCompatActivity::class.java.isAssignableFrom(current.javaClass)) {
                    found = current as AppCompatActivity
                    break
                }
                current = (current as? ContextWrapper)?.baseContext?.let { base -> unwrapTigerContext(base) }
            }
            found
        }

        // A finishing activity is treated as absent, so show(FragmentManager) is never called on
        // it.
        return if (activity != null && activity.isFinishing.not()) {
            show(activity.supportFragmentManager)
        } else {
            CompletableDeferred<T?>().apply {
                complete(null)
            }
        }
    }

    fun show(manager: FragmentManager, tag: String? = null): Deferred<T?>

    fun dismiss(result: T? = null)

    fun isDisableRemindChecked(): Boolean

    companion object {
        /**
         * One instance held in the companion and shared by every IStockDialog, so StockDialog's
         * fast-click check spans all dialogs.
         */
        val checker = StockDialogFastClickChecker()
    }
}
