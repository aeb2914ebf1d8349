/*
 * Reacts when a long press on the price editor's increase or reduce button ends. Both cases resize
 * the editor to its new text, refresh the row's modifying info for its current position, and close
 * any open quick-modify dialog.
 */
package base.stock.trade.ui.order

import com.quaroza.stock.ui.widget.AdjustNumEditText

class PriceCancelledListener(private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder)
    : AdjustNumEditText.OnLongClickCancelledListener {
    override fun onIncreaseCancelled() {
        holder.adjustPriceEditorWidth(holder.priceEditor)
        holder.updateModifyingInfo(holder.idx)
        holder.dismissQuickModifyDialogIfAny()
    }

    override fun onReduceCancelled() {
        holder.adjustPriceEditorWidth(holder.priceEditor)
        holder.updateModifyingInfo(holder.idx)
        holder.dismissQuickModifyDialogIfAny()
    }
}
