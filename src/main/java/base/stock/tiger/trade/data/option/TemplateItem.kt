/*
 * Lists strategy names for each trend, read from JSON keys that contain spaces via SerializedName.
 * get maps GO_UP and GO_DOWN to their own lists and STAY_NEUTRAL to stayNeutral.
 */
package base.stock.tiger.trade.data.option

import com.google.gson.annotations.SerializedName

class TemplateItem {
    @SerializedName("Go Up")
    var goUp: List<String>? = null

    @SerializedName("Go Down")
    var goDown: List<String>? = null

    @SerializedName("Stay Neutral")
    var stayNeutral: List<String>? = null

    operator fun get(trendStatus: TrendStatus): List<String>? {
        return when (trendStatus) {
            TrendStatus.GO_UP -> goUp
            TrendStatus.GO_DOWN -> goDown
            else -> stayNeutral
        }
    }
}
