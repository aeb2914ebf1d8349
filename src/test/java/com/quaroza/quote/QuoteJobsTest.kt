/*
 * Runs the quote features end to end through the app's own models, pages and push handler on
 * Robolectric's paused main looper. Most tests point a static base URL of Api at a throwaway
 * LocalServer, trigger a load and then read either the returned future or the broadcast the model
 * sends. A few tests instead feed serialized protobuf messages into ConnectionModel's private
 * message handler, or fill widgets directly with data. The @Before step must run first, and every
 * looper-driven wait below advances the main looper by hand, since queued main-thread work only
 * runs when the test idles it.
 */
package com.quaroza.quote

import android.app.Activity
import android.graphics.Color
import android.text.Spanned
import android.text.style.LineBackgroundSpan
import android.view.View
import android.widget.EditText
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.data.AuthData
import com.quaroza.warrant.ui.WarrantFilterFragment
import com.quaroza.warrant.ui.WarrantsChainPortraitActivity
import com.quaroza.warrant.ui.widget.RangeEditor
import org.robolectric.shadows.ShadowDialog
import android.view.ViewGroup
import android.widget.CheckedTextView
import base.stock.tools.TimeUtil
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.quaroza.ipocalendar.widget.CalendarView
import org.robolectric.Robolectric
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.IBContract
import com.quaroza.ipocalendar.IpoCalendarPanel
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.market.R
import com.quaroza.quote.data.WarrantsFilterResult
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.HKShortModel
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteConnectModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.model.mqtt.TopicHkDepth
import com.quaroza.quote.pb.HkQuoteDepth
import com.quaroza.quote.pb.Quote
import com.quaroza.quote.model.PortfolioRepo
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.mqtt.WatchListMQTTPool
import brokeragestub.BrokerageStubServer
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.waitFor
import com.quaroza.StockDetailNavigations
import com.quaroza.alert.ui.AlertsActivity
import androidx.recyclerview.widget.RecyclerView
import java.nio.file.Paths
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.market.adapter.ViewHolderGlobal
import com.quaroza.kernel.data.quote.MarketDataset
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java8.util.concurrent.CompletableFuture
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The quote part's jobs, each through the program's own models against a local HTTP server that
 * answers like the quote, alert and push servers.
 */
@RunWith(RobolectricTestRunner::class)
class QuoteJobsTest {

    /** Answers each request whose path starts with a key with that key's JSON, and records it. */
    private class LocalServer(private val replies: Map<String, String>) : AutoCloseable {
        /**
         * Thread-safe because the server's handler thread appends while the test thread reads the
         * list.
         */
        val requests = CopyOnWriteArrayList<String>()
        /**
         * Port 0 lets the OS pick a free port. The real port is read back through url, so parallel
         * servers never clash.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val uri = exchange.requestURI.toString()
                requests.add(uri)
                // The first entry whose key is a prefix of the path plus query wins. An unmatched
                // request gets a 404 with an empty JSON object, which is how tests such as the
                // unreachable one simulate failure.
                val body = replies.entries.firstOrNull { uri.startsWith(it.key) }?.value
                val bytes = (body ?: "{}").toByteArray()
                // The length is sent up front, so the byte count must match exactly what is
                // written next.
                exchange.sendResponseHeaders(if (body == null) 404 else 200, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        /**
         * Built from the bound address each time, so it is only valid while the server is running.
         */
        val url: String get() = "http://127.0.0.1:${server.address.port}"
        /**
         * A zero delay stops the server at once without letting in-flight exchanges drain.
         */
        override fun close() = server.stop(0)
    }

