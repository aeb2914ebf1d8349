/*
 * Turns a protobuf Quote push for one option-chain row into a StockMarket and broadcasts its JSON
 * on the OPTION_CHAIN_ITEM_QUOTE_BY_PUSH event. Each optional numeric field becomes Double.NaN
 * when absent, or -1L for hour-trading volume, so receivers can tell a missing value from zero.
 * Price-like fields arrive as OffsetDecimal and are scaled to doubles by the member extension at
 * the end of the class.
 */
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
        return topic.endsWith(TOPIC_OPTION_CHAIN)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val quote = Quote.parseFrom(payload)
        StockMarket.TYPE_TOKEN_LIST
        // The symbol has every underscore turned into a space and every ".HK" removed, wherever it
        // appears; "ABC_230330_C_400.HK" becomes "ABC 230330 C 400".
        val stockMarket = StockMarket(-1L,
                quote.timestamp,
                quote.symbol.replace("_", " ").replace(".HK", ""),
                "",
                null,
                null,
                3.0,
                quote.latestTime.value,
                quote.marketStatus.value,
                if (quote.hasOpen()) quote.open.toDouble() else Double.NaN,
                if (quote.hasHigh()) quote.high.toDouble() else Double.NaN,
                if (quote.hasLow()) quote.low.toDouble() else Double.NaN,
                if (quote.hasLatestPrice()) quote.latestPrice.toDouble() else Double.NaN,
                if (quote.hasPreClose()) quote.preClose.toDouble() else Double.NaN,
                if (quote.hasVolume()) quote.volume.toDouble() else Double.NaN,
                if (quote.hasAskSize()) quote.askSize.toDouble() else Double.NaN,
                if (quote.hasBidSize()) quote.bidSize.toDouble() else Double.NaN,
                if (quote.hasAskPrice()) quote.askPrice.toDouble() else Double.NaN,
                if (quote.hasBidPrice()) quote.bidPrice.toDouble() else Double.NaN,
                quote.hourTradingTag.value,
                quote.hourTradingLatestTime.value,
                if (quote.hasHourTradingLatestPrice()) quote.hourTradingLatestPrice.toDouble() else Double.NaN,
                if (quote.hasHourTradingPreClose()) quote.hourTradingPreClose.toDouble() else Double.NaN,
                if (quote.hasHourTradingVolume()) quote.hourTradingVolume.longVal else -1L,
                Int.MIN_VALUE
        )
        // Amount follows the same NaN-when-absent rule but is assigned on the built object instead
        // of through the constructor.
        stockMarket.amount = if (quote.hasAmount()) quote.amount.toDouble() else Double.NaN

        // The broadcast carries the StockMarket serialized to JSON, so receivers must read it back
        // as that type.
        val makeIntent = IntentUtil.makeIntent(Event.OPTION_CHAIN_ITEM_QUOTE_BY_PUSH, true, stockMarket.toJson())
        BroadcastUtil.sendBroadcast(makeIntent)
    }

    /**
     * Scales the stored long by 10 to the offset: longVal 12345 with offset 2 gives 123.45. It is
     * a member extension, so it is usable only inside this class.
     */
    fun Quote.OffsetDecimal.toDouble(): Double {
        return this.longVal / Math.pow(10.0, this.offset.toDouble())
    }
}
