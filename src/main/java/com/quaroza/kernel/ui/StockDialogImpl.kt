/*
 * Shows a builder's content as a dialog with a fixed width and a capped height, and delivers the
 * chosen button value through a CompletableDeferred. Button values reach dismiss(t), which stores
 * the value before dismissing. The dismiss listener then runs onDismissListener and completes the
 * deferred with result, so a dialog closed any other way completes with null unless result was
 * set.
 */
package com.quaroza.kernel.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StyleRes

import base.stock.R
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import kotlinx.coroutines.CompletableDeferred

class StockDialogImpl<T>(
    context: Context,
    val builder: StockDialogBaseBuilder<T, *>,
    val deferred: CompletableDeferred<T?> = CompletableDeferred(),
    @StyleRes themeId: Int = R.style.DialogWithAppTheme
) : Dialog(context, themeId) {

    val rootView: View

    var result: T? = null
    var onDismissListener: (() -> Unit)? = null

    init {
        // Values passed to the callback given to initDialog go to dismiss(t).
        rootView = StockDialogView(context, null).apply {
            initDialog(builder) { dismiss(it) }
        }

        //设置高度限制
        val dialogWidth = ResourceUtil.getDimensionPixelNormal(context, R.dimen.dialog_normal_width)
        val dialogHeigh: Int

        var activity: Activity? = null
        val WINDOW_HEIGHT_OFFSET = -DensityUtil.dp2px(45f)
        val metrics = DisplayMetrics()

        // Unwraps ContextWrapper layers through baseContext until an Activity turns up; a context
        // that is not a wrapper ends the loop with activity still null.
        var tempContext: Context? = context.unwrapTigerContext()
        while (tempContext != null) {
            if (Activity::class.java.isAssignableFrom(tempContext!!::class.java)) {
                activity = tempContext as Activity
                break
            }
            tempContext = (tempContext as? ContextWrapper)?.baseContext?.unwrapTigerContext()
        }
        if (activity != null) {
            activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        }
        // With no activity the metrics stay zero, so the else branch uses the dialog_max_height
        // dimension. For example, a 2000 px display at density 3 caps the height at 2000 - 135 =
        // 1865 px.
        val maxHeight = metrics.heightPixels + WINDOW_HEIGHT_OFFSET

        if (metrics.heightPixels > 0) {
            dialogHeigh = maxHeight
        } else {
            dialogHeigh = ResourceUtil.getDimensionPixelNormal(context, R.dimen.dialog_max_height)
        }

        rootView.run {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY)
            // A zero height spec means UNSPECIFIED, so measuredHeight is the content's natural
            // height at the fixed width.
            measure(widthSpec, 0)
            val layoutParams: ViewGroup.LayoutParams = if (measuredHeight > dialogHeigh) {
                ViewGroup.LayoutParams(dialogWidth, dialogHeigh)
            } else {
                ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            setContentView(this, layoutParams)
        }

        setCancelable(builder.cancelable)
        setOnDismissListener {
            onDismissListener?.invoke()
            // A deferred that was already completed elsewhere keeps its first value.
            if (!deferred.isCompleted) {
                deferred.complete(result)
            }
        }
    }

    fun dismiss(t: T?) {
        result = t
        ViewUtil.dismissDialog(this)
    }

    /**
     * The cast holds because init always assigns a StockDialogView.
     */
    fun isDisableRemindChecked() = (rootView as StockDialogView).isDisableRemindChecked()

}
