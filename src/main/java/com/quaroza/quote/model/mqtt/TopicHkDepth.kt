/*
 * Decodes a Hong Kong depth message into ten ask and ten bid levels and publishes the result
 * through a StateFlow in the companion object instead of a broadcast. Each side's prices arrive in
 * one of two forms. Two values give a start price and a step, and ten values give explicit prices.
 * Any other count leaves that side unset on the result. Volumes that are missing for a level
 * default to 0.
 */
package com.quaroza.quote.model.mqtt

import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.quote.pb.HkQuoteDepth

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TopicHkDepth : ITopic {

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_HK_DEPTH_QUOTE)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val depth = HkQuoteDepth.parseFrom(payload)
        val depthData = MarketAskBidTape()
        val askList = ArrayList<MarketAskBidTape.Item>()
        val bidList = ArrayList<MarketAskBidTape.Item>()
        // Example: ask prices [100, 5] expand to 100, 105, … 145.
        if (depth.askPriceCount == 2) {//间隔价格
            val price = depth.askPriceList[0]
            val delta = depth.askPriceList[1]
            repeat(10) {
                askList.add(
                    MarketAskBidTape.Item().apply {
                        this.price = (price + it * delta).toDouble()
                        val i = depth.askVolumeList
                        // A volume list shorter than ten pads the remaining levels with 0.0
                        // instead of failing.
                        volume = if (it in i.indices) depth.askVolumeList[it].toDouble() else 0.0
                        getVolumeString()
                    }
                )
            }
            depthData.ask = askList
        } else if (depth.askPriceCount == 10) {//精细价格
            val askList = ArrayList<MarketAskBidTape.Item>()
            repeat(10) {
                askList.add(
                    MarketAskBidTape.Item().apply {
                        // This branch runs only when the count is exactly 10, so indexing 0 to 9
                        // stays in range.
                        this.price = depth.askPriceList[it].toDouble()
                        val i = depth.askVolumeList
                        volume = if (it in i.indices) depth.askVolumeList[it].toDouble() else 0.0
                        getVolumeString()
                    }
                )
            }
            depthData.ask = askList
        }
        if (depth.bidPriceCount == 2) {//间隔价格
            val price = depth.bidPriceList[0]
            val delta = depth.bidPriceList[1]
            repeat(10) {
                bidList.add(
                    MarketAskBidTape.Item().apply {
                        // Bid levels step downward. For example, [100, 5] gives 100, 95, … 55.
                        this.price = (price - it * delta).toDouble()
                        val i = depth.bidVolumeList
                        volume = if (it in i.indices) depth.bidVolumeList[it].toDouble() else 0.0
                        getVolumeString()
                    }
                )
            }
            depthData.bid = bidList
        } else if (depth.bidPriceCount == 10) {//精细价格
            repeat(10) {
                bidList.add(
                    MarketAskBidTape.Item().apply {
                        this.price = depth.bidPriceList[it].toDouble()
                        val i = depth.bidVolumeList
                        volume = if (it in i.indices) depth.bidVolumeList[it].toDouble() else 0.0
                        getVolumeString()
                    }
                )
            }
            depthData.bid = bidList
        }
        depthData.symbol = depth.symbol
        // On a MutableStateFlow, tryEmit always succeeds and replaces the current value.
        // Collectors see only the latest tape, and a slow collector can skip intermediate
        // messages.
        _dataFlow.tryEmit(depthData)
    }

    companion object {
        const val TOPIC_HK_DEPTH_QUOTE = "quote-depth-hk"

        /**
         * The flow is held in the companion, so every TopicHkDepth instance writes to the same
         * flow. It stays null until the first message arrives.
         */
        private val _dataFlow: MutableStateFlow<MarketAskBidTape?> =
            MutableStateFlow(null)
        val dataFlow: StateFlow<MarketAskBidTape?> = _dataFlow
    }
}
