/*
 * Decodes a protobuf market page pushed on a topic ending in "market". It turns each index entry
 * into a MarketDataset.Index with decimal prices and broadcasts the whole list as JSON under
 * MARKET_DATA_INDICES.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.toJson

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.quote.pb.MarketPage

import kotlin.math.pow

open class TopicQuoteMarket : ITopic {
    companion object {
        const val TOPIC_MARKET_QUOTE = "market"
    }

    /**
     * Matching is by suffix only, so any topic path ending in this string is accepted.
     */
    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_MARKET_QUOTE)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val marketPage = MarketPage.parseFrom(payload)
        val indices = ArrayList<MarketDataset.Index>()
        marketPage.indicesList.forEach {
            val symbol = it.symbol
            val market = Region.fromString(it.market)
            val latestPrice = it.latestPrice.toDouble()
            val preClose = it.preClose.toDouble()
            indices.add(MarketDataset.Index("", symbol, market, latestPrice, preClose))
        }
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_DATA_INDICES, true, indices.toJson()))
    }

    /**
     * Scales the stored integer down by ten to the power of the offset; for example, longVal 12345
     * with offset 2 gives 123.45.
     */
    fun MarketPage.OffsetDecimal.toDouble(): Double {
        return this.longVal.toDouble() / 10.0.pow(this.offset)
    }

}
