/*
 * Decodes a protobuf Hong Kong option depth message into ask and bid price ladders and broadcasts
 * them as JSON. Each side carries one top price, and every level's price is derived from it by
 * stepping a fixed tick. Volumes and order counts come from per-level lists. Nothing is sent when
 * both ladders are empty, and any exception during decoding is logged instead of propagating.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.quote.pb.HkOptionDepth

import kotlin.math.pow

class TopicHKOptionLv2 : ITopic {

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_HK_OPTION_LV2)
    }

    override fun onMsgArrived(payload: ByteArray) {
        try {
            val hkOptionDepth = HkOptionDepth.parseFrom(payload)
            val symbol = hkOptionDepth.symbol
            val type = hkOptionDepth.type
            val timestamp = hkOptionDepth.timestamp
            val askPrice = hkOptionDepth.askPrice
            val bidPrice = hkOptionDepth.bidPrice
            val minTick = NumberUtil.parseDouble(hkOptionDepth.minTick)
            val bidList = mutableListOf<MarketAskBidTape.Item>()
            val askList = mutableListOf<MarketAskBidTape.Item>()
            val askDepthVolumeList = hkOptionDepth.askDepthVolumeList
            val bidDepthVolumeList = hkOptionDepth.bidDepthVolumeList
            val askCountList = hkOptionDepth.askDepthCountList
            val bidCountList = hkOptionDepth.bidDepthCountList

            // The loop length comes from the volume list, so the count list must hold at least as
            // many entries; otherwise the index error falls to the catch below.
            for (i in bidDepthVolumeList.indices) {
                val bidItem = MarketAskBidTape.Item()
                bidItem.count = bidCountList[i]
                // The raw price is scaled down by 10^offset, and then each deeper bid level sits
                // one tick lower. For example, bidPrice 12345, offset 3 and minTick 0.005 give
                // 12.345 at level 0 and 12.335 at level 2.
                bidItem.price = (bidPrice / 10.0.pow(hkOptionDepth.offset)) - i * minTick
                bidItem.volume = bidDepthVolumeList[i].toDouble()
                bidList.add(bidItem)
            }

            for (i in askDepthVolumeList.indices) {
                val askItem = MarketAskBidTape.Item()
                askItem.count = askCountList[i]
                // Ask levels step upward from the scaled top price, mirroring the bid side.
                askItem.price = (askPrice / 10.0.pow(hkOptionDepth.offset)) + i * minTick
                askItem.volume = askDepthVolumeList[i].toDouble()
                askList.add(askItem)
            }

            val askBidPrice = MarketAskBidTape()
            askBidPrice.symbol = symbol
            askBidPrice.ask = ArrayList(askList)
            askBidPrice.bid = ArrayList(bidList)

            val data = GsonHelper.toJson(askBidPrice)

            // The broadcast is skipped only when neither side has a single level.
            if (CollectionUtil.isEmpty(bidList) && CollectionUtil.isEmpty(askList)) {
                return
            }


            BroadcastUtil.sendBroadcast(
                IntentUtil.makeIntent(
                    Event.STOCK_DETAIL_MARKET_TEN, true,
                    data
                )
            )
        } catch (e: java.lang.Exception) {
            // A parse failure or index mismatch ends here, and no broadcast is sent for that
            // message.
            L.exception(e)
        }
    }

    companion object {
        const val TOPIC_HK_OPTION_LV2 = "option-depth-hk"
    }
}
