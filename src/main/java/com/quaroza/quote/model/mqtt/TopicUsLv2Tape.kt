/*
 * Handles US level-2 order book pushes. A topic is accepted only when its suffix names one of the
 * depth feeds and also ends with the connection parameters of the data source currently chosen for
 * that symbol. The protobuf depth message is decoded into ask and bid levels and published through
 * a StateFlow held in the companion object. Every instance therefore feeds the same observers, and
 * only the latest book is kept. Ask and bid sides go through the same conversion, each with its
 * own price base and lists.
 */
package com.quaroza.quote.model.mqtt

import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.orFalse

import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.pb.QuoteDepth
import com.quaroza.tigerkernel.R

import kotlin.math.pow

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import org.json.JSONException

/**
 * 美股 Tape
 */
class TopicUsLv2Tape : ITopic {
    companion object {

        const val TOPIC_QUOTE_ARCA = "quote-arca"

        const val TOPIC_QUOTE_ARCA_MERGE = "quote-arca-merge"

        const val TOPIC_QUOTE_OPEN_BOOK = "quote-open-book"

        const val TOPIC_QUOTE_OPEN_BOOK_MERGE = "quote-open-book-merge"

        const val TOPIC_QUOTE_TOTAL_VIEW = "quote-total-view"

        const val TOPIC_QUOTE_TOTAL_VIEW_MERGE = "quote-total-view-merge"

        const val TOPIC_QUOTE_OVER_NIGHT = "quote-blue-ocean"
        const val TOPIC_QUOTE_OVER_NIGHT_MERGE = "quote-blue-ocean-merge"

        /**
         * The flow starts as null until the first non-empty book arrives; only this class writes
         * it, and collectors read dataFlow.
         */
        private val _dataFlow = MutableStateFlow<MarketAskBidUsLV2?>(null)
        val dataFlow: StateFlow<MarketAskBidUsLV2?> = _dataFlow
    }

    override fun willHandle(topic: String): Boolean {

        val arr = topic.split("/")
        // The symbol is the second-to-last path segment, so X/SYM/quote-arca gives SYM; a topic
        // with no slash gives an empty symbol.
        val symbol: String? = if (arr.size < 2) "" else arr[arr.size - 2]
        val sd: StockDetail? = QuoteModel.getStockDetail(symbol)
        val supportOvernight: Boolean = sd?.overnightSupported.orFalse()
        // Overnight support picks the data source, so the accepted topics change with it; an
        // unknown stock counts as not supporting overnight.
        val currentDataSource = QuoteModel.getCurrentLv2DataSource(supportOvernight)
        val newConnectionParams = currentDataSource.newConnectionParams
        // Every check needs both the feed suffix and the source's connection parameters as a
        // suffix, so topics for a feed other than the current source are rejected.
        if ((topic.endsWith(TOPIC_QUOTE_ARCA)) && topic.endsWith(newConnectionParams)) {
            return true
        }
        if ((topic.endsWith(TOPIC_QUOTE_OPEN_BOOK)) && topic.endsWith(newConnectionParams)) {
            return true
        }
        if ((topic.endsWith(TOPIC_QUOTE_TOTAL_VIEW)) && topic.endsWith(newConnectionParams)) {
            return true
        }
        if ((topic.endsWith(TOPIC_QUOTE_ARCA_MERGE)) && topic.endsWith(newConnectionParams)) {
            return true
        }
        if ((topic.endsWith(TOPIC_QUOTE_OPEN_BOOK_MERGE)) && topic.endsWith(newConnectionParams)) {
            return true
        }
        if ((topic.endsWith(TOPIC_QUOTE_TOTAL_VIEW_MERGE)) && topic.endsWith(newConnectionParams)) {
            return true
        }
        if ((topic.endsWith(TOPIC_QUOTE_OVER_NIGHT)) && topic.endsWith(newConnectionParams)) {
            return true
        }
        if ((topic.endsWith(TOPIC_QUOTE_OVER_NIGHT_MERGE)) && topic.endsWith(newConnectionParams)) {
            return true
        }

        return false
    }

    @Throws(JSONException::class)
    override fun onMsgArrived(payload: ByteArray) {
        val askBid = QuoteDepth.parseFrom(payload)
        val symbol = askBid.symbol
        parseMarketLv2AskBid(askBid, symbol)

    }

    /**
     * 将价格、数量、笔数列表转换为ask/bid档位，价格与数量列表长度不一致时返回空列表
     * **/
    @Throws(JSONException::class)
    private fun parseMarketLv2TapeAskBid(
        offset: Int,
        priceBase: Long,
        priceList: List<Long>,
        volumeList: List<Int>,
        marketsList: List<Int>
    ): ArrayList<MarketAskBidUsLV2.AskBidItem> {

        // Mismatched price and volume lengths drop the whole side rather than pair misaligned
        // entries; the count list may be shorter, and missing counts become 0.
        if (priceList.size != volumeList.size) return arrayListOf()
        val arr = arrayListOf<MarketAskBidUsLV2.AskBidItem>()
        priceList.indices.forEach { idx ->
            val item = MarketAskBidUsLV2.AskBidItem()
            // For example, base 15000, code 25 and offset 2 give 15025 / 100 = 150.25.
            item.price = (priceList[idx] + priceBase) / 10.0.pow(offset)
            item.volume = volumeList[idx].toDouble()
            item.count = marketsList.getOrNull(idx) ?: 0
            arr.add(item)
        }
        return arr
    }

    @Throws(JSONException::class)
    private fun parseMarketLv2AskBid(data: QuoteDepth, symbol: String) {
        /**
         * 卖盘
         */
        val askOffset = data.offset
        val askPriceBase = data.askDepthPriceBase
        val askPriceList = data.askDepthPriceList
        val askVolumeList = data.askDepthVolumeList
        val askDepthCountList = data.askDepthCountList

        val askList = parseMarketLv2TapeAskBid(askOffset, askPriceBase, askPriceList, askVolumeList, askDepthCountList)

        /**
         * 买盘
         */
        val bidOffset = data.offset
        val bidPriceBase = data.bidDepthPriceBase
        val bidPriceList = data.bidDepthPriceList
        val bidVolumeList = data.bidDepthVolumeList
        val bidDepthCountList = data.bidDepthCountList


        val bidList = parseMarketLv2TapeAskBid(bidOffset, bidPriceBase, bidPriceList, bidVolumeList, bidDepthCountList)

        /**
         * ask || bid
         */
        val model = MarketAskBidUsLV2()
        val modelBean = MarketAskBidUsLV2.AskBidBean().apply {
            this.ask = askList
            this.bid = bidList
        }

        model.symbol = symbol
        model.askBidDepth = modelBean
        model.timestamp = data.timestamp

        MarketAskBidUsLV2.AskBidBean.fillAskBidList(modelBean.ask, ResourceUtil.getString(R.string.common_sell_2))
        MarketAskBidUsLV2.AskBidBean.fillAskBidList(modelBean.bid, ResourceUtil.getString(R.string.common_buy_1))

        // An update with both sides empty is built but never emitted, so observers keep the
        // previous book.
        if (CollectionUtil.isEmpty(bidList) && CollectionUtil.isEmpty(askList)) {
            return
        }
        // tryEmit on a MutableStateFlow does not suspend; it replaces the held value, and a value
        // equal to the current one is not redelivered.
        _dataFlow.tryEmit(model)
    }
}
