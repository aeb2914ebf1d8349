package base.stock.trade.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Only onChanged is overridden, so item-range notifications do not refresh the empty view or tabs.
 */
class HoldingAdapterObserver(private val fragment: BaseDigiccyTradeFragment) :
    RecyclerView.AdapterDataObserver() {

    override fun onChanged() {
        fragment.updateEmptyView()
        fragment.updateTabs()
    }
}
