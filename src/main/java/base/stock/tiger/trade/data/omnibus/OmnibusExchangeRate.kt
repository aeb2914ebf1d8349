package base.stock.tiger.trade.data.omnibus

import base.stock.data.Currency
import base.stock.data.ExchangeType
import base.stock.tools.GsonHelper

/**
 * The omnibus server's quote for converting [sourceCurrency] into [targetCurrency]. [price] is
 * quoted in the direction of [action]: with SELL the source is sold at that price.
 */
data class OmnibusExchangeRate(
    val sourceCurrency: String? = null,
    val targetCurrency: String? = null,
    val rate: Double? = null,
    val price: Double? = null,
    val action: String? = null,
) {
    fun isSellAction(): Boolean = "SELL".equals(action, ignoreCase = true)

    /** Both currencies are known and a rate is given. */
    fun valid(): Boolean =
        Currency.getCurrencyByName(sourceCurrency) != Currency.NULL &&
            Currency.getCurrencyByName(targetCurrency) != Currency.NULL &&
            rate != null && !rate.isNaN()

    fun toExchangeType(): ExchangeType = ExchangeType(sourceCurrency, targetCurrency)

    companion object {
        @JvmStatic
        fun listFromJson(json: String?): List<OmnibusExchangeRate>? = GsonHelper.listFromJson(json, OmnibusExchangeRate::class.java)
    }
}
