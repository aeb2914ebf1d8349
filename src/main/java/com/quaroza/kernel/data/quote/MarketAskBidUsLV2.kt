/*
 * Models a US level-2 order-book quote that Gson parses from JSON, with a depth section, a
 * large-order section and a history section. fromJson always returns an object whose depth section
 * has ask and bid lists. It then pads each list to ITEM_COUNT / 2 rows and labels each row with a
 * sell or buy tape plus a price-level number from LevelHandler. Padded rows show "--" as volume
 * through volumeCache. AskBidItem formats the price and volume text that each row displays.
 */
package com.quaroza.kernel.data.quote

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.tigerkernel.R

class MarketAskBidUsLV2 {
    var askBidBig: AskBidBigBean? = null
    var askBidDepth: AskBidBean? = null
    var askBidHist: AskBidHistBean? = null
    var ret = 0
    var serverTime: Long = 0L
    var symbol: String? = null
    var timestamp: Long = 0L
    var type: String? = null

    class AskBidBean {

        var ask: MutableList<AskBidItem>? = null
        var bid: MutableList<AskBidItem>? = null
        /**
         * Relabels both sides by price level. Either list is padded to 40 rows if it is shorter.
         */
        fun fillAskBid() {
            fillAskBidList(ask, ResourceUtil.getString(R.string.common_sell_2))
            fillAskBidList(bid, ResourceUtil.getString(R.string.common_buy_1))
        }

        /**
         * Numbers rows by position only, from 1 upward on each side, so two rows with the same
         * price get different numbers, unlike fillAskBid.
         */
        fun setAskAndBidTape() {
            val sellTape = ResourceUtil.getString(R.string.common_sell_2)
            var index = 1
            ask?.forEach { it.tape = "" + sellTape + index++ }
            val buyTape = ResourceUtil.getString(R.string.common_buy_1)
            index = 1
            bid?.forEach { it.tape = "" + buyTape + index++ }
        }

        companion object {

            @JvmStatic
            fun fromJson(json: String): AskBidBean? {
                return GsonHelper.fromJson(json, AskBidBean::class.java)
            }

            /**
             * Only the first ITEM_COUNT / 2 (40) rows are touched, and later rows keep their tape.
             * Missing rows are appended with price 0.0 and "--" volume. A new LevelHandler is made
             * on each call, so each side starts at level 1. For example, prices 10.5, 10.5 and
             * 10.4 followed by two padded rows give tapes ending 1, 1, 2, 3 and 4.
             */
            fun fillAskBidList(askBid: MutableList<AskBidItem>?, tapeType: String) {
                val handler = LevelHandler()
                for (index in 1..ITEM_COUNT / 2) {
                    val item = askBid?.getOrNull(index - 1) ?: AskBidItem().apply {
                        volumeCache = "--"
                        askBid?.add(this)
                    }
                    item.tape = tapeType + handler.getLevel(item.price)
                }
            }
        }
    }

    class AskBidBigBean {

        var ask: MutableList<AskBidItem>? = null
        var bid: MutableList<AskBidItem>? = null

        companion object {

            fun fromJson(json: String): AskBidBigBean? {
                return GsonHelper.fromJson(json, AskBidBigBean::class.java)
            }
        }
    }

    class AskBidHistBean {

        var ask: List<List<Float>>? = null
        var bid: List<List<Float>>? = null

        companion object {

            fun fromJson(json: String): AskBidHistBean? {
                return GsonHelper.fromJson(json, AskBidHistBean::class.java)
            }
        }
    }

    class AskBidItem {

        var aniKey: Double = 0.0
        var count: Int = 0
        var direction: String? = null
        var price: Double = 0.0
        var tape: String? = null
        var textColor: Int = 0
        var timestamp: Long = 0L
        var volume: Double = 0.0
        var volumeCache: String? = null

        constructor()

        constructor(price: Double, volume: Double) {
            this.price = price
            this.volume = volume
        }

