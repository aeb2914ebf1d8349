/*
 * Holds one order-book snapshot: ask and bid levels as Item lists, plus the symbol, brokers and
 * previous close. getList sorts both sides in place and joins them, padding the ask side to five
 * rows, while createDefaultData fills missing levels with NaN rows. Item formats its price and
 * volume on first use and keeps the text in caches. The companion supplies the sort order, parses
 * levels from JSON and trims broker rows to five.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.Toasts

import com.quaroza.kernel.data.AskBidBrokers
import com.quaroza.kernel.data.IBContract
import com.quaroza.tigerkernel.R

import kotlin.math.min

import org.json.JSONArray

/**
 * 买卖盘口
 */
class MarketAskBidTape {

    /**
     * 卖盘口
     */
    var ask: ArrayList<Item>? = null

    /**
     * 买盘口
     */
    var bid: ArrayList<Item>? = null

    private var serverTime: Long = 0

    var symbol: String? = null

    private var ret: Int = 0

    /**
     * 买盘口经纪商
     */
    var bidBroker: List<AskBidBrokers.BrokerBean>? = null
        private set

    /**
     * 卖盘口经纪商
     */
    var askBroker: List<AskBidBrokers.BrokerBean>? = null
        private set

    var preClose = 0.0

    /**
     * True when either side has at least one level.
     */
    val isNonNull: Boolean
        get() {
            if (ask != null && (ask?.size ?: 0) > 0) {
                return true
            }

            if (bid != null && (bid?.size ?: 0) > 0) {
                return true
            }
            return false
        }

    /**
     * Options are matched on optionKey and other contracts on symbol, so true means the tape
     * belongs to another contract. A null symbol counts as a mismatch unless the compared key is
     * null too.
     */
    fun isInvalidData(contract: IBContract): Boolean {
        if (symbol == null && Volatiles.isDebugMode()) {
            Toasts.showIfNotOnline("盘口数据Symbol标识缺失，可能引起数据错串")
        }

        val isOptionMismatch = contract.isOption && contract.optionKey != symbol

        val isStockMismatch = !contract.isOption && contract.symbol != symbol
        return isOptionMismatch || isStockMismatch
    }

    /**
     * 获得数据list
     */
    fun getList(): ArrayList<Item> {
        // Sorting changes ask and bid themselves. With three asks the result holds those three,
        // then two nulls, then the bids from index 5; five or more asks get no padding.
        return ArrayList<Item>().also { results ->

            if (null != ask) {
                ask?.sortWith(COMPARATOR_PRICE_ASK)
                results += ask!!
            }

            //卖盘不满5档时用 null 补齐
            if (results.size < 5) {
                // The cast lets null entries into a list typed as non-null Item.
                @Suppress("UNCHECKED_CAST")
                results += arrayOfNulls<Item>(5 - results.size).asList() as List<Item>
            }

            if (null != bid) {
                bid?.sortWith(COMPARATOR_PRICE_BID)
                results += bid!!
            }
        }
    }

    fun createDefaultData(size: Int) {
        if (CollectionUtil.getCount(bid) < size) {
            if (bid == null) bid = ArrayList()
            // Because the range is inclusive and a row is added only while the count is below i,
            // the side ends with exactly size rows; an empty side with size 5 gains one row at
            // each i from 1 to 5.
            for (i in 0..size) {
                if (CollectionUtil.getCount(bid) < i) {
                    bid!!.add(Item(Double.NaN, Double.NaN))
                }
            }
        }

        if (CollectionUtil.getCount(ask) < size) {
            if (ask == null) ask = ArrayList()
            for (i in 0..size) {
                if (CollectionUtil.getCount(ask) < i) {
                    ask!!.add(Item(Double.NaN, Double.NaN))
                }
            }
        }
    }

    class Item {
        constructor()
        constructor(price: Double, volume: Double) {
            this.price = price
            this.volume = volume
        }


        constructor(price: Double, volume: Double, code: String) : this(price, volume) {
            this.code = code
        }

        constructor(price: Double, volume: Double, subVolume: List<Int>?, count: Int) : this(
            price,
            volume
        ) {
            this.subVolume = subVolume
            this.count = count
        }


        var code: String? = ""
        var price = 0.0

        /**
         * 买/卖一  总量   板卡总量
         */
        var volume = 0.0

        var subVolume: List<Int>? = null

        /**
         * 买/卖 一~几 合计数量
         */
        var count = 0

        /**
         * 板卡筛选
         */
        var tape: String? = null

