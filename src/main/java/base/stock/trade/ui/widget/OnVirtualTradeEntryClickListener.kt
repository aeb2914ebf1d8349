/*
 * Callbacks for virtual-trade entry buttons; implementers must provide all six.
 */
package base.stock.trade.ui.widget

interface OnVirtualTradeEntryClickListener{
    fun onClickDeal()
    fun onClickOrder()
    fun onClickTransfer()
    fun onClickAccount()
    fun onClickDeposit()
    fun onClickAnalysis()
}