    /** The program holds every request until its first page resumes (BaseApp's StartUpInterceptor): open one. */
    @Before
    fun openFirstPage() {
        // Setting up a plain Activity drives it to resumed. Idling for 100 ms then runs whatever
        // the resume posted on the main looper.
        Robolectric.buildActivity(Activity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Bounds every await at 10 s. A load that never completes fails the test with a
     * TimeoutException rather than hanging it.
     */
    private fun <T> CompletableFuture<T>.await(): T = get(10, TimeUnit.SECONDS)

    /** The first broadcast of the event that arrives while block runs. */
    private fun captureBroadcast(event: Event, block: () -> Unit): Intent {
        // Uses a thread-safe list because delivery could come from a thread other than the polling
        // loop.
        val received = CopyOnWriteArrayList<Intent>()
        // The receiver is registered before block runs, so a broadcast sent synchronously inside
        // block is still caught.
        val receiver = BroadcastUtil.registerReceiver(event, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                received.add(intent)
            }
        })
        block()
        val deadline = System.currentTimeMillis() + 10_000
        // Broadcasts reach the receiver only when the paused main looper is idled. The loop
        // therefore alternates idling with a 20 ms sleep, letting network threads progress, until
        // something arrives or 10 s pass.
        while (received.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        BroadcastUtil.unregisterReceiver(receiver)
        // Throws NoSuchElementException if nothing arrived before the deadline, which fails the
        // calling test.
        return received.first()
    }

    @Test
    fun usMarketPageShowsTheIndicesTheServerSends() {
        val page = """{"ret":0,"market":"US","delay":0,"indices":[{"name":"Dow Jones","symbol":".DJI","latestPrice":39000.5,"preClose":38900.0,"market":"US"}]}"""
        LocalServer(mapOf("/US/v2/market" to page)).use { server ->
            Api.BASE_QUOTE_URL = server.url
            // All four string arguments are empty, and the reply is parsed into the dataset
            // returned by the future.
            val dataset = MarketModel.loadMarketUSStockData("", "", "", "").await()
            assertEquals(".DJI", dataset.indices[0].symbol)
            // Checks that the request carried version=v2 in its query as well as the /US/v2/market
            // path.
            assertTrue(server.requests[0].contains("version=v2"))
        }
    }

    @Test
    fun usMarketPageReportsAFailureWhenTheQuoteServerIsUnreachable() {
        // The server is closed as soon as its URL is read, so the base URL points at a port where
        // nothing listens.
        Api.BASE_QUOTE_URL = LocalServer(emptyMap()).use { it.url }
        lateinit var load: CompletableFuture<MarketDataset>
        val intent = captureBroadcast(Event.MARKET_US_STOCK_DATA) {
            load = MarketModel.loadMarketUSStockData("", "", "", "")
        }
        // The failure is reported twice: through the broadcast's success flag, and by the future
        // completing with null.
        assertFalse(IntentUtil.isSuccess(intent))
        assertNull(load.await())
    }

    @Test
    fun marketHomeShowsGlobalBondAndForexRows() {
        val global = """{"ret":0,"data":{"bond":[{"symbol":"US10Y.BOND","nameCN":"US 10Y","latestPrice":4.2}],"forex":[{"symbol":"USDJPY.FOREX","nameCN":"USD/JPY","latestPrice":150.1}]}}"""
        LocalServer(mapOf("/market/global" to global)).use { server ->
            Api.BASE_QUOTE_URL = server.url
            val dataset = MarketDataset()
            // Only the data part of the global reply is copied into an otherwise empty dataset.
            dataset.globalData = UniversalQuoteModel.loadMarketGlobalData().await().data
            val adapter = MarketListAdapter(RuntimeEnvironment.getApplication(), { 0 }, false, false)
            ViewHolderGlobal.pickDataAddItem(adapter, dataset, true)
            // The reply holds one bond and one forex entry, and the adapter is expected to end
            // with two items.
            assertEquals(2, adapter.count)
        }
    }

    @Test
    fun quotePushDeliversHkDepthToItsTopic() {
        // The push handler needs the quote connection model initialised before a message can be
        // routed to a topic.
        QuoteConnectModel.init()
        // The second ask and bid prices are small values while the first are absolute. The bid
        // side has only one volume.
        val depth = HkQuoteDepth.newBuilder().setSymbol("00700")
                .addAllAskPrice(listOf(300L, 2L)).addAllAskVolume(listOf(100L, 200L))
                .addAllBidPrice(listOf(298L, 2L)).addAllBidVolume(listOf(50L)).build()
        // onMessageArrived is private and is invoked with a null receiver, so it is a static
        // method on ConnectionModel. The topic string picks the handler.
        val arrive = ConnectionModel::class.java.getDeclaredMethod("onMessageArrived", ByteArray::class.java, String::class.java)
        arrive.isAccessible = true
        arrive.invoke(null, depth.toByteArray(), "quote/00700/quote-depth-hk")
        val tape = TopicHkDepth.dataFlow.value!!
        assertEquals("00700", tape.symbol)
        // The second ask is expected as 300 + 2 = 302, and the second bid as 298 − 2 = 296.
        assertEquals(302.0, tape.ask!![1].price, 0.0)
        assertEquals(296.0, tape.bid!![1].price, 0.0)
        // The bid sent only one volume, so the second level's volume is expected to fall back to
        // zero.
        assertEquals(0.0, tape.bid!![1].volume, 0.0)
    }

    @Test
    fun quotePushUpdatesTheWatchListPrice() {
        QuoteConnectModel.init()
        val watched = StockMarket("AAPL")
        // The stock must already be in the watch list map under its key, or the push has no entry
        // to update.
        PortfolioRepo.watchListMap[watched.key] = watched
        // Each OffsetDecimal is the long value scaled down by ten to the offset: 15012 with offset
        // 2 becomes 150.12, and 14900 becomes 149.0.
        val quote = Quote.newBuilder().setSymbol("AAPL").setTimestamp(System.currentTimeMillis())
                .setLatestPrice(Quote.OffsetDecimal.newBuilder().setLongVal(15012).setOffset(2))
                .setPreClose(Quote.OffsetDecimal.newBuilder().setLongVal(14900).setOffset(2)).build()
        val arrive = ConnectionModel::class.java.getDeclaredMethod("onMessageArrived", ByteArray::class.java, String::class.java)
        arrive.isAccessible = true
        arrive.invoke(null, quote.toByteArray(), "quote/AAPL/simple")
        // The update is read back through the same key, checking that the price was written into
        // the watch list entry.
        assertEquals(150.12, PortfolioRepo.watchListMap.getValue(watched.key).latestPrice, 1e-9)
        assertEquals(149.0, PortfolioRepo.watchListMap.getValue(watched.key).preClose, 1e-9)
    }

    @Test
    fun watchListPreloadsTheDetailsOfItsStocks() {
        // The stub serves canned replies from the shared data directory one level above the
        // working directory. Port 0 again picks a free port.
        val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)
        try {
            Api.BASE_QUOTE_URL = server.baseUrl()
            val apple = StockMarket("AAPL")
            WatchListMQTTPool.subQuote(listOf(apple))
            // One batch request; the server answers each stock's detail (detail_AAPL.json).
            waitFor { QuoteModel.getStockDetail(apple.key) != null }
            // The name comes from the stub's canned detail for the stock, not from anything the
            // test sent.
            assertEquals("Apple", QuoteModel.getStockDetail(apple.key).nameCN)
        } finally {
            // Stopped in finally so a failed wait does not leave the stub server running.
            server.stop()
        }
    }

