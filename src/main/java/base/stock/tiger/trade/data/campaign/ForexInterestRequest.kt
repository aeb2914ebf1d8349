/*
 * Request body naming the source and target currencies, which Gson writes under snake_case keys.
 */
package base.stock.tiger.trade.data.campaign

import com.google.gson.annotations.SerializedName

data class ForexInterestRequest(
        @SerializedName("source_currency")val sourceCurrency: String,
        @SerializedName("target_currency")val targetCurrency:String
)
