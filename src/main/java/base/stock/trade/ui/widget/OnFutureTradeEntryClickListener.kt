/*
 * Callbacks for futures trade entry buttons; every method must be implemented except onClickEntry,
 * which does nothing by default.
 */
package base.stock.trade.ui.widget

interface OnFutureTradeEntryClickListener{
    fun onClickDeal()
    fun onClickOrder()
    fun onClickTransfer()
    fun onClickAccount()
    fun onClickDeposit()
    fun onClickAnalysis()
    fun onClickExchange()
    fun onClickStockRI()

    fun onClickEntry(entry: TradeEntry) {

    }
}
