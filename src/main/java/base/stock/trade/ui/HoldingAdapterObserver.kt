/*
 * Forwards full adapter data changes to two callbacks, which either trade fragment supplies
 * through the secondary constructors.
 */
package base.stock.trade.ui

import androidx.recyclerview.widget.RecyclerView

class HoldingAdapterObserver(private val updateEmptyView: () -> Unit, private val updateTabs: () -> Unit) :
    RecyclerView.AdapterDataObserver() {

    constructor(fragment: BaseDigiccyTradeFragment) : this(fragment::updateEmptyView, fragment::updateTabs)
    constructor(fragment: BaseVirtualTradeFragment) : this(fragment::updateEmptyView, fragment::updateTabs)

    /**
     * Only whole-data-set notifications reach this; item-range notifications are not overridden
     * here. The empty view updates before the tabs.
     */
    override fun onChanged() {
        updateEmptyView()
        updateTabs()
    }
}
