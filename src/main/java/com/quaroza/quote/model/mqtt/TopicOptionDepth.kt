/*
 * Decodes an option level-2 depth push, in which every list position stands for one venue in
 * OPTION_LV2_SOUTCE, into a kernel OptionDepth wrapped in OptionQuoteLv2, then broadcasts it as
 * JSON. Each venue's price is the per-side base plus the position's delta, scaled down by the
 * offset. The message is sent only when at least one bid or ask item is valid. Any parse or index
 * failure is caught and logged, so a malformed message is dropped without a broadcast.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.DepthItem
import com.quaroza.kernel.data.quote.OptionQuoteLv2
import com.quaroza.quote.pb.OptionDepth

class TopicOptionDepth : ITopic {

    companion object {
        const val TOPIC_QUOTE_OPTION_DEPTH = "option-depth"
        /**
         * Position i here labels position i of every depth list, so reordering these 17 codes
         * relabels venues. Each price and size list must have at least 17 entries.
         */
        val OPTION_LV2_SOUTCE = arrayOf("AMEX", "BOX", "CBOE", "EMLD", "EDGX", "GEM", "ISE", "MCRY", "MIAX", "ARCA", "MPRL", "NSDQ", "BX", "C2", "PHLX", "BATS", "MEMX")
    }

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_QUOTE_OPTION_DEPTH)
    }

    override fun onMsgArrived(payload: ByteArray) {
        try {
            val message = OptionDepth.parseFrom(payload)
            val symbol = message.symbol
            message.type
            val timestamp = message.timestamp
            val validBids = ArrayList<DepthItem>()
            val validAsks = ArrayList<DepthItem>()
            val bids = ArrayList<DepthItem>()
            val asks = ArrayList<DepthItem>()
            val askDepthPriceBase = message.askDepthPriceBase
            val bidDepthPriceBase = message.bidDepthPriceBase
            // A list shorter than the venue array throws out of the loop into the catch below.
            // Entries past the seventeenth are ignored.
            for (i in OPTION_LV2_SOUTCE.indices) {
                // Example: base 500, delta 25 and offset 2 give 5.25. Size goes through toInt(),
                // so it is truncated to a 32-bit integer before becoming a double.
                val bidItem = DepthItem(OPTION_LV2_SOUTCE[i], (message.bidDepthPriceList[i].toLong() + bidDepthPriceBase) / Math.pow(10.0, message.offset.toDouble()),
                        message.bidDepthSizeList[i].toInt().toDouble(), timestamp)
                val askItem = DepthItem(OPTION_LV2_SOUTCE[i], (message.askDepthPriceList[i].toLong() + askDepthPriceBase) / Math.pow(10.0, message.offset.toDouble()),
                        message.askDepthSizeList[i].toInt().toDouble(), timestamp)
                // validBids and validAsks keep only valid items and only decide whether to
                // broadcast. bids and asks keep every venue and are what gets sent.
                if (!bidItem.isInvalid()) {
                    validBids.add(bidItem)
                }
                bids.add(bidItem)
                if (!askItem.isInvalid()) {
                    validAsks.add(askItem)
                }
                asks.add(askItem)
            }
            // The full name is needed because the protobuf OptionDepth imported above has the same
            // simple name.
            val optionDepth = com.quaroza.kernel.data.quote.OptionDepth()
            optionDepth.ask = asks
            optionDepth.bid = bids
            val optionQuoteLv2 = OptionQuoteLv2()
            optionQuoteLv2.depth = optionDepth
            optionQuoteLv2.symbol =symbol
            // If every venue is invalid on both sides, nothing is sent and the built object is
            // discarded.
            if (!CollectionUtil.isEmpty(validBids) || !CollectionUtil.isEmpty(validAsks)) {
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2_BY_PUSH, true, GsonHelper.toJson(optionQuoteLv2)))
                return
            }
            return
        } catch (e: Exception) {
            L.exception(e)
            return
        }

    }
}
