/*
 * Robolectric tests that drive shared helpers through the app: per-market filter preferences,
 * time-zone-aware dates, UTF-16 string tools, a custom screener's round trip through its saved
 * strategy, contracts built from quote JSON, and progress reports from an upload body. Each test
 * first registers the Robolectric application with Contexts.
 */
package base.stock

import base.stock.data.Currency
import base.stock.data.Region
import base.stock.data.contract.AStockContract
import base.stock.data.contract.Contract
import base.stock.data.contract.HKStockContract
import base.stock.discovery.DiscoveryPrefs
import base.stock.discovery.data.CustomQuoteScreener
import base.stock.discovery.data.CustomScreener
import base.stock.discovery.data.OrderFilter
import base.stock.discovery.data.ScreenerCondition
import base.stock.discovery.data.StockFilter
import base.stock.discovery.data.StockFilterSetting
import base.stock.tools.StringUtil
import base.stock.tools.TimeUtil
import base.stock.tools.formatDayMonthDayInCN
import base.stock.tools.network.ProgressRequestHelper
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar
import java.util.TimeZone

/**
 * Robolectric gives each test a fresh Android application, so preferences written in one test
 * don't carry into the next.
 */
@RunWith(RobolectricTestRunner::class)
class CoreTest {

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
    }

    @Test
    fun discoveryPrefsKeepOneFilterPerMarketInThePreferenceStore() {
        // assertSame: before anything is saved the getter returns the DEFAULT instance itself, not
        // an equal copy.
        assertSame(StockFilterSetting.DEFAULT, DiscoveryPrefs.getPeriodicalStockSettings())
        DiscoveryPrefs.setUnusualStockSettings(StockFilter(Currency.SGD))
        // The second save, in another currency, does not replace the first: each is kept under its
        // own region, and US, never saved, reads USD.
        DiscoveryPrefs.setUnusualStockSettings(StockFilter(Currency.GBP))
        val settings = DiscoveryPrefs.getUnusualStockSettings()
        assertEquals(Currency.SGD.name, settings[Region.SI]!!.currencyUnit.name)
        assertEquals(Currency.GBP.name, settings[Region.UK]!!.currencyUnit.name)
        assertEquals(Currency.USD.name, settings[Region.US]!!.currencyUnit.name)
    }

    @Test
    fun datesAreReadAndWrittenInTheMarketsZone() {
        // 2023-01-10 17:00 UTC is already 01:00 on the 11th in Shanghai.
        val utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = 1673370000000L }
        // The digits read year, month, day, hour, minute, second and millisecond.
        assertEquals("20230111010000000", utc.formatDayMonthDayInCN())
        val ny = "America/New_York"
        val time = TimeUtil.fromString("2024-03-01 23:30", "yyyy-MM-dd HH:mm", ny)
        assertEquals("2024/03/01", TimeUtil.toString(time, "yyyy/MM/dd", ny))
        // 23:30 in New York on 1 March (UTC-5) is 04:30 UTC, which is 12:30 on the 2nd in Hong
        // Kong (UTC+8).
        assertEquals("2024/03/02", TimeUtil.toString(time, "yyyy/MM/dd", "Asia/Hong_Kong"))
        // One hour later is the next day in New York, though not 24 hours later.
        assertEquals(1, TimeUtil.daysBetween(time + 3_600_000, time, TimeZone.getTimeZone(ny)))
        assertFalse(TimeUtil.isInSameDay(time + 3_600_000, time, ny))
        // An unparsable string yields 0 rather than an exception.
        assertEquals(0L, TimeUtil.fromString("not a date", "yyyyMMdd"))
        assertEquals("2023-01-10", TimeUtil.toStandard("20230110"))
    }

    @Test
    fun textIsMeasuredAndCutInUtf16Units() {
        // Each of the four characters is a single UTF-16 unit.
        assertEquals(4, StringUtil.getLengthUtf16("港股行情"))
        // Four characters are kept and "..." is added after them.
        assertEquals("Exam...", StringUtil.cutStringByLen("Example", 4))
        // A surrogate pair is never split.
        assertEquals("a", StringUtil.getSubStringUtf16("a\uD83D\uDE00b", 2))
        // Keeps the first three and last four digits.
        assertEquals("138****5678", StringUtil.encodePhone("13812345678"))
        assertEquals("a***@mail.com", StringUtil.encodeEmail("abc@mail.com"))
        // A piece that isn't a number is dropped, not turned into zero.
        assertEquals(listOf(5, 10), StringUtil.getIntsByString("5,x,10", ",").toList())
        // In "1,2,3,4" the commas sit at 1, 3 and 5; with n = 1 the last one, 5, is returned.
        assertEquals(5, StringUtil.lastNIndexOf("1,2,3,4", ',', 1))
        assertEquals("kept", StringUtil.getValidString(true, "", "kept"))
    }

    @Test
    fun aScreenerSurvivesTheTripThroughItsSavedStrategy() {
        val screener = CustomScreener("Mine", "7")
        screener.setMarket(Region.HK)
        // A descending sort and a custom PE range are the two settings that must survive both
        // conversions below.
        screener.marketValue.updateSortState(ScreenerCondition.ConditionSort.TOP_DESCENDING)
        screener.peRate.setCustomRange("5", "20")

        // The market is stored as the text "HK", and the sort becomes an OrderFilter equal to the
        // one built in the assertion.
        val saved = CustomQuoteScreener("7", null, null).update(screener)
        assertEquals("HK", saved.strategy!!.market)
        assertTrue(OrderFilter("marketValue", OrderFilter.OrderDirection.desc, 1, 100) in saved.strategy!!.orderFilter!!)
        assertTrue(saved.strategy!!.items!!.any { it.type == "peRate" })

        val back = CustomScreener.transFrom(saved)
        assertEquals("Mine", back.title)
        assertEquals("HK", back.getMarket())
        assertEquals(ScreenerCondition.ConditionSort.TOP_DESCENDING, back.marketValue.sortState)
        assertTrue(back.marketValue.isSort)
        assertEquals(ScreenerCondition.ConditionState.CUSTOM, back.peRate.state)
    }

    @Test
    fun aShareAndHkQuotesFromTheFeedDriveTheContractsDisplay() {
        val halted = Contract(AStockContract.fromJson(
            """{"symbol":"600000","name":"浦发银行","market":"SH","status":3,"lastPrice":"7.12","changeValue":"0.10","changePercent":"1.42","timestamp":5}"""))
        assertEquals(Region.SH, halted.getRegion())
        assertEquals("600000", halted.getSymbol())
        assertEquals("浦发银行", halted.getNameCN())
        assertEquals(7.12, halted.getLatestPrice(), 1e-9)
        // With status 3 the ratio shows "停牌" and the change is blank, although the feed carried
        // both values.
        assertEquals("停牌", halted.getChangeRatioString())
        assertEquals("", halted.getChangeString())

        val hk = Contract(HKStockContract.fromJson("""{"symbol":"00700","latestPrice":"300.2","changeValue":"-1.2","changePercent":"-0.4"}"""))
        assertEquals(Region.HK, hk.getRegion())
        assertEquals(300.2, hk.getLatestPrice(), 1e-9)
        // The feed's percent text gets "%" appended.
        assertEquals("-0.4%", hk.getChangeRatioString())
    }

    @Test
    fun anUploadReportsEachWholePercentOnceAndEndsDone() {
        val seen = mutableListOf<Pair<Int, Boolean>>()
        // A 200,000-byte body is written in full while the callback records each (percent, done)
        // pair.
        val body = ProgressRequestHelper.createProgressRequestBody(ByteArray(200_000).toRequestBody()) { p, done -> seen += p to done }
        body.writeTo(Buffer())
        assertEquals(100 to true, seen.last())
        // No percent appears twice, even apart; this does not check that no value is skipped.
        assertEquals(seen.map { it.first }.distinct(), seen.map { it.first })
        // done is true only for the final report.
        assertTrue(seen.dropLast(1).none { it.second })
    }
}
