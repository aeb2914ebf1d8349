/*
 * Declares callbacks for the coupon list screen. The outer callbacks have empty default bodies, so
 * implementers override only the ones they need. Every member of the nested IPage must be
 * implemented.
 */
package base.stock.trade.ui.couponlist

import androidx.lifecycle.Lifecycle

import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsResponse

import com.quaroza.kernel.data.trade.TradeData

interface IAutoInvestCouponView {

    fun onDataGot(tradeData: TradeData<AutoInvestCouponsResponse>?, error: Throwable?){
    }

    interface IPage {

        /**
         * Nullable, so a page may expose no lifecycle.
         */
        val lifecycle: Lifecycle?

        fun onCouponSelected(states: List<CouponState>)

        fun onDataGot(tradeData: TradeData<AutoInvestCouponsResponse>?, error: Throwable?)

        fun onMaxDiscountSelected()
    }

    fun onCouponSelectedTemp(states: List<CouponState>){
    }

    fun onMaxDiscountSelectedTemp(){
    }

}
