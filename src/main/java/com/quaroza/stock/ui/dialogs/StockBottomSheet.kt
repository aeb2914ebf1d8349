/*
 * Puts StockBottomSheetImpl behind IStockDialog: show builds a new sheet from builder, shows it
 * and returns its deferred result, while dismiss, setCancelable and isDisableRemindChecked forward
 * to the most recently shown sheet and do nothing before show.
 */
package com.quaroza.stock.ui.dialogs

import androidx.fragment.app.FragmentManager

import com.quaroza.kernel.ui.IStockDialog
import com.quaroza.kernel.ui.StockDialogBaseBuilder

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

class StockBottomSheet<T>(override val builder: StockDialogBaseBuilder<T, *>) : IStockDialog<T> {

    private var dialog: StockBottomSheetImpl<T>? = null

    override fun dismiss(result: T?) {
        dialog?.dismiss(result)
    }

    override fun show(manager: FragmentManager, tag: String?): Deferred<T?> {
        // A fast repeat click gets an already completed deferred holding null, and no sheet is
        // created.
        if (IStockDialog.checker.isFastClick()) {
            return CompletableDeferred<T?>().apply { complete(null) }
        }

        val b = StockBottomSheetImpl<T>().apply {
            this@apply.builder = this@StockBottomSheet.builder
        }
        this.dialog = b

        if (builder.onDismissListener != null) {
            // The builder's listener receives this wrapper, not the fragment.
            b.setOnDismissListener { _ ->
                builder.onDismissListener?.invoke(this@StockBottomSheet)
            }
        }
        b.show(manager, tag)
        return b.deferred
    }

    override fun isDisableRemindChecked(): Boolean = dialog?.isDisableRemindChecked == true

    override fun setCancelable(cancelable: Boolean) {
        dialog?.setCancelable(cancelable)
    }
}
