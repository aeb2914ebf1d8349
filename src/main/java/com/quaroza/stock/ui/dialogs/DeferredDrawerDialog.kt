/*
 * Makes a drawer dialog whose result a coroutine can await. A CompletableDeferred receives the
 * clicked button id, or BUTTON_NONE when the dialog is dismissed or cannot be shown. An internal
 * dismiss listener stays installed at all times and forwards to any listener set from outside, so
 * a dismissal always completes the deferred. A CompletableDeferred keeps only its first value, so
 * a click followed by a dismissal yields the click.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface

import base.stock.tools.unwrapTigerContext

import kotlinx.coroutines.CompletableDeferred

class DeferredDrawerDialog(builder: Builder)
    : BaseDrawerDialog(builder) {

    private val deferred = CompletableDeferred<Int>()
    private val deferredDismissListener = DeferredOnDismissListener()

    init {
        setOnDismissListener(deferredDismissListener)
    }


    /**
     * Wraps rather than replaces: an outside listener is stored as srcListener and the internal
     * listener stays registered.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (listener != deferredDismissListener) deferredDismissListener.srcListener = listener
        super.setOnDismissListener(deferredDismissListener)
    }

    /**
     * Walks the ContextWrapper chain looking for an Activity. If that Activity is finishing, the
     * dialog is not shown and completes with BUTTON_NONE, so await returns instead of waiting
     * forever.
     */
    override fun show() {
        var host: Context? = context.unwrapTigerContext()
        var activity: Activity? = null
        while (host != null) {
            if (Activity::class.java.isAssignableFrom(host.javaClass)) {
                activity = host as Activity
                break
            } else {
                if (host !is ContextWrapper)
                    break
                host = host.baseContext?.unwrapTigerContext() ?: break
            }
        }
        if (activity?.isFinishing == true) {
            complete(BUTTON_NONE)
            return
        }
        super.show()
    }

    override fun notifyClickListener(listener: DialogInterface.OnClickListener?, which: Int) {
        super.notifyClickListener(listener, which)
        // A positive click without autoDismissWhenPositive leaves the deferred open, so the caller
        // can keep the dialog up and settle it later through complete or completeDismiss.
        if (which == DialogInterface.BUTTON_POSITIVE && !builder.autoDismissWhenPositive) return
        complete(which)
    }

    class Builder(context: Context)
        : BaseDrawerDialog.BaseBuilder<DeferredDrawerDialog, Builder>(context) {

        override fun build(): DeferredDrawerDialog {
            return DeferredDrawerDialog(this)
        }
    }

    private inner class DeferredOnDismissListener: DialogInterface.OnDismissListener {

        var srcListener: DialogInterface.OnDismissListener? = null

        override fun onDismiss(dialog: DialogInterface?) {
            complete(BUTTON_NONE)
            srcListener?.onDismiss(dialog)
        }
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

    companion object {
        /**
         * Int.MIN_VALUE cannot clash with the DialogInterface button ids, which are -1, -2 and -3.
         */
        const val BUTTON_NONE = Int.MIN_VALUE
    }

}
