/*
 * Holds a currency exchange preview that fromJson fills through GsonHelper. exchangeType maps the
 * source and target currency names to Currency values through Currency.getCurrencyByName.
 * costCurrency is USD whatever those currencies are.
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.tools.GsonHelper
import kotlin.jvm.JvmStatic

class ExchangePreview {

    var cost = 0.0

    var price = 0.0

    var sourceAmount = 0.0

    var sourceCurrencyAssetAfterFilled = 0.0

    var targetAmount = 0.0

    var targetCurrencyAssetAfterFilled = 0.0

    /**
     * Starts as an empty string, but the type allows null if the JSON supplies one.
     */
    var sourceCurrency : String? = ""

    var targetCurrency : String? = ""

    var symbol : String? = ""

    val costCurrency: Currency
    get() = Currency.USD

    companion object {
        @JvmStatic
        fun fromJson(json: String?): ExchangePreview? {
            return GsonHelper.fromJson(json, ExchangePreview::class.java)
        }
    }

    val exchangeType: ExchangeType
    get() = ExchangeType(Currency.getCurrencyByName(sourceCurrency), Currency.getCurrencyByName(targetCurrency))
}
