/*
 * Reacts to single taps on the price editor's increase and reduce buttons. It runs the same three
 * holder steps as the long-press listener and then records one tracking event per tap.
 */
package base.stock.trade.ui.order

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.widget.AdjustNumEditText

class PriceModifyListener(private val holder: StockDetailOrdersAdapter.BaseOrderViewHolder)
    : AdjustNumEditText.OnBtnModifyListener {
    override fun onClickIncrease() {
        // The editor width is adjusted before the modifying info is refreshed, the same order
        // onClickReduce uses.
        holder.adjustPriceEditorWidth(holder.priceEditor)
        holder.updateModifyingInfo(holder.idx)
        holder.dismissQuickModifyDialogIfAny()
        TrackUtils.onAppBehavior("标的详情页", "限价订单价格加减")
    }

    override fun onClickReduce() {
        holder.adjustPriceEditorWidth(holder.priceEditor)
        holder.updateModifyingInfo(holder.idx)
        holder.dismissQuickModifyDialogIfAny()
        TrackUtils.onAppBehavior("标的详情页", "限价订单价格加减")
    }
}
