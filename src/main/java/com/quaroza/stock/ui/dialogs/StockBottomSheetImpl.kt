/*
 * Bottom-sheet fragment that renders a StockDialogView from builder and reports the outcome
 * through deferred. dismiss(t) stores result before closing, and onDismiss completes deferred with
 * it, so closing by swipe or back yields null unless result was set earlier. builder must be
 * assigned before the dialog is created.
 */
package com.quaroza.stock.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup

import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaroza.kernel.ui.StockDialogBaseBuilder
import com.quaroza.kernel.ui.StockDialogView

import kotlinx.coroutines.CompletableDeferred

class StockBottomSheetImpl<T>(): BaseBottomDialog() {

    var builder : StockDialogBaseBuilder<T, *>? = null
    var result: T? = null
    val deferred = CompletableDeferred<T?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // builder is a plain field that is not saved in the bundle, so a recreated fragment has no
        // content and closes itself.
        if (savedInstanceState != null) {
            dismiss() //nth can do
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = builder
        // Without a builder a default dialog is still returned, as onCreateDialog requires, but it
        // is dismissed at once.
        if (builder == null) {
            val dialog = super.onCreateDialog(savedInstanceState)
            ViewUtil.dismissDialog(dialog)
            return dialog
        }

        val dialogView = StockDialogView(requireContext(), null)
        dialogView.initBottomSheet(builder) {
            this.dismiss(it)
        }
        setCustomView(dialogView)
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        val metric = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metric)
        // Caps the sheet at display height minus 45 dp, e.g. 2340 px at density 3 gives 2340 - 135
        // = 2205 px; if no activity fills the metrics, heightPixels stays 0 and the default is
        // kept.
        val maxHeight = metric.heightPixels
        if (maxHeight > 0) {
            bottomSheetDialog.behavior.setMaxHeight(maxHeight - DensityUtil.dp2px(45f))
        }

        return bottomSheetDialog
    }

    private var foundFirst : Boolean = false
    private fun checkFirstView(v: View) {
        if (foundFirst) return
        foundFirst = true
        //to hide topMargin of first child
        (v.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 0
        v.requestLayout()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Completes only once, so a later dismissal cannot change a result already delivered.
        if (!deferred.isCompleted)
            deferred.complete(result)
        super.onDismiss(dialog)
    }

    fun dismiss(t: T?) {
        result = t
        dismiss()
    }

    /**
     * Valid only after onCreateDialog set a StockDialogView as the custom view; otherwise the cast
     * throws.
     */
    val isDisableRemindChecked: Boolean
        get() =  (customView as StockDialogView).isDisableRemindChecked()
}
