/*
 * Turns a protobuf Quote push into a StockMarket contract and passes it to the quote, portfolio,
 * option and trade stores. The message's own type field picks the branch. Futures types build a
 * FutureQuote that keeps raw long prices and wrap it with StockMarket.newFutureContract. Every
 * other type fills the full StockMarket constructor with scaled doubles, using NaN where a field
 * is absent. Minute bars become TimeEntry points and are pushed as time-share updates before the
 * snapshot goes to the portfolio, detail, option and trade consumers.
 */
package com.quaroza.quote.model.mqtt

import base.stock.data.Region
import base.stock.data.contract.FutureQuote
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.chart.TimeEntry
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.PortfolioRepo
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.pb.Quote

// 普通个股实时行情、期货行情
open class TopicQuoteCommon : ITopic {
    /**
     * TOPIC_FUTURE and TOPIC_FUTURE_PLUS are compared with the payload's type field, not the
     * topic. The other two are the topic suffixes that willHandle checks.
     */
    companion object {
        const val TOPIC_FUTURE = "quote-fut-lv1"
        const val TOPIC_FUTURE_PLUS = "quote-fut-lv1plus"
        const val TOPIC_QUOTE_DETAIL = "detail"
        const val TOPIC_QUOTE_SIMPLE = "simple"
    }

    /**
     * Matching is by suffix only, so any topic whose last characters are "simple" or "detail" is
     * routed here, whatever comes before them.
     */
    override fun willHandle(topic: String): Boolean {
        return topic.endsWith(TOPIC_QUOTE_SIMPLE) || topic.endsWith(TOPIC_QUOTE_DETAIL)
    }

    override fun onMsgArrived(payload: ByteArray) {
        val quote = Quote.parseFrom(payload)
        // The branch depends on the payload's type, so a futures quote that arrives on a "simple"
        // or "detail" topic still takes the futures path.
        val future = quote.type == TOPIC_FUTURE || quote.type == TOPIC_FUTURE_PLUS

        val contract: StockMarket?
        var minuteBar: Quote.MinuteBar? = null
        // Only the stock branch assigns this, so futures never get an hour-trading time-share
        // update.
        var htMinuteBar: Quote.MinuteBar? = null
        if (future) {
            // Futures prices stay as raw long values; the latest price's offset becomes the quote's price offset.
            // FutureQuote's order: last price, pre close, time, ask size, ask, bid size, bid.
            val futureQuote = FutureQuote(
                    quote.latestPrice.longVal,
                    quote.preClose.longVal,
                    quote.timestamp,
                    quote.askSize.longVal,
                    quote.askPrice.longVal,
                    quote.bidSize.longVal,
                    quote.bidPrice.longVal).apply { priceOffset = quote.latestPrice.offset }
            contract = StockMarket.newFutureContract(quote.symbol).apply {
                this.futureQuote = futureQuote
                latestTime = quote.latestTime.value
            }
            minuteBar = quote.minuteBar
        } else {
            // StockMarket's full constructor: server time, timestamp, symbol, name, region, sec type,
            // shortable, latest time, market status, prices and sizes, hour trading, auction.
            val symbol = quote.symbol.replace("_", " ")
            // Server time is passed as -1. Each optional numeric field becomes NaN when absent,
            // and hour-trading volume becomes -1, so consumers can tell a missing value from a
            // real zero.
            contract = StockMarket(
                    -1L,
                    quote.timestamp,
                    symbol, null, Region.getRegionBySymbol(symbol), null, Double.NaN,
                    quote.latestTime.value, null,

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
                    0
            ).apply {
                // These fields are not constructor parameters, so they are set on the new instance
                // with the same has-check-or-NaN rule.
                hourTradingAmount = if (quote.hasHourTradingAmount()) quote.hourTradingAmount.toDouble() else Double.NaN
                amount = if (quote.hasAmount()) quote.amount.toDouble() else Double.NaN

                minuteBar = quote.minuteBar
                htMinuteBar = quote.htMinuteBar
                ytm = if (quote.hasYtm()) quote.ytm.toDouble() else Double.NaN
                askYield = if (quote.hasAskYield()) quote.askYield.toDouble() else Double.NaN
                bidYield = if (quote.hasBidYield()) quote.bidYield.toDouble() else Double.NaN
                overnightTradingPrice = if (quote.hasOvernightLatestPrice()) quote.overnightLatestPrice.toDouble() else Double.NaN
                overnightTradingPreClose = if (quote.hasOvernightPreClose()) quote.overnightPreClose.toDouble() else Double.NaN
                overnightTradingAmount = if(quote.hasOvernightAmount()) quote.overnightAmount.toDouble() else Double.NaN
                overnightTradingVolume = if(quote.hasOvernightVolume()) quote.overnightVolume.longVal else -1L
                // The overnight time falls back to null rather than NaN because it is a
                // non-numeric value.
                overnightTradingTime = if(quote.hasOvernightLatestTime()) quote.overnightLatestTime.value else null
            }
        }

        // Returning here skips every downstream update for this message.
        if (contract == null) return

        // Protobuf getters return a default instance for an unset message field, so hasMinuteBar()
        // is what tells a real bar from an empty one.
        if (minuteBar != null && quote.hasMinuteBar()) {
            QuoteModel.updateTimeShareByPush(contract, minuteBar.parseTimeEntry(), false)
        }
        if (htMinuteBar != null && quote.hasHtMinuteBar()) {
            QuoteModel.updateHourTradingTimeShareByPush(contract, htMinuteBar.parseTimeEntry())
        }
        // The consumers are updated in this order: portfolio, stock detail, option detail, then
        // the trade service. The grey HK handler passes true in the same position where this
        // passes false.
        PortfolioRepo.updateByPush(contract, false)
        QuoteModel.updateStockDetailByPush(contract, false)
        OptionModel.updateOptionDetailByPush(contract)

        KernelService.getTradeService().updateQuoteByPush(contract)
    }

    /**
     * This scales a fixed-point value by its own offset. For example, longVal 12345 with offset 2
     * gives 12345 / 10^2 = 123.45.
     */
    fun Quote.OffsetDecimal.toDouble(): Double =
            this.longVal.toDouble() / Math.pow(10.0, offset.toDouble())

    /**
     * Every entry is built with isRise set to false, and its price and average price are scaled
     * through the OffsetDecimal extension.
     */
    private fun Quote.MinuteBar.parseTimeEntry(): TimeEntry {
        // TimeEntry(xIndex, time, volume, price, avgPrice, isRise): the index is set where the entry
        // joins its series.
        return TimeEntry(0, timestamp.value, volume.toDouble(), price.toDouble(), avgPrice.toDouble(), false)
    }
}