        /**
         * Digital-currency contracts get 5 decimals, and prices above 10000 get none. Other
         * positive prices use the contract's formatting, or the generic one without a contract.
         * Zero or negative prices show a placeholder string.
         */
        fun getPriceString(contract: IBContract?): String {
            val p = price
            return when {
                contract != null && contract.isDigiccy -> NumberUtil.formatNumber(p, 5)
                p > 10000 -> NumberUtil.priceToString(p, 0)
                p > 0 -> if (contract != null) contract.formatPrice(p) else NumberUtil.formatPrice(p)
                else -> ResourceUtil.getString(R.string.common_22)
            }
        }

        /**
         * Returns the cached text unless it is null or digiccy is true. A true digiccy always
         * recomputes with 4 decimals and overwrites the cache, while null counts as false. A
         * nonzero count is appended, for example count 3 gives "…(3)". Padded rows keep "--"
         * unless digiccy is true.
         */
        fun getVolumeString(digiccy: Boolean? = false): String {
            var volumeStr = volumeCache
            if (volumeStr == null || digiccy == true) {
                volumeStr = if (digiccy == true) {
                    NumberUtil.formatNumber(volume, 4)
                } else {
                    NumberUtil.doubleBigToStringWithUnit(volume, digiccy != true)
                }
                volumeStr += if (count == 0) "" else "($count)"
                volumeCache = volumeStr
            }
            return volumeStr
        }

        /**
         * Stores price times i as the row's key and returns it.
         */
        fun initKey(i: Int): Double {
            aniKey = price * i
            return aniKey
        }
    }

    class LevelHandler {

        var lastPrice: Double = 0.toDouble()
        var level: Int = 0

        /**
         * A zero or null price always advances the level. A price equal to the last non-zero one
         * keeps the current level. For a null price, lastPrice becomes 0.0.
         */
        fun getLevel(price: Double?): Int {
            when {
                price == 0.0 -> return ++level
                lastPrice == price -> return level
                else -> {
                    lastPrice = price ?: 0.0
                    return ++level
                }
            }
        }
    }

    companion object {

        /**
         * Gives 40 rows per side for padding and for EMPTY_DATA.
         */
        const val ITEM_COUNT = 80

        /**
         * Built when the companion initialises, which reads string resources at that time. Its 40
         * blank rows per side are labelled by position.
         */
        @JvmField
        val EMPTY_DATA: MarketAskBidUsLV2 = createFakeEmptyData()

        private fun createFakeEmptyData(): MarketAskBidUsLV2 {
            val data = MarketAskBidUsLV2().apply {
                askBidDepth = AskBidBean().apply {
                    ask = mutableListOf()
                    bid = mutableListOf()
                }
            }
            val sellTape = ResourceUtil.getString(R.string.common_sell_2)
            val buyTape = ResourceUtil.getString(R.string.common_buy_1)
            for (i in 1..(ITEM_COUNT / 2)) {
                data.apply {
                    askBidDepth?.ask?.add(AskBidItem().apply {
                        tape = sellTape + i
                        volumeCache = "--"
                    })
                    askBidDepth?.bid?.add(AskBidItem().apply {
                        tape = buyTape + i
                        volumeCache = "--"
                    })
                }
            }
            return data
        }

        /**
         * A null parse falls back to a new instance. The depth section and its lists are created
         * first so that fillAskBidList can append padded rows to them.
         */
        fun fromJson(json: String): MarketAskBidUsLV2 {
            val data = GsonHelper.fromJson(json, MarketAskBidUsLV2::class.java) ?: MarketAskBidUsLV2()
            if (data.askBidDepth == null) data.askBidDepth = AskBidBean().apply {
                ask = mutableListOf()
                bid = mutableListOf()
            }
            if (data.askBidDepth?.ask == null) data.askBidDepth?.ask = mutableListOf()
            if (data.askBidDepth?.bid == null) data.askBidDepth?.bid = mutableListOf()
            AskBidBean.fillAskBidList(data.askBidDepth?.ask, ResourceUtil.getString(R.string.common_sell_2))
            AskBidBean.fillAskBidList(data.askBidDepth?.bid, ResourceUtil.getString(R.string.common_buy_1))
            return data
        }
    }
}
