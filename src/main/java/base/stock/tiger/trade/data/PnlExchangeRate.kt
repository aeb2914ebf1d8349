/*
 * Holds a map from currency name to rate and converts between two currencies by dividing their
 * rates. Missing data, an unknown currency or a zero target rate gives NaN rather than an
 * exception.
 */
package base.stock.tiger.trade.data

import base.stock.data.Currency
import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken

class PnlExchangeRate(private val data: HashMap<String, Double>?) {
    companion object {
        fun fromJson(json: String?): PnlExchangeRate? {
            // Null or empty JSON returns null without calling Gson. A null parse result also
            // returns null.
            return json?.takeIf { it.isNotEmpty() }?.run {
                GsonHelper.fromJson<HashMap<String, Double>>(
                    json,
                    object : TypeToken<HashMap<String, Double>>() {}.type
                )?.run {
                    PnlExchangeRate(this)
                }
            }
        }
    }

    var settleTime: String? = null
    fun exchange(orgCurrency: Currency, dstCurrency: Currency): Double {
        // A NULL target or a matching currency short-circuits to 1.0, so no rate lookup is needed.
        if (Currency.NULL.isSameName(dstCurrency) || orgCurrency.isSameName(dstCurrency)) {
            return 1.0
        }

        val org = getExchangeRate(orgCurrency)
        val dst = getExchangeRate(dstCurrency)
        if (org.isNaN() || dst.isNaN() || dst == 0.0) {
            return Double.NaN
        }

        // Both rates share one base, so org 7.8 and dst 1.0 give 7.8 units of the destination per
        // unit of the source.
        return org / dst
    }

    fun getExchangeRate(currency: Currency?): Double {
        if (currency == null) {
            return Double.NaN
        }
        return data?.get(currency.name) ?: Double.NaN
    }
}
