/*
 * Holds one page of a hot trade ranking parsed from JSON and derives display text from it. The
 * update-time label is formatted in the region's time zone. The change column header gains a
 * session prefix when tradingStatus is 1 and some item carries an hour-trading tag.
 */
package base.stock.trade.data

import android.text.TextUtils

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.data.CollectionUtil
import base.stock.trade.ui.R

class HotTradeRankList(
        var page: Int,
        var totalPage: Int,
        var items: List<HotTradeRankItem>,
        var time: Long,
        var timeZone: String?,
        var periodDesc: String?,
        var market: String?,
        var tradingStatus: Int) {

    fun getUpdateTimeString(region: Region?): String {
        // Formats time as MM/dd HH:mm:ss in the zone looked up from region. The raw timeZone text
        // is appended, or nothing when it is null, and the result fills the updated-at string.
        val updateTimeString = TimeUtil.toString(this.time, "MM/dd HH:mm:ss",
                TimeUtil.getTimeZoneByRegion(region))

        return ResourceUtil.getString(
                R.string.common_updated_at_s, "$updateTimeString ${timeZone ?: ""}")
    }

    /**
     * True when items is empty or page has reached totalPage, for example page 5 of 5.
     */
    val isEnd: Boolean
        get() = CollectionUtil.isEmpty(items) || page >= totalPage

    /**
     * Parses market on every read and does not cache the result.
     */
    val region: Region
        get() = Region.fromString(market)

    fun getChangeRatioHeader(): String {
        val timeStringMap = hashMapOf<String, String>().apply {
            put("盘前", ResourceUtil.getString(R.string.common_pre))
            put("盘后", ResourceUtil.getString(R.string.common_post_1))
        }
        var preMarketStr: String? = null
        // Only the first item with a non-empty tag decides the prefix; tags on later items are
        // ignored.
        val hourTrodingItem = items.find { it.hourTrading != null && !TextUtils.isEmpty(it.hourTrading!!.tag) }
        if (hourTrodingItem != null) {
            preMarketStr = hourTrodingItem.hourTrading?.tag
        }
        // A tag missing from the map gives an empty prefix, so the header becomes just the plain
        // change text.
        return if (isRthPre && !TextUtils.isEmpty(preMarketStr)) {
            val preMarketString = timeStringMap[preMarketStr!!] ?: ""
            preMarketString + ResourceUtil.getString(R.string.common_chg)
        } else {
            ResourceUtil.getString(R.string.common_chg)
        }
    }

    val isRthPre: Boolean
        get() = tradingStatus == 1

    companion object {

        private val timeStringMap by lazy {
            hashMapOf<String, String>().apply {
                put("盘前", ResourceUtil.getString(R.string.common_pre))
                put("盘后", ResourceUtil.getString(R.string.common_post_1))
            }
        }

        @JvmField
        val PAGE_SIZE = 10

        @JvmStatic
        fun fromJson(json: String?): HotTradeRankList? {
            return GsonHelper.fromJson(json, HotTradeRankList::class.java)
        }
    }
}
