/*
 * Wraps a common dialog so coroutine code can suspend until the user answers. One deferred value
 * is completed by a button click, by dismissal, or by showing over a finishing activity, and await
 * returns whichever came first.
 */
package com.quaroza.kernel.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface

import base.stock.tools.unwrapTigerContext
import base.stock.widget.dialog.BaseCommonDialog

import kotlinx.coroutines.CompletableDeferred

class DeferredCommonDialog(builder: Builder) : BaseCommonDialog(builder) {
    /**
     * Completes once, so later complete calls keep the first value in place. For example, the call
     * that dismissal makes after a click leaves the click's value.
     */
    private val deferred = CompletableDeferred<Int>()

    private val deferredDismissListener = DeferredOnDismissListener()

    init {
        setOnDismissListener(deferredDismissListener)
    }

    /**
     * The internal listener always stays installed so that dismissal completes the deferred. A
     * caller's listener is stored and invoked after it.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener != deferredDismissListener) {
            deferredDismissListener.srcListener = listener
        }
        super.setOnDismissListener(deferredDismissListener)
    }

    override fun show() {
        // Walk the context chain to find the hosting activity; don't show if it is finishing.
        val activity = generateSequence(context.unwrapTigerContext()) { context ->
            when {
                Activity::class.java.isAssignableFrom(context::class.java) -> null
                context is ContextWrapper -> context.baseContext?.unwrapTigerContext()
                else -> null
            }
        }.firstOrNull { context -> Activity::class.java.isAssignableFrom(context::class.java) } as? Activity
        // Completing with BUTTON_NONE here lets awaiting code resume even though the dialog never
        // appears.
        if (activity?.isFinishing == true) {
            complete(BUTTON_NONE)
        } else {
            super.show()
        }
    }

    override fun notifyClickListener(listener: DialogInterface.OnClickListener?, which: Int) {
        super.notifyClickListener(listener, which)
        // Any non-positive button completes at once. The positive button completes here only when
        // it auto-dismisses; otherwise the caller must call complete or completeDismiss.
        when {
            which != DialogInterface.BUTTON_POSITIVE -> Unit
            !builder.autoDismissWhenPositive -> return
        }
        complete(which)
    }

    fun complete(value: Int) {
        deferred.complete(value)
    }

    fun completeDismiss(value: Int) {
        complete(value)
        dismiss()
    }

    suspend fun await(): Int = deferred.await()
    suspend fun isPositive(): Boolean = await() == DialogInterface.BUTTON_POSITIVE

    private inner class DeferredOnDismissListener :
        DialogInterface.OnDismissListener {
        var srcListener: DialogInterface.OnDismissListener? = null
        override fun onDismiss(dialog: DialogInterface?) {
            complete(BUTTON_NONE)
            srcListener?.onDismiss(dialog)
        }
    }

    class Builder(context: Context) :
        BaseCommonDialog.BaseBuilder<DeferredCommonDialog, Builder>(context) {
        override fun build(): DeferredCommonDialog {
            return DeferredCommonDialog(this)
        }
    }

    companion object {
        /**
         * Sentinel meaning no button, chosen to differ from the DialogInterface button constants.
         */
        const val BUTTON_NONE = Int.MIN_VALUE
    }
}
