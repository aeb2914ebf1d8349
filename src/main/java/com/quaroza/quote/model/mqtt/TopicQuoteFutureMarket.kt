package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.data.contract.FutureQuote
import base.stock.tools.toJson
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.quote.data.FutureWallQuote
import com.quaroza.quote.pb.FuturesBrief

// 期货行情墙
class TopicQuoteFutureMarket : ITopic {
    companion object {
        const val TOPIC_FUTURE_QUOTE_WALL = "quote/fut/market"
    }

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_FUTURE_QUOTE_WALL)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val parse = FuturesBrief.parseFrom(payload)
        // Prices are left unscaled, and the message's offset travels along as priceOffset for
        // later scaling. The book fields are not taken from the brief and are set to zero.
        // Positional: lastPrice, preClose, time, ask size, ask, bid size, bid.
        val futureQuote = FutureQuote(
                parse.lastPrice.value,
                parse.preClose.value,
                parse.timestamp,
                0L, 0L, 0L, 0L).apply { this.priceOffset = parse.offset }
        // The wall update is sent only as a JSON broadcast; no model is updated directly here.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MARKET_FUTURE_QUOTE_DATA_BRIEF_PUSH, true, FutureWallQuote(
                parse.symbol, futureQuote
        ).toJson()))
    }
}
