/*
 * Hooks around trading actions. A required trade-click check invokes onPass to let the action
 * continue. Optional deposit, assets, order cancel/modify and error hooks have defaults.
 */
package com.quaroza.common

import base.stock.data.Region
import base.stock.data.contract.SecType

import com.quaroza.kernel.data.trade.TradeContractInfo

interface ITradeActionInterceptor {


    /**
     * 拦截交易动作，处理用户交易行为
     * @param onPass 表示交易行为可以继续通过
     */
    fun onClickTradeCallBack(
        symbol: String?,
        market: Region?,
        secType: SecType?,
        contractInfo: TradeContractInfo?,
        onPass: () -> Unit
    )

    fun onOpenDepositPage(): Boolean = false

    fun onOpenAssetsPage() {}

    /**
     * By default this approves at once by invoking the callback with true; onModifyOrder does the
     * same.
     */
    fun onCancelOrder(orderId: String, callback: ((Boolean) -> Unit)) {
        callback.invoke(true)
    }

    fun onModifyOrder(orderId: String, callback: ((Boolean) -> Unit)) {
        callback.invoke(true)
    }

    /**
     * error信息回调回去
     */
    fun onErrorCallBack(msg: String) {}
}
