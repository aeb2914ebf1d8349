/*
 * On every adapter onChanged notification, it refreshes the fragment's empty view first and then
 * its tabs.
 */
package base.stock.trade.ui

import androidx.recyclerview.widget.RecyclerView

class HoldingObserver internal constructor(private val fragment: BaseFutureTradeFragment): RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        fragment.updateEmptyView()
        fragment.updateTabs()
    }
}