    @Test
    fun stockDetailKeepsTheOvernightSupportTheServerReports() {
        val detail = """{"ret":0,"items":[{"symbol":"TSLA","market":"US","secType":"STK","latestPrice":251.05,"overnightSupported":true}]}"""
        LocalServer(mapOf("/US/stock_info/detail" to detail)).use { server ->
            Api.BASE_QUOTE_URL = server.url
            val tesla = IBContract("TSLA", "Tesla", Region.US)
            // The load reports through the event it is given, so the same event is passed to the
            // capture.
            val intent = captureBroadcast(Event.STOCK_DETAIL_DATA) { QuoteModel.loadStockDetailData(tesla, Event.STOCK_DETAIL_DATA) }
            assertTrue(IntentUtil.isSuccess(intent))
            // The flag must survive parsing and be kept in the stored detail for the contract's
            // key.
            assertTrue(QuoteModel.getStockDetail(tesla.key).overnightSupported)
        }
    }

    @Test
    fun alertsOfAContractComeFromTheAlertServer() {
        val alerts = """{"ret":0,"data":{"symbol":"AAPL","market":"US","secType":"STK","name":"Apple","timestamp":0,"totalSize":1,"page":0,"totalPage":1,"globalSwith":true,"item":[{"id":7,"alertType":1,"condition":{"threshold":150.0},"enable":true}]}}"""
        LocalServer(mapOf("/v1/stock/alerts/US/AAPL" to alerts)).use { server ->
            Api.BASE_ALERT_URL = server.url
            val reply = AlertModel.getQuoteAlerts(IBContract("AAPL", "Apple", Region.US)).await()
            // The alert id comes back as a Long, parsed from the first item of the reply's data.
            assertEquals(7L, reply.data!!.item!![0].id)
            // The client asks for the first page with a size of 500.
            assertTrue(server.requests[0].contains("page=0&size=500"))

            // The stock detail's alert entry opens the contract's alert page, which lists them.
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            StockDetailNavigations.startAlerts(host, IBContract("AAPL", "Apple", Region.US))
            // Robolectric does not launch started activities. The recorded intent is replayed into
            // AlertsActivity, shown without idling so the wait below does the idling.
            val page = Robolectric.buildActivity(AlertsActivity::class.java, shadowOf(host).nextStartedActivity).showWithoutIdle().get()
            val list = page.findViewById<RecyclerView>(com.quaroza.stockdetail.R.id.alerts_recycler_view)
            // Passes once the alerts page has fetched from the same local server and filled its
            // list.
            waitFor { list.adapter!!.itemCount > 0 }
        }
    }

