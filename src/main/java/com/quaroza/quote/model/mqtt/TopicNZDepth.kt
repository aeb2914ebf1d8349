/*
 * Decodes a depth message for Australian or New Zealand quotes into ask and bid AskBidItem lists
 * and broadcasts them together as a JSON AUAskBidDepth. Each side's prices are rebuilt from a side
 * base plus a per-level value, scaled down by 10^offset. Both sides go through the same builder,
 * and the broadcast is skipped when both results are empty.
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

import kotlin.math.pow

/**
 * 深度
 * topic = quote-depth-nz
 */
class TopicNZDepth : ITopic {
    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_NZ_DEPTH_QUOTE)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val data = QuoteDepth.parseFrom(payload)
        val symbol: String = data.symbol
        // QuoteDepth.parseFrom is not guarded here, so decoding errors propagate out of
        // onMsgArrived.
        parseMarketLv2AskBid(data, symbol)//（澳洲行情AU/NZ）
    }

    /**
     * Returns an empty list when the price and volume lists differ in length, so a mismatched side
     * is dropped whole. Counts and sub-volumes are optional per level and default to 0 and an
     * empty list.
     */
    private fun parseMarketLv2TapeAskBid(
        offset: Int,
        askDepthPriceBase: Long,
        askDepthPriceList: List<Long>,
        askDepthVolumeList: List<Int>,
        askDepthCountList: List<Int>,
        askDepthSubVolumeList: List<QuoteDepth.IntArray>
    ): ArrayList<AskBidItem> {
        val priceDoubleList = arrayListOf<AskBidItem>()
        val askPriceSize = askDepthPriceList.size
        val askPriceVolumeSize = askDepthVolumeList.size
        if (askPriceSize == askPriceVolumeSize) {
            // Example: base 1000, level value 25 and offset 2 give a price of (1025) / 100 =
            // 10.25.
            repeat(askPriceSize) { index ->
                val askPrice = AskBidItem(
                    askDepthVolumeList[index].toDouble(),
                    askDepthCountList.getOrNull(index) ?: 0,
                    askDepthSubVolumeList.getOrNull(index)?.valList
                        ?: mutableListOf(),
                    (askDepthPriceList[index] + askDepthPriceBase) / 10.0.pow(
                        offset.toDouble()
                    )
                )
                priceDoubleList.add(askPrice)
            }
        }
        return priceDoubleList
    }

    private fun parseMarketLv2AskBid(data: QuoteDepth, symbol: String) {
        val askMarketAskBid = parseMarketLv2TapeAskBid(
            data.offset,
            data.askDepthPriceBase,
            data.askDepthPriceList,
            data.askDepthVolumeList,
            data.askDepthCountList,
            data.askDepthSubVolumeList
        )

        val bidMarketAskBid = parseMarketLv2TapeAskBid(
            data.offset,
            data.bidDepthPriceBase,
            data.bidDepthPriceList,
            data.bidDepthVolumeList,
            data.bidDepthCountList,
            data.bidDepthSubVolumeList
        )

        val auAskBidDepth = AUAskBidDepth(askMarketAskBid, bidMarketAskBid, symbol)


        // Both sides come back empty, for instance, when each has mismatched price and volume
        // lengths. In that case nothing is broadcast.
        if (CollectionUtil.isEmpty(bidMarketAskBid) && CollectionUtil.isEmpty(
                askMarketAskBid
            )
        ) {
            return
        }

        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(
                Event.STOCK_DETAIL_NZ_LV2_ASK_BID_MARKET,
                true, GsonHelper.toJson(auAskBidDepth)
            )
        )
    }

    companion object {
        const val TOPIC_NZ_DEPTH_QUOTE = "quote-depth-nz"
    }
}
