/*
 * Decodes a protobuf OTC order-book depth push into an OTCAskBidTape and rebroadcasts it as JSON
 * on the STOCK_DETAIL_US_OTC_ASK_BID_DEPTH_BY_PUSH event. willHandle accepts any topic ending in
 * the depth key. onMsgArrived parses the payload, builds the ask and bid lists with the two
 * private parsers, and sends one broadcast per message. Both parsers price each level as a
 * per-side base plus that level's delta, divided by 10 to the message offset.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.toJson
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.data.quote.OTCAskBidTape
import com.quaroza.kernel.data.quote.OtcAskBid
import com.quaroza.quote.pb.OtcQuoteDepth

class TopicOTCDepth : ITopic {

    companion object {
        const val TOPIC_OTC_DEPTH = "quote-depth-otc" // 美股otc深度，key：quote-depth-otc
    }

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_OTC_DEPTH)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val depth = OtcQuoteDepth.parseFrom(payload)
        val otcAskBidTape = OTCAskBidTape(parseAskList(depth), parseBidList(depth),
                0,
                depth.timestamp,
                depth.symbol)
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_US_OTC_ASK_BID_DEPTH_BY_PUSH, true, otcAskBidTape.toJson()))
    }

    private fun parseBidList(depth: OtcQuoteDepth): List<OtcAskBid> {
        val bidDepthPriceBase = depth.bidDepthPriceBase
        val bids = arrayListOf<OtcAskBid>()
        // The level count comes from bidPriceTypeCount, so the MPID, price, timestamp and volume
        // lists must each hold at least that many entries or the indexed getters fail.
        for (i in 0 until depth.bidPriceTypeCount) {
            // Example: base 1200, delta 34 and offset 3 give (34 + 1200) / 1000 = 1.234.
            bids.add(OtcAskBid(depth.getBidMPID(i),
                    (depth.getBidDepthPrice(i) + bidDepthPriceBase).toDouble() / Math.pow(10.0, depth.offset.toDouble()),
                    depth.getBidPriceType(i),
                    depth.getBidDepthTimestamp(i),
                    depth.getBidDepthVolume(i)))
        }
        return bids
    }

    private fun parseAskList(depth: OtcQuoteDepth): List<OtcAskBid> {
        val askDepthPriceBase = depth.askDepthPriceBase
        val asks = arrayListOf<OtcAskBid>()
        // This mirrors parseBidList with the ask fields; askPriceTypeCount sets the level count
        // and askDepthPriceBase is added to every delta.
        for (i in 0 until depth.askPriceTypeCount) {
            asks.add(OtcAskBid(depth.getAskMPID(i),
                    (depth.getAskDepthPrice(i) + askDepthPriceBase).toDouble() / Math.pow(10.0, depth.offset.toDouble()),
                    depth.getAskPriceType(i),
                    depth.getAskDepthTimestamp(i),
                    depth.getAskDepthVolume(i)))
        }
        return asks
    }
}