    @Test
    fun warrantFilterBroadcastsTheBoundsOfTheFilter() {
        val filter = """{"ret":0,"topics":[{"page":0,"totalPage":1,"totalCount":1,"data":[],"bounds":{"issuerName":["BI"],"expireDate":["2026-12"],"maxStrike":600.0}}]}"""
        LocalServer(mapOf("/HK/warrant/filter/00700" to filter)).use { server ->
            Api.BASE_QUOTE_URL = server.url
            val intent = captureBroadcast(Event.WI_FILTER) {
                // Only the region code 5, the sort field strike, the paging values 0 and 20, and
                // the desc direction are set. Every optional filter criterion is null.
                OptionModel.loadWarrantByFilter(Event.WI_FILTER, "00700", 5, null, null, "strike", 0, 20, "desc", 0,
                        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
            }
            // The broadcast carries the raw reply as its message, and the test parses it back to
            // reach the first topic's bounds.
            val bounds = WarrantsFilterResult.fromJson(IntentUtil.extractMsg(intent)).topics[0].bounds!!
            assertEquals(listOf("BI"), bounds.issuerName)
            assertEquals(600.0, bounds.maxStrike, 0.0)
        }
    }

    @Test
    fun warrantFilterTakesTheOutstandingRatioInPercent() {
        val filter = """{"ret":0,"topics":[{"page":0,"totalPage":1,"totalCount":0,"data":[],"bounds":{"minOS":0.0,"maxOS":0.5}}]}"""
        // The warrant pages are for a signed-in user.
        AccountKernelModel.getInstance().logIn(AuthData().apply { accessToken = "tok"; uuid = "u1" })
        try {
            LocalServer(mapOf("/HK/warrant/filter/00700" to filter)).use { server ->
                Api.BASE_QUOTE_URL = server.url
                val host = Robolectric.buildActivity(Activity::class.java).setup().get()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
                // The chain page is started through the shared navigation helper, and the recorded
                // intent is replayed below, as in the alerts test.
                Navigations.startWIChain(host, IBContract("00700", "Tencent", Region.HK))
                val page = Robolectric.buildActivity(WarrantsChainPortraitActivity::class.java, shadowOf(host).nextStartedActivity).showWithoutIdle().get()
                val fragment = page.supportFragmentManager.findFragmentById(R.id.fragment_filter) as WarrantFilterFragment
                // Each call clicks the more button again and returns the first child of the
                // outstanding-ratio range editor in the newest dialog. Re-reading after reopening
                // therefore checks what the sheet rebuilds from the saved filter.
                fun openSheet(): EditText {
                    page.findViewById<View>(R.id.btn_more).performClick()
                    return ShadowDialog.getLatestDialog().findViewById<RangeEditor>(R.id.street_goods_ratio).getChildAt(0) as EditText
                }
                openSheet().setText("10")
                // Confirming is what copies the typed value into the fragment's filter parameters.
                ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
                // 10 % is the fraction 0.1 that the server's bounds are given in, and shows as 10 again.
                assertEquals("0.1", fragment.filterParam.minOS)
                assertEquals("10", openSheet().text.toString())
            }
        } finally {
            AccountKernelModel.getInstance().logOut(false)
        }
    }

    @Test
    fun shortSellingRankingIsSortedByTheChosenColumn() {
        val detail = """{"ret":0,"page":0,"totalPage":3,"items":[{"symbol":"00700","name":"Tencent","shortAmount":1.5E9}]}"""
        LocalServer(mapOf("/hkstock/short_selling/all_detail" to detail)).use { server ->
            Api.BASE_QUOTE_URL = server.url
            // The pair is the sort field and its direction, followed by the page and the page
            // size.
            val reply = HKShortModel.getAllDetails(Pair("shortAmount", "desc"), 0, 20).await()
            assertEquals("00700", reply.items[0].symbol)
            // The request must carry the chosen field and direction as query parameters.
            assertTrue(server.requests[0].contains("sortField=shortAmount&sortDir=desc"))
        }
    }

    @Test
    fun ipoCalendarShowsTheIpoCountOfEachMarket() {
        val panel = IpoCalendarPanel(RuntimeEnvironment.getApplication())
        // No server is involved. The completion handler is fed a successful intent whose message
        // already holds the counts per market.
        panel.onLoadIpoStocksCompleted(IntentUtil.makeIntent(Event.DISCOVERY_IPO_CALENDAR_STOCKS, true, """{"count":{"US":3,"HK":2,"CN":1}}"""))
        // Each market's label is expected to be the shared count format filled with that market's
        // number. The CN count is sent but not checked.
        assertEquals(ResourceUtil.getString(R.string.common_d_11, 3), panel.findViewById<TextView>(R.id.count_us).text.toString())
        assertEquals(ResourceUtil.getString(R.string.common_d_11, 2), panel.findViewById<TextView>(R.id.count_hk).text.toString())
    }

    @Test
    fun hkBrokerQueueIsBroadcastToTheOrderBook() {
        val brokers = """{"ret":0,"data":{"ask":[{"level":1,"brokers":["8577"]}],"bid":[]}}"""
        LocalServer(mapOf("/HK/stock_info/broker_ask_bid/00700" to brokers)).use { server ->
            Api.BASE_QUOTE_URL = server.url
            val intent = captureBroadcast(Event.STOCK_DETAIL_HK_ASK_BID_BROKERS) {
                // Only the symbol is passed. The result arrives solely as the broadcast captured
                // around the call.
                FundamentalModel.loadAskBidBrokerData("00700")
            }
            assertTrue(IntentUtil.isSuccess(intent))
            // The broker id from the first ask level must appear in the broadcast's message.
            assertTrue(IntentUtil.extractMsg(intent).contains("8577"))
        }
    }

    @Test
    fun ipoCalendarDotsEventDaysAndDisablesTheOthers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calendar = CalendarView(activity)
        activity.setContentView(calendar)
        // Today's date in yyyyMMdd is the key format for events and also for matching day views
        // below.
        val today = TimeUtil.toString(System.currentTimeMillis(), "yyyyMMdd")
        // One day gets two colours.
        calendar.addCalendarEvents(mapOf(today to arrayOf(Color.RED, Color.BLUE)))
        // Idling lets the calendar lay out its day views and apply the events.
        shadowOf(Looper.getMainLooper()).idle()

        // Walks the view tree depth first and collects every CheckedTextView as a day cell.
        fun dayViews(view: View): List<CheckedTextView> = when (view) {
            is CheckedTextView -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { dayViews(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The date of each day cell is read by reflection through a public getDate on the
        // library's DayView class.
        val getDate = Class.forName("com.prolificinteractive.materialcalendarview.DayView").getMethod("getDate").apply { isAccessible = true }
        // Keys each cell by its date string. If two cells share a date, associateBy keeps the last
        // one.
        val days = dayViews(calendar).associateBy { TimeUtil.toString((getDate.invoke(it) as CalendarDay).date.time, "yyyyMMdd") }
        val eventDay = days.getValue(today)
        assertTrue(eventDay.isEnabled)
        // The two colours of the event day are expected to end up as a single LineBackgroundSpan
        // on its text.
        assertEquals(1, (eventDay.text as Spanned).getSpans(0, eventDay.text.length, LineBackgroundSpan::class.java).size)
        // Every day without an event, in or out of the shown month, is expected to be disabled.
        assertTrue(days.filterKeys { it != today }.values.none { it.isEnabled })
    }
}
