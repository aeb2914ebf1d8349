/*
 * Adds gain totals by instrument class and profit and loss sums to a PnlBrief row, formats them
 * with NumberUtil, and converts amounts between currencies through ExchangeModel. One exchange
 * overload converts a single price into the row's currency. The other rescales every stored amount
 * into a target currency and relabels the row. reset clears these amounts and the currency so the
 * row can be refilled.
 */
package base.stock.tiger.trade.data

import android.text.TextUtils
import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.tiger.trade.model.ExchangeModel
import base.stock.tools.NumberUtil

class PnlBriefClearing : PnlBrief() {

    var totalGain: Double = 0.toDouble()
    var stockGain: Double = 0.toDouble()
    var optionGain: Double = 0.toDouble()
    var warrantGain: Double = 0.toDouble()

    var totalProfit: Double = 0.toDouble()
    var totalLoss: Double = 0.toDouble()

    val totalGainString: String
        get() = NumberUtil.doubleToString(totalGain)

    val totalProfitString: String
        get() = NumberUtil.doubleToString(totalProfit)

    val totalLossString: String
        get() = NumberUtil.doubleToString(totalLoss)

    val stockString: String
        get() = NumberUtil.doubleToString(stockGain)

    val optionString: String
        get() = NumberUtil.doubleToString(optionGain)

    val warrantGainString: String
        get() = NumberUtil.doubleToString(warrantGain)


    /**
     * Converts price from currencyName to this item's currency.
     */
    fun exchange(price: Double, currencyName: String?): Double {
        var targetPrice = price
        // When either currency is empty, or the names match ignoring case, the price is returned
        // unchanged.
        if (!TextUtils.isEmpty(currency) && !TextUtils.isEmpty(currencyName)
                && !currency.equals(currencyName, true)) {
            targetPrice = ExchangeModel.exchange(price, currencyName, currency)
        }
        return targetPrice
    }

    /**
     * Only the clearing amounts and the currency are cleared. Inherited fields such as totalPnl
     * and symbol keep their values.
     */
    fun reset() {
        currency = ""
        totalGain = 0.0
        totalProfit = 0.0
        totalLoss = 0.0
        stockGain = 0.0
        optionGain = 0.0
        warrantGain = 0.0
    }

    fun exchange(dstCurrency: Currency): Boolean {
        // Returns false without changes when the target is NULL, already matches this currency, or
        // this currency's name maps to Currency.NULL.
        if (!Currency.NULL.isSameName(dstCurrency) && !dstCurrency.isSameName(this.currency)) {
            val fromCurrency = Currency.getCurrencyByName(this.currency)
            if (!Currency.NULL.isSameName(fromCurrency)) {
                val rate = ExchangeModel.getRateByExchangeType(
                        ExchangeType(fromCurrency, dstCurrency),
                        false)
                // The currency is relabelled together with the six amounts so they stay
                // consistent. For example, a rate of 7.0 turns totalGain 10.0 into 70.0.
                this.currency = dstCurrency.name
                this.totalGain = this.totalGain * rate
                this.totalProfit = this.totalProfit * rate
                this.totalLoss = this.totalLoss * rate
                this.stockGain = this.stockGain * rate
                this.optionGain = this.optionGain * rate
                this.warrantGain = this.warrantGain * rate
                return true
            }
        }
        return false
    }
}
