/*
 * Declares the single callback that delivers a coupon usage response or an error.
 */
package base.stock.trade.ui.couponlist

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsUsageResponse

import com.quaroza.kernel.data.trade.TradeData

interface IAutoInvestCouponUsageView {

    fun onDataGot(tradeData: TradeData<AutoInvestCouponsUsageResponse>?, error: Throwable?)

}
