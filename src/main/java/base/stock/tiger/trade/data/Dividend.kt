/*
 * Dividend row for a list table: the four column getters give the date, a fixed dividend label,
 * the formatted amount and the currency, and compareTo sorts rows newest first. The companion
 * parses a JSON array of dividends through GsonHelper with one shared TypeToken for
 * List<Dividend>.
 */
package base.stock.tiger.trade.data

import base.stock.data.ListTableItem
import base.stock.data.Region
import base.stock.tiger.trade.R
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

/** A dividend paid on a holding; [timestamp] is the payment date in epoch milliseconds. */
data class Dividend(
    val symbol: String? = null,
    val name: String? = null,
    val market: String? = null,
    val amount: Double = 0.0,
    val currency: String? = null,
    val timestamp: Long = 0L,
) : ListTableItem {

    fun getRegion(): Region = Region.fromString(market)

    fun getDateText(): String = TimeUtil.toDate(timestamp)

    /** Newest first, as the trade records it is listed with. */
    override fun compareTo(other: ListTableItem): Int =
        if (other is Dividend) other.timestamp.compareTo(timestamp) else 0

    override fun getColumn1(): CharSequence = getDateText()

    override fun getColumn2(): CharSequence = ResourceUtil.getString(R.string.common_dividend_1)

    override fun getColumn3(): CharSequence = NumberUtil.formatNumber(amount, true)

    /**
     * A null currency shows as an empty cell.
     */
    override fun getColumn4(): CharSequence = currency ?: ""

    companion object {
        /**
         * The TypeToken keeps the generic List<Dividend> type, which a plain class literal would
         * lose to erasure.
         */
        private val LIST_TYPE = object : TypeToken<List<Dividend>>() {}.type

        @JvmStatic
        fun listFromJson(json: String?): List<Dividend>? = GsonHelper.fromJson(json, LIST_TYPE)

        /**
         * Same parsing for JSON already read into a tree.
         */
        @JvmStatic
        fun listFromJson(json: JsonElement?): List<Dividend>? = GsonHelper.fromJson(json, LIST_TYPE)
    }
}
