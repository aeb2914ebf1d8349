/*
 * Handles the grey Hong Kong quote topic. It parses an HkGrey message into a StockMarket snapshot
 * that carries no book, hour-trading or server-time data. It pushes the minute bar to the
 * time-share store and updates the portfolio and stock detail with the flag set to true. It then
 * builds a bid/ask depth tape and broadcasts it as JSON under STOCK_DETAIL_MARKET_FIVE, but only
 * when both sides have levels.
 */
package com.quaroza.quote.model.mqtt

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.data.chart.TimeEntry
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.model.PortfolioRepo
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.pb.HkGrey

/**
 * 灰度行情: 港股行情 五档行情
 */
class TopicQuoteGrey : ITopic {
    /**
     * This is matched as a topic suffix by willHandle.
     */
    companion object {
        const val TOPIC_QUOTE_GREY = "quote-grey-hk"
    }

    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_QUOTE_GREY)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val grey = HkGrey.parseFrom(payload)

        // Open, high and low are read without a has-check. If they are absent, the default decimal
        // (longVal 0) converts to 0.0 instead of NaN. The best bid/ask slots are NaN and the
        // hour-trading slots are null, NaN or -1.
        val contract = StockMarket(
                -1L,
                grey.timestamp,
                grey.symbol, null, Region.getRegionBySymbol(grey.symbol), null, Double.NaN,
                grey.latestTime.value,
                grey.marketStatus.value,
                grey.open.toDouble(),
                grey.high.toDouble(),
                grey.low.toDouble(),
                if (grey.hasLatestPrice()) grey.latestPrice.toDouble() else Double.NaN,
                if (grey.hasPreClose()) grey.preClose.toDouble() else Double.NaN,
                if (grey.hasVolume()) grey.volume.toDouble() else Double.NaN,
                Double.NaN, Double.NaN, Double.NaN, Double.NaN,
                null, null, Double.NaN, Double.NaN, -1L, 0
        ).apply {
            amount = if (grey.hasAmount()) grey.amount.toDouble() else Double.NaN

            // This runs inside apply with the contract under construction as this, so the
            // time-share update happens before the portfolio and detail updates below.
            val minuteBar = grey.minuteBar
            if (grey.hasMinuteBar()) {
                QuoteModel.updateTimeShareByPush(
                        this,
                        TimeEntry(0, minuteBar.timestamp.value, minuteBar.volume.toDouble(),
                                minuteBar.price.toDouble(), minuteBar.avgPrice.toDouble(), false),
                        true)
            }
        }

        PortfolioRepo.updateByPush(contract, true)
        QuoteModel.updateStockDetailByPush(contract, true)

        val tape = MarketAskBidTape().apply {
            symbol = grey.symbol
            // Depth prices arrive as offsets from a per-side base. For example, base 3500, list
            // value 20 and offset 2 give (20 + 3500) / 10^2 = 35.20.
            val bidDepthBase = grey.bidDepthPriceBase
            val askDepthBase = grey.askDepthPriceBase

            val bidList: MutableList<MarketAskBidTape.Item> = mutableListOf()
            val askList: MutableList<MarketAskBidTape.Item> = mutableListOf()

            val askDepthPriceList = grey.askDepthPriceList
            val bipDepthPriceList = grey.bidDepthPriceList

            val askDepthVolumeList = grey.askDepthVolumeList
            val bipDepthVolumeList = grey.bidDepthVolumeList

            val askDepthCountList = grey.askDepthCountList
            val bipDepthCountList = grey.bidDepthCountList

            // The loop length comes from the volume list, and the count and price lists are read
            // with the same index. They must be at least as long, or indexing throws.
            for (i in bipDepthVolumeList.indices) {
                val item = MarketAskBidTape.Item().apply {
                    count = bipDepthCountList[i]
                    // The message's single offset scales both the bid side and the ask side.
                    price = (bipDepthPriceList[i] + bidDepthBase) / Math.pow(10.0, grey.offset.toDouble())
                    volume = bipDepthVolumeList[i].toDouble()
                }
                bidList.add(item)
            }

            for (i in askDepthVolumeList.indices) {
                val item = MarketAskBidTape.Item().apply {
                    count = askDepthCountList[i]
                    price = (askDepthPriceList[i] + askDepthBase) / Math.pow(10.0, grey.offset.toDouble())
                    volume = askDepthVolumeList[i].toDouble()
                }
                askList.add(item)
            }

            bid = ArrayList(bidList)
            ask = ArrayList(askList)
        }

        // A book with an empty or null side produces no broadcast, even though the snapshot
        // updates above have already been applied.
        if (tape.bid?.isNotEmpty() == true && tape.ask?.isNotEmpty() == true) {
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_MARKET_FIVE, true, GsonHelper.toJson(tape)))
        }
    }


    /**
     * This uses the same scaling as the Quote extension, applied to HkGrey's decimal type. For
     * example, longVal 8050 with offset 2 gives 80.50.
     */
    fun HkGrey.OffsetDecimal.toDouble(): Double =
            this.longVal.toDouble() / Math.pow(10.0, offset.toDouble())
}
