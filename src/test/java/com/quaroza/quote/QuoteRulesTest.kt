/*
 * Checks the quote module's small rules one at a time under Robolectric. It covers option price
 * arithmetic and a price-to-volatility round trip, saved option column order, stored future quotes
 * attached to contracts, offset decoding of a future push, last-in-first-out task order, unusual
 * option rows grouped by date, an ETF row without a price, a hand-encoded protobuf timestamp and
 * an index push reaching its view slot. Several tests write to shared state
 * (BaseQuoteTime.serverTime, OptionSeqModel, FutureDataStorage, QuoteModel), so what they leave
 * stays visible to later tests in the process.
 */
package com.quaroza.quote

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import base.stock.data.Region
import base.stock.data.contract.Contract
import base.stock.data.contract.FutureQuote
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import com.google.protobuf.CodedOutputStream
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.market.R
import com.quaroza.quote.data.BulkOrderUnusualOption
import com.quaroza.quote.data.UnusualOptionContract
import com.quaroza.quote.data.toAdapterList
import com.quaroza.quote.model.FutureDataStorage
import com.quaroza.quote.model.OptionSeqModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.mqtt.TopicQuoteCommon
import com.quaroza.quote.option.BlockingStack
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.quote.pb.MaterialNotification
import com.quaroza.quote.pb.Quote
import com.quaroza.quote.ui.stockPackage.adapter.ETFMALL
import com.quaroza.quote.ui.widget.IndexPanel
import com.quaroza.quote.ui.widget.IndexView
import java.io.ByteArrayOutputStream
import java.util.concurrent.LinkedBlockingDeque
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rules the quote jobs rest on: option figures, column order, future storage, task order and
 * list grouping.
 */
@RunWith(RobolectricTestRunner::class)
class QuoteRulesTest {

    @Test
    fun optionTargetPriceAndImpliedVolatility() {
        // The target price of 2.2 and 1.8 is their midpoint, 2.0.
        assertEquals(2.0, OptionCalcUtils.calcTargetPrice(2.2, 1.8), 1e-9)
        // A zero on one side does not drag the result down: the other value, 2.2, is taken as it
        // stands.
        assertEquals(2.2, OptionCalcUtils.calcTargetPrice(2.2, 0.0), 1e-9)
        // Both sides zero gives exactly 0, so the tolerance is 0.
        assertEquals(0.0, OptionCalcUtils.calcTargetPrice(0.0, 0.0), 0.0)
        // The put's time value is the price 2.5 less the gap of 1 between 100 and 99, which leaves
        // 1.5.
        assertEquals(1.5, OptionCalcUtils.getTimeValuePut(100.0, 99.0, 2.5), 1e-9)

        // price an option at 30% volatility, then recover that volatility from the price
        BaseQuoteTime.serverTime = System.currentTimeMillis()
        // The expiry is 180 days after the server time: 180 × 86,400,000 ms.
        val expiry = BaseQuoteTime.serverTime + 180L * 86_400_000L
        // The settlement parameters are taken from the same server time, so the pricing and the
        // inversion below see the same clock.
        val settlement = OptionCalcUtils.getTimeParams(null, null, BaseQuoteTime.serverTime)
        // Prices a call with 100 and 105 as its two prices, a rate of 0.03, a yield of 0.0 and a
        // volatility of 0.3.
        val price = OptionCalcUtils.optionPriceAmericanBaw(false, OptRight.CALL, 100.0, 105.0, 0.03, 0.0, 0.3, expiry, settlement)
        // The computed price goes back in as the option's price, so the implied volatility it
        // solves for must land on the 0.3 used above.
        val result = OptionCalcUtils.calcOptionIndex(false, null, expiry, 0.03, 100.0, price, 0.0, 105.0, OptRight.CALL, null, price)
        assertEquals(0.3, result.impliedVolailty, 1e-3)
        // A call's delta has to fall between 0 and 1.
        assertTrue(result.index.delta in 0.0..1.0)
        // out of the money: all of the price is time value
        assertEquals(price, result.timeValue, 1e-9)

        // no price, no volatility
        assertTrue(OptionCalcUtils.calcOptionIndex(false, null, expiry, 0.03, 100.0, 0.0, 0.0, 105.0, OptRight.CALL, null, 0.0).impliedVolailty.isNaN())
    }

    @Test
    fun optionColumnOrderIsSavedPerStyle() {
        // The saved string for style 1 mixes known keys, an unknown key and STR, a fixed key.
        OptionSeqModel.saveOptionSortable("VOL,BID,UNKNOWN,STR", 1)
        val order = OptionSeqModel.getOptionSortable(1)
        // unknown and fixed keys are dropped, the rest of the defaults follow
        assertEquals(listOf("VOL", "BID"), order.take(2))
        // Dropping keys does not shorten the order: it keeps as many entries as the style's
        // defaults.
        assertEquals(OptionSeqModel.getDefaultOptionSortable(1).size, order.size)
        assertTrue(OptionSeqModel.isFixedItem("STR"))

        // After a read of style 0, the changed flag is still false, even though style 1 was saved
        // above.
        OptionSeqModel.getOptionSortable(0)
        assertFalse(OptionSeqModel.isSettingChanged())
        // Only this save for style 0 makes isSettingChanged report true.
        OptionSeqModel.saveOptionSortable("RHO,LAT", 0)
        assertTrue(OptionSeqModel.isSettingChanged())
    }

