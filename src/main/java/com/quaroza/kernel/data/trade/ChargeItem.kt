/*
 * Describes one fee line with its original and discounted amounts, and its is-methods compare type
 * against the companion constants.
 */
package com.quaroza.kernel.data.trade

class ChargeItem(
    val type: String,
    val typeDesc: String,
    val originalAmount: Double,
    val afterDiscountAmount: Double,
    val statusDesc: String
) {

    fun isCommission(): Boolean {
        // The match is exact and case-sensitive, so a type of "user_commission" gives false.
        return TYPE_USER_COMMISSION == type
    }

    fun isPlatformFee(): Boolean {
        return TYPE_PLATFORM_FEE == type
    }

    fun isTradingFee(): Boolean {
        return TYPE_TRADING_FEE == type
    }

    /**
     * Type strings compared against ChargeItem.type, and only the first three have is-methods
     * here.
     */
    companion object {
        /**
         * 佣金
         */
        const val TYPE_USER_COMMISSION = "USER_COMMISSION"

        /**
         * 平台费
         */
        const val TYPE_PLATFORM_FEE = "PLATFORM_FEE"

        /**
         * 交易手续费
         */
        const val TYPE_TRADING_FEE = "TRADING_FEE"

        /**
         * 订单返佣
         */
        const val TYPE_ORDER_REBATE = "ORDER_REBATE"
    }
}
