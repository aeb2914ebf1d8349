package base.stock.tiger.trade.data

import base.stock.tiger.trade.data.omnibus.BaseOmnibusResponse
import com.google.gson.JsonObject

/**
 * How much of each currency can be exchanged: [ForexEstimate.assetIndicatorsByCurrency] maps a
 * currency name to its AssetIndicatorsByCurrencyItem figures.
 */
class ForexEstimateResponse : BaseOmnibusResponse() {
    var data: ForexEstimate? = null

    class ForexEstimate {
        var assetIndicatorsByCurrency: JsonObject? = null
    }
}
