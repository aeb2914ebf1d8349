/*
 * Holds a fund account's asset totals in a single currency and turns them into display text and
 * colours. exchange derives a converted copy from the trade service's exchange rates, with
 * getAssetCurrency resolving which currency the stored amounts are in. Each string and colour
 * getter takes a show flag, so the caller can mask amounts without changing the data.
 */
package com.quaroza.kernel.data.fund

import android.content.Context

import base.stock.data.Currency
import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil

import com.quaroza.kernel.KernelService
import com.quaroza.tigerkernel.R

class FundAssetOverview {
    companion object {
        const val DEFAULT_VALUE = "0.00"
        const val HIDE = "****"

    }
    // 昨日收益
    var latestInterest: Double = 0.0
    // 总资产
    var totalAmount: Double = 0.0
   // 累计收益
    var accumulatedInterest: Double = 0.0
    // 持有收益
    var holdingInterest: Double = 0.0
    var currency: String = ""

    /**
     * Returns this same instance, not a copy, when the target is NULL or already matches.
     * Otherwise it builds a new object scaled by source rate over target rate. For example, rates
     * 1.0 and 0.5 give 2.0, so a total of 100 becomes 200, and the copy is tagged with the
     * target's name.
     */
    fun exchange(dstCurrency: Currency): FundAssetOverview{
        if (Currency.NULL.isSameName(dstCurrency) || getAssetCurrency() == dstCurrency){
            return this
        }
        val rate = KernelService.getTradeService().getExchangeRate(getAssetCurrency().name) /
                KernelService.getTradeService().getExchangeRate(dstCurrency.name)
        val exchangeResult = FundAssetOverview()
        exchangeResult.latestInterest = latestInterest * rate
        exchangeResult.totalAmount = totalAmount * rate
        exchangeResult.accumulatedInterest = accumulatedInterest * rate
        exchangeResult.holdingInterest = holdingInterest * rate
        exchangeResult.currency = dstCurrency.name
        return exchangeResult
    }

    /**
     * When the stored name maps to Currency.NULL, USD is used instead, so exchange converts such
     * amounts as USD.
     */
    fun getAssetCurrency() : Currency {
        val result = Currency.getCurrencyByName(this.currency)
        return if (Currency.NULL.isSameName(result)) Currency.USD else result
    }

    /**
     * A hidden value shows HIDE. A visible one uses formatNumber, unlike the signed two-decimal
     * format of the interest getters.
     */
    fun getTotalAssetString(show: Boolean = true) : String {
        if (! show) {
            return HIDE
        }
        return NumberUtil.formatNumber(totalAmount,true)
    }

    fun getHoldingInterestString(show: Boolean = true) : String {
        if (! show) {
            return HIDE
        }
        return NumberUtil.formatPriceWithSign(holdingInterest,2)
    }

    /**
     * White is returned when the value is hidden or exactly zero. Otherwise ColorConfigs picks the
     * colour from the value, as in the other two colour getters.
     */
    fun getHoldingInterestColor(context: Context, show: Boolean = true) : Int {
        if (show && holdingInterest != 0.0) {
            return ColorConfigs.getColor(holdingInterest)
        }
        return ResourceUtil.getColor(context, R.color.white)
    }

    fun getAccumulatedInterestString(show: Boolean = true) : String {
        if (! show) {
            return HIDE
        }
        return NumberUtil.formatPriceWithSign(accumulatedInterest,2)
    }

    fun getAccumulatedInterestColor(context: Context, show: Boolean = true) : Int {
        if (show && accumulatedInterest != 0.0) {
            return ColorConfigs.getColor(accumulatedInterest)
        }

        return ResourceUtil.getColor(context, R.color.white)
    }

    fun getYesterdayInterestString(show: Boolean = true) : String {
        if (! show) {
            return HIDE
        }
        return NumberUtil.formatPriceWithSign(latestInterest,2)
    }

    fun getYesterdayInterestColor(context: Context, show: Boolean = true) : Int {
        if (show && latestInterest != 0.0) {
            return ColorConfigs.getColor(latestInterest)
        }
        return ResourceUtil.getColor(context, R.color.white)
    }
}
