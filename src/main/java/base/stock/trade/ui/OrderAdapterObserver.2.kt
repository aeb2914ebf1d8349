package base.stock.trade.ui

import androidx.recyclerview.widget.RecyclerView

class OrderAdapterObserver(private val fragment: BaseVirtualTradeFragment) : RecyclerView.AdapterDataObserver() {
    /**
     * Item-range notifications skip this; only notifyDataSetChanged refreshes empty view and tabs.
     */
    override fun onChanged() {
        fragment.updateEmptyView()
        fragment.updateTabs()
    }
}
