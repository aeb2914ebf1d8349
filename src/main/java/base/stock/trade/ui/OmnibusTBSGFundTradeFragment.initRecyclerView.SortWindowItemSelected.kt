/*
 * Handles a sort-window pick: records the chosen field's name and a sortState of true on the
 * fragment and in TradePrefs, then calls sortAfterSelect once both are set.
 */
package base.stock.trade.ui

import base.stock.tiger.trade.TradePrefs

private class SortWindowItemSelected(private val fragment: OmnibusTBSGFundTradeFragment) : Function2<SortWindowItem, Int, Unit> {
    override fun invoke(item: SortWindowItem, position: Int) {
        fragment.sortBy = item.field.name
        TradePrefs.setFundSortField(fragment.sortBy)
        fragment.sortState = true
        TradePrefs.setFundSortState(true)
        fragment.sortAfterSelect()
    }

}