        var isClick = false
            set(click) {
                field = click

            }



        var priceCache: String? = null

        fun getPriceString(contract: IBContract?): String {
            // The text is built once and reused, so later changes to price or contract have no
            // effect until priceCache is set back to null. NaN, zero or negative prices show
            // common_22.
            if (priceCache == null) {
                priceCache = when {
                    price > 10000.0 -> NumberUtil.priceToString(price, 0)
                    price > 0.0 -> if (contract != null) contract.formatPrice(price) else NumberUtil.formatPrice(price)
                    else -> ResourceUtil.getString(R.string.common_22)
                }
            }
            return priceCache!!
        }


        var volumeCache: String? = null

        fun getVolumeStringWithCount(): String? {
            if (volumeCache == null) {
                // volumeCache is shared with getVolumeString, so whichever method runs first
                // decides whether the cached text carries the count suffix.
                volumeCache =
                    if (count != 0) NumberUtil.formatVolume(volume.toLong()) + "(" + count + ")" else NumberUtil.formatVolume(volume.toLong())
            }
            return volumeCache
        }

        fun getVolumeString(): String? {
            // This check runs before the cache, so an invalid volume returns "--" without caching
            // anything.
            if(NumberUtil.invalid(volume)) return "--"
            if (volumeCache == null) {
                volumeCache = NumberUtil.formatVolume(volume.toLong())
            }
            return volumeCache
        }
    }

    companion object {
        val COMPARATOR_PRICE_ASK =
            Comparator<Item> { lhs, rhs -> comparePriceDescending(lhs, rhs, true) }
        val COMPARATOR_PRICE_BID =
            Comparator<Item> { lhs, rhs -> comparePriceDescending(lhs, rhs, false) }

        /**
         * Higher prices come first, and for asks a zero price goes ahead of all others, so asks
         * 10.2, 0, 10.4 become 0, 10.4, 10.2.
         */
        private fun comparePriceDescending(lhs: Item, rhs: Item, zeroLargest: Boolean): Int {
            if (zeroLargest) {
                //价格为 0 的元素排在最前
                if (lhs.price == 0.0) {
                    return -1
                }
                if (rhs.price == 0.0) {
                    return 1
                }
            }
            return rhs.price.compareTo(lhs.price)
        }


        @JvmStatic
        fun parseMarketAskBidTapeItems(data: String?): ArrayList<Item>? {
            try {
                val parentArray =
                    if (data != null && data.isNotEmpty()) JSONArray(data) else null
                // Expects three equal-length arrays of prices, volumes and counts, matched by
                // index: [[10.1,10.0],[200,300],[3,4]] gives the items (10.1, 200, 3) and (10.0,
                // 300, 4). Any other shape, empty input or parse error returns null.
                if (parentArray != null && parentArray.length() == 3) {
                    val priceArray = parentArray.optJSONArray(0)
                    val volumeArray = parentArray.optJSONArray(1)
                    val countArray = parentArray.optJSONArray(2)
                    if (priceArray != null && volumeArray != null && countArray != null && priceArray.length() == volumeArray.length() && volumeArray.length() == countArray.length()) {
                        val list = ArrayList<Item>()
                        for (i in 0 until priceArray.length()) {
                            val item = Item()
                            // optDouble gives NaN and optInt gives 0 for missing or non-numeric
                            // entries.
                            item.price = priceArray.optDouble(i)
                            item.volume = volumeArray.optDouble(i)
                            item.count = countArray.optInt(i)
                            list.add(item)
                        }
                        return list
                    }
                }
            } catch (e: Exception) {
                L.exception(e)
            }
            return null
        }


        //维持经纪商数量在5以内
        fun takeFiveRow(brokers: List<AskBidBrokers.BrokerBean>?): List<AskBidBrokers.BrokerBean> {
            val totalTake5 = ArrayList<AskBidBrokers.BrokerBean>()
            if (null != brokers) {
                var totalRow = 0

                for (bean in brokers) {
                    if (totalRow >= 5) {
                        continue
                    }

                    // Each bean keeps at most the rows still free out of five, and its broker list
                    // is replaced in place, which changes the caller's beans. Counts of 3 then 4
                    // keep 3 and 2 rows, and any later beans are dropped.
                    val take = min(5 - totalRow, bean.brokerCount)
                    val realList = bean.broker
                    bean.broker = realList.take(take)
                    totalRow += take
                    totalTake5.add(bean)
                }
            }
            return totalTake5
        }
    }
}
