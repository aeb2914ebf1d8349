/*
 * Decodes crypto-currency depth protobuf messages into ask and bid levels and broadcasts them as
 * JSON. onMsgArrived converts each side with parseMarketLv2TapeAskBid, which scales both price and
 * volume by their own decimal offsets. It puts the lists in a MarketAskBidUsLV2 with symbol and
 * timestamp. The event is sent only when either side has levels.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import com.quaroza.kernel.data.quote.MarketAskBidUsLV2
import com.quaroza.quote.pb.CryptoCurrencyDepth
import org.json.JSONException

class TopicCCLv2 : ITopic {
    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_CC_LV2)
    }

    @Throws(JSONException::class)
    override fun onMsgArrived(payload: ByteArray) {
        val data = CryptoCurrencyDepth.parseFrom(payload)
        val symbol = data.symbol
        // Read but not used in what follows.
        val type = data.type
        val offset = data.offset
        val volumeOffset = data.volumeOffset

        // No count list is passed, so every level's count becomes 0.
        val ask = parseMarketLv2TapeAskBid(offset, volumeOffset, data.askDepthPriceBase,
            data.askDepthPriceList, data.askDepthVolumeList, null)
        val bid = parseMarketLv2TapeAskBid(offset, volumeOffset, data.bidDepthPriceBase,
            data.bidDepthPriceList, data.bidDepthVolumeList, null)

        val askbid = MarketAskBidUsLV2.AskBidBean()
        askbid.ask = ask
        askbid.bid = bid

        val cc = MarketAskBidUsLV2()
        cc.symbol = symbol
        cc.askBidDepth = askbid
        cc.timestamp = data.timestamp

        // Serialised before the emptiness check, so the JSON is thrown away when both sides are
        // empty.
        val json = GsonHelper.toJson(cc)

        if (CollectionUtil.isEmpty(bid) && CollectionUtil.isEmpty(ask)) {
            return
        }
        BroadcastUtil.sendBroadcast(
            IntentUtil.makeIntent(Event.STOCK_DETAIL_DIGICCY_LV2_BY_PUSH, true, json))


    }

    @Throws(JSONException::class)
    private fun parseMarketLv2TapeAskBid(offset: Int,
        volumeOffset: Int,
        basePrice: Long,
        askDepthPricedList: MutableList<Long>,
        askDepthVolumeList: MutableList<Long>,
        askDepthCountList: MutableList<Int>?): ArrayList<MarketAskBidUsLV2.AskBidItem> {
        // Mismatched price and volume lengths give an empty list for this side.
        if (askDepthPricedList.size == askDepthVolumeList.size) {
            val list = ArrayList<MarketAskBidUsLV2.AskBidItem>()
            for (i in 0 until askDepthPricedList.size) {
                val item = MarketAskBidUsLV2.AskBidItem()
                // Price is a delta from basePrice, e.g. delta -3, base 65003, offset 2 gives 65000
                // / 100 = 650.0.
                item.price =
                    (askDepthPricedList[i] + basePrice) / Math.pow(10.0, offset.toDouble())
                // Volume has its own scale, e.g. 1500 with volumeOffset 3 gives 1.5.
                item.volume =
                    askDepthVolumeList[i].toDouble() / Math.pow(10.0, volumeOffset.toDouble())
                val count =
                    askDepthCountList?.getOrNull(i) ?: 0
                item.count = count
                list.add(item)
            }
            return list
        } else {
            return arrayListOf()
        }
    }

    companion object {
        const val TOPIC_CC_LV2 = "quote-cc-lv2"
    }
}
