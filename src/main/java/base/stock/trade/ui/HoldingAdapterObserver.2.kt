package base.stock.trade.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Only full notifyDataSetChanged reaches here; item-range notifications refresh neither view.
 */
class HoldingAdapterObserver(private val fragment: BaseVirtualTradeFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        fragment.updateEmptyView()
        fragment.updateTabs()
    }
}
