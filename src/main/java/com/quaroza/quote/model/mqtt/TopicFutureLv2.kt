/*
 * Decodes futures depth protobuf messages and publishes the latest book through a shared StateFlow
 * rather than a broadcast. onMsgArrived builds raw integer prices with parseFutureLv2TapeAskBid,
 * divides them by 10^offset, and wraps both sides in MarketFutureLv2 and AskBidDepth. Books where
 * both sides are empty are dropped. Collectors of dataFlow see only the newest book.
 */
package com.quaroza.quote.model.mqtt

import base.stock.tools.L
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.AskBidDepth
import com.quaroza.kernel.data.quote.FutureLv2TapeItem
import com.quaroza.kernel.data.quote.MarketFutureLv2
import com.quaroza.quote.pb.FuturesDepth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONException

class TopicFutureLv2 : ITopic {
    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_FUTURE_LV2)
    }

    override fun onMsgArrived(payload: ByteArray) {
        // Parsed outside the try, so a decode failure reaches the caller instead of being logged.
        val data = FuturesDepth.parseFrom(payload)

        try {
            val contractCode = data.symbol

            val priceOffSeat = data.offset
            // e.g. offset 2 gives 100.0, so a raw price 12345 becomes 123.45.
            val rateFactor = Math.pow(10.0, priceOffSeat.toDouble())
            val timeStamp = data.timestamp

            val askStartPrice = data.askDepthPriceBase.value
            val askPriceList = data.askDepthPriceList
            val askSizeList = data.askDepthSizeList

            val askTapeList = parseFutureLv2TapeAskBid(askStartPrice, askPriceList, askSizeList)

            val bidStartPrice = data.bidDepthPriceBase.value
            val bidPriceList = data.bidDepthPriceList
            val bidSizeList = data.bidDepthSizeList
            val bidTapeList = parseFutureLv2TapeAskBid(bidStartPrice, bidPriceList, bidSizeList)

            // Scaling happens here because the helper returns unscaled sums.
            askTapeList.forEach { it.price = it.price / rateFactor }
            bidTapeList.forEach { it.price = it.price / rateFactor }

            val lv2Data = MarketFutureLv2()
            val askBidDepth = AskBidDepth()
            askBidDepth.contractCode = contractCode
            askBidDepth.ask = askTapeList
            askBidDepth.bid = bidTapeList
            askBidDepth.priceOffset = priceOffSeat
            askBidDepth.time = timeStamp
            lv2Data.askBidDepth = askBidDepth
            if (CollectionUtil.isEmpty(bidTapeList) && CollectionUtil.isEmpty(askTapeList)) {
                return
            }

            // Never suspends and replaces the current value; a book equal to the current one does
            // not notify collectors again.
            _dataFlow.tryEmit(lv2Data)
        } catch (e: Exception) {
            L.exception(e)
        }
    }

    @Throws(JSONException::class)
    private fun parseFutureLv2TapeAskBid(
        basePrice: Long,
        askDepthPricedList: MutableList<Long>,
        askDepthVolumeList: MutableList<Int>
    ): ArrayList<FutureLv2TapeItem> {
        if (askDepthPricedList.size == askDepthVolumeList.size) {
            val list = ArrayList<FutureLv2TapeItem>()
            for (i in 0 until askDepthPricedList.size) {
                val item = FutureLv2TapeItem()
                // Base plus delta only; the caller divides by the rate factor afterwards.
                item.price = (askDepthPricedList[i] + basePrice).toDouble()
                item.size = askDepthVolumeList[i].toDouble()
                list.add(item)
            }
            return list
        } else {
            return arrayListOf()
        }
    }

    companion object {
        const val TOPIC_FUTURE_LV2 = "quote-fut-lv2"
        /**
         * Held in the companion, so every instance publishes into the same flow, which starts as
         * null until the first non-empty book.
         */
        private val _dataFlow: MutableStateFlow<MarketFutureLv2?> = MutableStateFlow(null)
        val dataFlow: StateFlow<MarketFutureLv2?> = _dataFlow
    }
}
