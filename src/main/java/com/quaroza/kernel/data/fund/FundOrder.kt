/*
 * Holds one fund order's fields and turns them into display text: action labels and colours,
 * amounts, shares, fees, times and status labels. Most string getters format a number to two
 * decimals. Several fall back to the common_22 string when a value is missing or does not apply to
 * the order's state. Checks such as isFilled, isBuy and isWaitingConfirmed ignore case, while
 * getActionString, getActionColor and getStatusUpdateTimeNameString match exactly. NaN marks
 * upfrontFee and reqCashAmount as absent, so hasUpfrontFee or hasReqCashAmount should be checked
 * before showing them.
 */
package com.quaroza.kernel.data.fund

import android.text.TextUtils
import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.config.ColorConfigs
import base.stock.tools.orFalse
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.quaroza.tigerkernel.R
import kotlin.math.roundToLong

class FundOrder {
    var id: String = ""
    var symbol: String = ""
    var currency: String = ""
    var name: String = ""
    var action: String = ""
    var avgNavStr: String = ""
    var avgNav: Double = 0.0
    var filledAmount = 0.0
    var amount: Double = 0.0     // 金额
    var status = ""
    var statusDesc = ""
    var message: String = ""
    var time: Long = 0
    var shares: Double = 0.0         // 份额
    var sharesScale: Int = 0
    var attrs: List<String> = emptyList()
    var rebates: List<FundRebate> = emptyList()

    var canCancel = false
    var statusUpdateAt: Long = 0

    /**
     * NaN means no upfront fee was given; getTotalCommissionString then counts it as 0.
     */
    var upfrontFee: Double = Double.NaN
    var commission: Double = 0.0     // 佣金
    var gst: Double = 0.0            // 税

    var payment: CurrentPayment? = null
    /**
     * NaN means absent, which hasReqCashAmount tests for.
     */
    var reqCashAmount: Double = Double.NaN

    /**
     * Returns the name if it is non-empty, else the code part of the symbol, else an empty string.
     */
    fun getNameOrCode(): String {
        return if (name.isNullOrEmpty()) {
            if (symbol.isNullOrEmpty()) "" else {
                getCode()
            }
        } else name
    }

    /**
     * Returns the text before the first dot, so "ABC.SG" gives "ABC"; a symbol with no dot is
     * returned whole.
     */
    fun getCode(): String = this.symbol.substringBefore(".", this.symbol)

    fun isAutoSweep(): Boolean = attrs.contains("AUTO_SWEEP")

    fun isRsp(): Boolean = attrs.contains("REGULAR_SAVINGS_PLAN")

    val isCoupon: Boolean
        get() = attrs.contains("COUPON").orFalse()

    val isMgmtFee: Boolean
        get() = attrs.contains("ACCOUNT_MANAGEMENT_FEE").orFalse()

    val isPerformanceFee: Boolean
        get() = attrs.contains("PERFORMANCE_FEE").orFalse()

    fun getRegion(): Region {
        return Currency.getRegionByCurrencyName(currency)
    }

    /**
     * Matches action exactly against the constants, so a lower-case "buy" gets the common_22 label
     * even though isBuy is true for it.
     */
    fun getActionString(): String {
        return when (action) {
            ACTION_SELL -> ResourceUtil.getString(R.string.mobile_comm_common_redeem)
            ACTION_BUY -> ResourceUtil.getString(R.string.mobile_comm_common_subscribe)
            ACTION_DIVIDEND -> ResourceUtil.getString(R.string.common_auto_dividends)
            else -> ResourceUtil.getString(R.string.common_22)
        }
    }

    /**
     * Passes 1.0 for buy, -1.0 for sell and 0.0 otherwise to ColorConfigs.getColor; action is
     * matched exactly here as well.
     */
    fun getActionColor(): Int = ColorConfigs.getColor(if (action == ACTION_BUY) 1.0 else if (action == ACTION_SELL) -1.0 else 0.0)

    fun hasReqCashAmount(): Boolean {
        return !reqCashAmount.isNaN()
    }

    fun getReqCashAmountString(): String {
        return NumberUtil.formatNumber(reqCashAmount, 2)
    }

    fun getAmountString(): String {
        return NumberUtil.formatPrice(amount, 2)
    }

