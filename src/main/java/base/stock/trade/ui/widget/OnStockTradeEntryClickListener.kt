/*
 * Callbacks for stock and fund trade entry buttons. Every method has an empty default body, so an
 * implementer overrides only the entries it shows.
 */
package base.stock.trade.ui.widget

interface OnStockTradeEntryClickListener{
    fun onClickDeal() {}
    fun onClickOrder() {}
    fun onClickTransfer() {}

    fun onClickAccount() {}
    fun onClickDeposit() {}
    fun onClickAnalysis() {}
    fun onClickExchange() {}
    fun onClickStockRI() {}

    fun onClickStatement() {}
    fun onClickWithdraw() {}

    fun onClickFundBp() {}
    fun onClickFundRecord() {}
    fun onClickFundIncome() {}
    fun onClickFundRiskRating() {}
    fun onClickFundRsp() {}
    fun onClickFundTsp() {}

    fun onClickIpo() {}
    fun onClickMore() {}
    fun onClickNotes() {}

    fun onClickConfirm() {}
    fun onClickOrderApproval() {}

    /**
     * Receives the clicked TradeEntry itself; a click is ignored unless this is overridden.
     */
    fun onClickEntry(entry: TradeEntry) {}
}
