/*
 * Default IStockDialog that builds StockDialogImpl instances from the builder and shows them
 * either inside a StockDialogFragment or as a plain dialog on an Activity. Both show paths first
 * consult the shared fast-click checker and return a Deferred completed with null when it reports
 * a fast click. Only the context path stores the dialog in the dialog field, so setCancelable,
 * dismiss and isDisableRemindChecked act only on a dialog shown that way.
 */
package com.quaroza.kernel.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import base.stock.tools.addLifecycleEventObserver
import base.stock.tools.unwrapTigerContext

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class StockDialog<T>(override val builder: StockDialogBaseBuilder<T, *>) : IStockDialog<T> {

    /**
     * Set only by show(Context). It is null before that call or when the fragment path is used, in
     * which case the delegating methods do nothing or return false.
     */
    var dialog: StockDialogImpl<T>? = null

    /**
     * Dialog的setCancelable方法
     */
    override fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }

    override fun show(manager: FragmentManager, tag: String?): Deferred<T?> {
        // A fast click yields an already completed null result, so callers awaiting it continue
        // without a dialog.
        if (IStockDialog.checker.isFastClick()) {
            return CompletableDeferred<T?>().apply {
                complete(null)
            }
        } else {
            return CompletableDeferred<T?>().also { result ->
                StockDialogFragment<T>().also {
                    var created: StockDialogImpl<T>? = null
                    // When invoked, dialogCreator records the built dialog in created so the
                    // destroy observer can read its result. If the fragment is destroyed before
                    // one is built, created stays null and the result is null.
                    it.dialogCreator = { ctx -> createDialog(ctx).also { d -> created = d } }
                    // The fragment replaces the dialog's dismiss listener, so the result is taken
                    // when the dismissed fragment is destroyed.
                    it.addLifecycleEventObserver { _, event ->
                        if (event == Lifecycle.Event.ON_DESTROY) result.complete(created?.result)
                    }
                }.show(manager, tag)
            }
        }
    }

    override fun show(context: Context?): Deferred<T?> {
        if (IStockDialog.checker.isFastClick()) {
            return CompletableDeferred<T?>().apply {
                complete(null)
            }
        }
        // Same walk as the interface default, but it accepts any Activity, not only an
        // AppCompatActivity, and it does not check isFinishing.
        val activity = context?.let {
            var current: Context? = unwrapTigerContext(it)
            var found: Activity? = null
            while (current != null) {
                if (Activity::class.java.isAssignableFrom(current.javaClass)) {
                    found = current as Activity
                    break
                }
                current = (current as? ContextWrapper)?.baseContext?.let { base -> unwrapTigerContext(base) }
            }
            found
        }
        return if (activity == null) {
            CompletableDeferred<T?>().apply {
                complete(null)
            }
        } else {
            // Here the returned Deferred is the dialog's own, so its completion depends on
            // StockDialogImpl rather than on a lifecycle observer.
            dialog = createDialog(activity)
            dialog!!.show()
            return dialog!!.deferred
        }
    }

    private fun createDialog(context: Context): StockDialogImpl<T> {
        val dialog = StockDialogImpl<T>(context, builder)
        // The builder's listener receives this wrapper rather than the StockDialogImpl, so it can
        // call dismiss or isDisableRemindChecked through the interface.
        if (builder.onDismissListener != null) {
            dialog.setOnDismissListener {
                builder.onDismissListener!!.invoke(this@StockDialog)
            }
        }
        return dialog
    }

    /**
     * 用于关闭弹窗
     */
    override fun dismiss(result: T?) {
        dialog?.dismiss(result)
    }

    override fun isDisableRemindChecked(): Boolean {
        // False when no dialog has been shown through show(Context).
        return dialog?.isDisableRemindChecked() ?: false
    }
}