    /**
     * A zero amount with non-zero shares shows the shares with the units label, so 12.6 shares
     * with sharesScale 0 shows "13". If both are zero it shows "--". Any other amount shows two
     * decimals followed by the currency code.
     */
    fun getAmountOrDividendString(): String {
        return if (amount == 0.0) {
            if (shares == 0.0) {
                "--"
            } else {
                val dividendShares = if (sharesScale == 0) {
                    shares.roundToLong().toString()
                } else {
                    NumberUtil.priceToString(shares, sharesScale)
                }
                "$dividendShares ${ResourceUtil.getString(R.string.common_units)}"
            }
        } else {
            NumberUtil.formatPrice(amount, 2) + " $currency"
        }
    }

    fun hasUpfrontFee(): Boolean {
        return !upfrontFee.isNaN()
    }

    fun getUpfrontFeeString(): String {
        return NumberUtil.formatNumber(upfrontFee, 2)
    }

    fun getCommissionString(): String {
        return NumberUtil.formatNumber(commission, 2)
    }

    fun getGstString(): String {
        return NumberUtil.formatNumber(gst, 2)
    }

    fun getTotalCommissionString(): String {
        // Sums upfront fee, commission and tax; with upfrontFee NaN, commission 1.5 and gst 0.1,
        // it formats 1.6 to two decimals.
        return NumberUtil.formatNumber((if (hasUpfrontFee()) upfrontFee else 0.0) + commission + gst, 2)
    }

    fun getAvgNavString(): String {
        return avgNavStr.takeIf { !TextUtils.isEmpty(it) } ?: ResourceUtil.getString(R.string.common_22)
    }

    /**
     * Shares are shown for filled orders and for non-buy orders that are canceled or still
     * pending; otherwise the common_22 string is shown. With sharesScale 0 the value is rounded to
     * whole units.
     */
    fun getSharesString(): String {
        return when {
            this.isFilled -> if (sharesScale == 0) shares.roundToLong().toString() else NumberUtil.priceToString(shares, sharesScale)
            !isBuy && (isCanceled || isWaitingConfirmed) -> if (sharesScale == 0) shares.roundToLong().toString() else NumberUtil.priceToString(shares, sharesScale)
            else -> ResourceUtil.getString(R.string.common_22)
        }
    }

    /**
     * Mirrors getSharesString for the other side: the filled amount is shown for filled orders,
     * and for buy orders that are canceled or still pending.
     */
    fun getFilledAmountString(): String {
        return when {
            isFilled -> NumberUtil.formatPrice(filledAmount, 2)
            isBuy && (isCanceled || isWaitingConfirmed) -> NumberUtil.formatPrice(filledAmount, 2)
            else -> ResourceUtil.getString(R.string.common_22)
        }
    }

    fun getTimeString(): String {
        return TimeUtil.toString(time, "yyyy/MM/dd HH:mm")
    }

    fun getStatusString(): String {
        return if (statusDesc.isNullOrEmpty()) ResourceUtil.getString(R.string.common_22) else statusDesc
    }

    /**
     * Status is matched case-sensitively here, unlike isFilled. Any other status gives the
     * R.string.empty label.
     */
    fun getStatusUpdateTimeNameString(): String {
        return ResourceUtil.getString(when (status) {
            "Filled" -> R.string.common_filled_time_2
            "Expired" -> R.string.common_failed_time
            "Canceled" -> R.string.common_canceled_time
            "Rejected" -> R.string.common_failed_time
            else -> R.string.empty
        })
    }

    val isFilled: Boolean
        get() = status.equals("Filled", true)

    val isCanceled: Boolean
        get() = status.equals("Canceled", true)

    val isBuy: Boolean
        get() = action.equals(ACTION_BUY, true)

    val isDividend: Boolean
        get() = action.equals(ACTION_DIVIDEND, true)

    /**
     * Both "PendingNew" and "New" count as awaiting confirmation, in any case.
     */
    val isWaitingConfirmed: Boolean
        get() = status.equals("PendingNew", true) || status.equals("New", true)


    companion object {
        // getActionString and getActionColor compare action to these values exactly; isBuy and
        // isDividend ignore case.
        const val ACTION_BUY    = "BUY"
        const val ACTION_SELL   = "SELL"
        const val ACTION_DIVIDEND = "DIVIDEND"
    }
}
