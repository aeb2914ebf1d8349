/*
 * Lets a host trigger a repayment and poll whether to refresh.
 */
package base.stock.trade.ui.currecyexchange

import base.stock.tiger.trade.data.ForexCurrency

interface IRepayment {
    fun repay(data: ForexCurrency)
    fun consumeRefreshState(): Boolean
}