    @Test
    fun futureQuotesAreAttachedFromStorage() {
        val quote = FutureQuote().apply { contractCode = "CL2612" }
        // Stores one quote, for CL2612 only.
        FutureDataStorage.getInstance().updateQuotes(listOf(quote))
        val held = Contract("CL2612", "").apply { secType = SecType.FUT }
        val unknown = Contract("ES2612", "").apply { secType = SecType.FUT }
        // Passes one contract with a stored quote and one without; the returned list holds the
        // codes that found none.
        val missing = FutureDataStorage.getInstance().attachFutureQuote(listOf(held, unknown), false)
        // The contract gets the stored object itself, not an equal copy.
        assertSame(quote, held.futureQuote)
        assertEquals(listOf("ES2612"), missing)
    }

    @Test
    fun futuresPushKeepsItsPriceOffset() {
        val detail = StockDetail(StockMarket.newFutureContract("CL2612"))
        // Registers the detail first, so the push below has an entry to update.
        QuoteModel.addOrReplaceStockDetailByHttp(detail, true)
        // A price is a long plus a decimal offset: 6,512 with offset 2 reads as 65.12, and 6,400
        // as 64.00.
        fun price(longVal: Long) = Quote.OffsetDecimal.newBuilder().setLongVal(longVal).setOffset(2).build()
        val push = Quote.newBuilder().setType(TopicQuoteCommon.TOPIC_FUTURE).setSymbol("CL2612")
                .setLatestPrice(price(6_512)).setPreClose(price(6_400)).build()
        // Feeds the encoded bytes through the topic's handler, as they would arrive from the
        // broker.
        TopicQuoteCommon().onMsgArrived(push.toByteArray())
        assertEquals(65.12, QuoteModel.getStockDetail(detail.key).futureQuote.latestPriceWithOffset, 1e-9)
    }

    @Test
    fun newestCalculationRunsFirst() {
        val stack = BlockingStack(LinkedBlockingDeque<String>())
        stack.offer("old")
        // The stack hands out the last item offered first, so "new" comes before "old".
        stack.offer("new")
        assertEquals("new", stack.take())
    }

    @Test
    fun unusualOptionsAreGroupedByTradeDate() {
        fun row(date: String) = BulkOrderUnusualOption(1.0, 0.3, 100.0).apply { time = date }
        // Three rows on two dates become five: a group row comes before each new date.
        val rows = listOf(row("2026-12-10"), row("2026-12-10"), row("2026-12-11")).toAdapterList()
        assertEquals(listOf(true, false, false, true, false), rows.map(UnusualOptionContract::isGroupItem))
        // The fourth entry is the group row for the second date, and it carries that date.
        assertEquals("2026-12-11", rows[3].time)
    }

    @Test
    fun etfRowWithoutAPriceShowsTheNoNumberMark() {
        val adapter = ETFMALL.ETFMALLAdapter(Region.HK)
        // A row holds code, name, price and change ratio. Here the price is "--".
        adapter.add(listOf("02800", "Tracker Fund", "--", 0.012))
        // Creates the view holder for view type 0 and binds it to position 0, the only row.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("--", holder.itemView.findViewById<TextView>(R.id.text_item_market_3).text.toString())
    }

    @Test
    fun materialNotificationKeepsItsEpochMillisecondStamp() {
        val bytes = ByteArrayOutputStream()
        // Writes field 1 as a string and field 2 as a 64-bit integer, outside the generated
        // builder.
        CodedOutputStream.newInstance(bytes).apply { writeString(1, "NO"); writeInt64(2, 1_766_000_000_000L); flush() }
        val notification = MaterialNotification.parseFrom(bytes.toByteArray())
        // The 13-digit millisecond value must come back whole, with no truncation to seconds.
        assertEquals(1_766_000_000_000L, notification.timestamp.toLong())
    }

    @Test
    fun indexPushUpdatesTheSlotBoundToItsSymbol() {
        val app = RuntimeEnvironment.getApplication()
        // Inflates the market index header and takes the first slot that buildIndexView finds in
        // it.
        val slot = IndexView.buildIndexView(LayoutInflater.from(app).inflate(R.layout.list_header_market_index, FrameLayout(app), false) as ViewGroup)[0]
        // The slot is first bound to HSI at 16,792.19.
        slot.setData(MarketDataset.Index("Hang Seng Index", "HSI", Region.HK, 16_792.19, 16_700.0))
        val pushed = MarketDataset.Index("Hang Seng Index", "HSI", Region.HK, 16_800.5, 16_700.0)
        // A push for the same symbol at 16,800.5 must rewrite the slot's value text with the
        // pushed index's own formatted price.
        IndexPanel.bindPushData(pushed, slot)
        assertEquals(pushed.getLatestPriceString(), slot.value.text.toString())
    }
}
