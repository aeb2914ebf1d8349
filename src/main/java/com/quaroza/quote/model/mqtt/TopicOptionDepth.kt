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
         * The order matters. Entry i of each price and size list belongs to venue i, and every
         * list needs at least 17 entries.
         */
        val OPTION_LV2_SOUTCE = arrayOf("AMEX", "BOX", "CBOE", "EMLD", "EDGX", "GEM", "ISE", "MCRY", "MIAX", "ARCA", "MPRL", "NSDQ", "BX", "C2", "PHLX", "BATS", "MEMX")
    }

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_QUOTE_OPTION_DEPTH)
    }

    override fun onMsgArrived(s: ByteArray) {
        try {
            val parseFrom = OptionDepth.parseFrom(s)
            val symbol = parseFrom.symbol
            parseFrom.type
            val timestamp = parseFrom.timestamp
            val arrayList = ArrayList<DepthItem>()
            val arrayList2 = ArrayList<DepthItem>()
            val arrayList3 = ArrayList<DepthItem>()
            val arrayList4 = ArrayList<DepthItem>()
            val askDepthPriceBase = parseFrom.askDepthPriceBase
            val bidDepthPriceBase = parseFrom.bidDepthPriceBase
            for (i in OPTION_LV2_SOUTCE.indices) {
                // Price is (entry + base) / 10^offset, and size is truncated to Int.
                val depthItem = DepthItem(OPTION_LV2_SOUTCE[i], (parseFrom.bidDepthPriceList[i].toLong() + bidDepthPriceBase) / Math.pow(10.0, parseFrom.offset.toDouble()),
                        parseFrom.bidDepthSizeList[i].toInt().toDouble(), timestamp)
                val depthItem2 = DepthItem(OPTION_LV2_SOUTCE[i], (parseFrom.askDepthPriceList[i].toLong() + askDepthPriceBase) / Math.pow(10.0, parseFrom.offset.toDouble()),
                        parseFrom.askDepthSizeList[i].toInt().toDouble(), timestamp)
                // arrayList and arrayList2 keep only valid items and only decide whether to
                // broadcast. arrayList3 and arrayList4 keep every venue and are what gets sent.
                if (!depthItem.isInvalid()) {
                    arrayList.add(depthItem)
                }
                arrayList3.add(depthItem)
                if (!depthItem2.isInvalid()) {
                    arrayList2.add(depthItem2)
                }
                arrayList4.add(depthItem2)
            }
            val optionDepth2 = com.quaroza.kernel.data.quote.OptionDepth()
            optionDepth2.ask = arrayList4
            optionDepth2.bid = arrayList3
            val optionQuoteLv2 = OptionQuoteLv2()
            optionQuoteLv2.depth = optionDepth2
            optionQuoteLv2.symbol =symbol
            // Broadcast only when at least one bid or ask is valid. Otherwise the message is
            // dropped.
            if (!CollectionUtil.isEmpty(arrayList) || !CollectionUtil.isEmpty(arrayList2)) {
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
