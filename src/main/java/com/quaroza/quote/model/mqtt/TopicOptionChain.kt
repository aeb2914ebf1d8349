package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.tools.toJson
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.pb.Quote

class TopicOptionChain : ITopic {

    companion object {
        const val TOPIC_OPTION_CHAIN = "option-chain" //期权行情
    }

    override fun willHandle(topic: String): Boolean {
        // Suffix match on "option-chain".
        return topic.endsWith(TOPIC_OPTION_CHAIN)
    }

    override fun onMsgArrived(s: ByteArray) {
        val parseFrom = Quote.parseFrom(s)
        StockMarket.TYPE_TOKEN_LIST
        val stockMarket = StockMarket(-1L,
                parseFrom.timestamp,
                parseFrom.symbol.replace("_", " ").replace(".HK", ""),
                "",
                null,
                null,
                3.0,
                parseFrom.latestTime.value,
                parseFrom.marketStatus.value,
                if (parseFrom.hasOpen()) parseFrom.open.toDouble() else Double.NaN,
                if (parseFrom.hasHigh()) parseFrom.high.toDouble() else Double.NaN,
                if (parseFrom.hasLow()) parseFrom.low.toDouble() else Double.NaN,
                if (parseFrom.hasLatestPrice()) parseFrom.latestPrice.toDouble() else Double.NaN,
                if (parseFrom.hasPreClose()) parseFrom.preClose.toDouble() else Double.NaN,
                if (parseFrom.hasVolume()) parseFrom.volume.toDouble() else Double.NaN,
                if (parseFrom.hasAskSize()) parseFrom.askSize.toDouble() else Double.NaN,
                if (parseFrom.hasBidSize()) parseFrom.bidSize.toDouble() else Double.NaN,
                if (parseFrom.hasAskPrice()) parseFrom.askPrice.toDouble() else Double.NaN,
                if (parseFrom.hasBidPrice()) parseFrom.bidPrice.toDouble() else Double.NaN,
                parseFrom.hourTradingTag.value,
                parseFrom.hourTradingLatestTime.value,
                if (parseFrom.hasHourTradingLatestPrice()) parseFrom.hourTradingLatestPrice.toDouble() else Double.NaN,
                if (parseFrom.hasHourTradingPreClose()) parseFrom.hourTradingPreClose.toDouble() else Double.NaN,
                if (parseFrom.hasHourTradingVolume()) parseFrom.hourTradingVolume.longVal else -1L,
                Int.MIN_VALUE
        )
        // Amount follows the same absent-to-NaN rule.
        stockMarket.amount = if (parseFrom.hasAmount()) parseFrom.amount.toDouble() else Double.NaN

        val makeIntent = IntentUtil.makeIntent(Event.OPTION_CHAIN_ITEM_QUOTE_BY_PUSH, true, stockMarket.toJson())
        BroadcastUtil.sendBroadcast(makeIntent)
    }

    /**
     * longVal / 10^offset. For example, 15025 with offset 2 gives 150.25.
     */
    fun Quote.OffsetDecimal.toDouble(): Double {
        return this.longVal / Math.pow(10.0, this.offset.toDouble())
    }
}
