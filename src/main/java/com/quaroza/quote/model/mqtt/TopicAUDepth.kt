/*
 * Decodes "quote-depth-au" protobuf depth messages into ask and bid lists and broadcasts them as
 * JSON. onMsgArrived parses the bytes, and parseMarketLv2AskBid runs the shared list converter
 * once for each side. It then wraps both sides with the symbol in an AUAskBidDepth. The result is
 * sent only when at least one side has levels.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.AUAskBidDepth
import com.quaroza.kernel.data.quote.AskBidItem
import com.quaroza.quote.pb.QuoteDepth
import org.json.JSONException

class TopicAUDepth : ITopic {
    override fun willHandle(topic: String): Boolean {
        // Matches by suffix, so any prefix in front of the depth name is accepted.
        return topic.endsWith(TOPIC_AU_DEPTH_QUOTE)
    }

    @Throws(JSONException::class)
    override fun onMsgArrived(payload: ByteArray) {
        val data = QuoteDepth.parseFrom(payload)
        val symbol = data.symbol
        parseMarketLv2AskBid(data, symbol)
    }

    @Throws(JSONException::class)
    private fun parseMarketLv2TapeAskBid(offset: Int, basePrice: Long,
            askDepthPricedList: MutableList<Long>, askDepthVolumeList: MutableList<Int>,
            askDepthCountList: MutableList<Int>,
            askDepthSubVolumeList: MutableList<QuoteDepth.IntArray>): ArrayList<AskBidItem> {
        // Prices and volumes must pair one to one; on a length mismatch this side yields an empty
        // list rather than a misaligned one.
        if (askDepthPricedList.size == askDepthVolumeList.size) {
            val list = ArrayList<AskBidItem>()
            for (i in 0 until askDepthPricedList.size) {
                // Count and sub-volume lists may be shorter than the price list; missing entries
                // default to 0 and an empty list. Price is a delta from basePrice scaled down by
                // offset, e.g. delta 50, base 12000, offset 2 gives (50 + 12000) / 100 = 120.5.
                val item = AskBidItem(askDepthVolumeList[i].toDouble(), askDepthCountList.getOrNull(i) ?: 0,
                    askDepthSubVolumeList.getOrNull(i)?.valList ?: arrayListOf(),
                    (askDepthPricedList[i] + basePrice) / Math.pow(10.0, offset.toDouble()))
                list.add(item)
            }
            return list
        } else {
            return arrayListOf()
        }
    }

    @Throws(JSONException::class)
    private fun parseMarketLv2AskBid(data: QuoteDepth, symbol: String) {
        val ask = parseMarketLv2TapeAskBid(data.offset, data.askDepthPriceBase,
            data.askDepthPriceList, data.askDepthVolumeList, data.askDepthCountList,
            data.askDepthSubVolumeList)

        val bid = parseMarketLv2TapeAskBid(data.offset, data.bidDepthPriceBase,
            data.bidDepthPriceList, data.bidDepthVolumeList, data.bidDepthCountList,
            data.bidDepthSubVolumeList)

        val askbid = AUAskBidDepth(ask, bid, symbol)

        // The wrapper is built before this check, but nothing is broadcast when both sides are
        // empty.
        if (CollectionUtil.isEmpty(bid) && CollectionUtil.isEmpty(ask)) {
            return
        }
        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(Event.STOCK_DETAIL_AU_LV2_ASK_BID_MARKET, true, GsonHelper.toJson(askbid)))

    }

    companion object {
        const val TOPIC_AU_DEPTH_QUOTE = "quote-depth-au"
    }
}
