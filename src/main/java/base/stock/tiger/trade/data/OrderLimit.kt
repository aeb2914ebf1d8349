/*
 * Holds per-market order limits, each with an enable flag, an amount and a currency, plus an
 * option limit that defaults to 4000 USD. An order reaches its limit by checking isOption first
 * and region second, so option orders use optionLimit whatever their region. The whole object
 * round-trips through Gson, and only the option limit syncs with TradePrefs.
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tools.GsonHelper
import com.quaroza.kernel.data.trade.Order

class OrderLimit {
    var usLimit: LimitItem = LimitItem(false, 0, Currency.USD)
    var hkLimit: LimitItem = LimitItem(false, 0, Currency.HKD)
    var cnLimit: LimitItem = LimitItem(false, 0, Currency.CNH)
    var ukLimit: LimitItem = LimitItem(false, 0, Currency.GBP)
    var otherLimit: LimitItem = LimitItem(false, 0, Currency.USD)
    var optionLimit: LimitItem = LimitItem(false, 4000, Currency.USD, true)

    fun isLimitEnable(order: Order): Boolean {
        if (order.isOption()) {
            // A limit counts as enabled only when its flag is set and its amount is positive, so a
            // zero amount disables it even with the flag on.
            return optionLimit.enable && optionLimit.amount > 0
        }
        return when (order.getRegion()) {
            // futures orders are never limited
            Region.FUT -> false
            Region.US -> usLimit.enable && usLimit.amount > 0
            Region.HK -> hkLimit.enable && hkLimit.amount > 0
            Region.CN, Region.SH, Region.SZ -> cnLimit.enable && cnLimit.amount > 0
            Region.UK -> ukLimit.enable && ukLimit.amount > 0
            else -> otherLimit.enable && otherLimit.amount > 0
        }
    }

    fun getLimitAmount(order: Order): Int {
        if (order.isOption()) {
            return optionLimit.amount
        }
        // Unlike isLimitEnable, FUT has no case here and falls to otherLimit.
        return when (order.getRegion()) {
            Region.US -> usLimit.amount
            Region.HK -> hkLimit.amount
            Region.CN, Region.SH, Region.SZ -> cnLimit.amount
            Region.UK -> ukLimit.amount
            else -> otherLimit.amount
        }
    }

    /**
     * This takes a region rather than an order, so it never returns the option limit's currency.
     */
    fun getLimitCurrency(region: Region): Currency {
        return when (region) {
            Region.US -> usLimit.currency
            Region.HK -> hkLimit.currency
            Region.CN, Region.SH, Region.SZ -> cnLimit.currency
            Region.UK -> ukLimit.currency
            else -> otherLimit.currency
        }
    }

    fun getLimitItem(order: Order): LimitItem {
        if (order.isOption()) {
            return optionLimit
        }
        return when (order.getRegion()) {
            Region.US -> usLimit
            Region.HK -> hkLimit
            Region.CN, Region.SH, Region.SZ -> cnLimit
            Region.UK -> ukLimit
            else -> otherLimit
        }
    }

    fun toJsonString(): String {
        return GsonHelper.toJson(this)
    }

    /**
     * Overwrites the option flag and amount with the values stored in TradePrefs, and
     * setOptionLimitToBFF writes them back.
     */
    fun getOptionLimitFromBFF() {
        optionLimit?.let {
            it.enable = TradePrefs.isMaxOptionQtyEnable()
            optionLimit.amount = TradePrefs.getMaxOptionQty()
        }
    }

    fun setOptionLimitToBFF() {
        optionLimit?.let {
            TradePrefs.setMaxOptionQtyEnable(it.enable)
            TradePrefs.setMaxOptionQty(optionLimit.amount)
        }
    }

    companion object {
        fun fromJsonString(json: String): OrderLimit {
            // Falls back to a default OrderLimit when Gson returns null.
            return GsonHelper.fromJson(json, OrderLimit::class.java) ?: OrderLimit()
        }
    }
}
