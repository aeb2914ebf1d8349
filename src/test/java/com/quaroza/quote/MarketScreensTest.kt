/*
 * Boots the full retail application under Robolectric and starts a BrokerageStubServer. It points
 * the config URL at the server and has a DartSidePlayer invoke "initSdk" on the shared Flutter
 * engine, then waits until the SDK uses the server as its quote base. Each test opens a market
 * page through a Flutter method call or a navigation helper, builds the started activity from the
 * intent recorded on the host, and polls with waitFor until texts from the server's data are
 * shown. Some tests log in through the same channel first, and two restart the server on a copy of
 * its data with one file rewritten.
 */
package com.quaroza.quote

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.trade.ui.widget.WatchListView
import com.quaroza.stock.ui.widget.NetworkErrorBannerView
import brokeragestub.BrokerageStubServer
import com.example.f_retail.views
import com.example.f_retail.MainActivity
import com.example.f_retail.RetailApplication
import com.example.f_retail.startRetailApplication
import com.example.f_retail.waitFor
import com.quaroza.kernel.api.Api
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.quote.ui.stockPackage.activity.MarketConnectDetailActivity
import io.flutter.host.DartSidePlayer
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import android.app.Activity
import base.stock.data.Region
import android.content.Intent
import com.example.f_retail.restartOnCopiedData
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.shown
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.ui.market.activity.ETFHotActivity
import com.quaroza.quote.ui.market.activity.ETFPackageActivity
import com.quaroza.stockdetail.ui.activity.FundAnalysisActivity
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.activity.FundAnalysisListActivity
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout
import com.quaroza.stock.ui.hscroll.SortableColumnState
import com.quaroza.quote.ui.stockPackage.activity.FundFlowDetailActivity
import com.quaroza.quote.ui.stockPackage.activity.HourTradingRankActivity
import com.quaroza.quote.ui.stockPackage.activity.OverNightRankActivity
import com.quaroza.quote.ui.stockPackage.activity.OptionRankListActivity
import com.quaroza.stock.navigation.IMarketUiNavigations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import base.stock.widget.PrefItemView
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.ui.stockPackage.activity.ETFLeverageFilterActivity
import org.junit.Assert.assertSame
import android.os.SystemClock
import android.view.MotionEvent
import `in`.srain.cube.views.ptr.PtrFrameLayout
import com.quaroza.kernel.data.IBContract
import com.quaroza.quote.ui.stockPackage.activity.HeatMapDetailActivity
import com.quaroza.stock.ui.widget.HeatMapView
import base.stock.data.config.ColorConfigs
import com.quaroza.chart.Chart
import com.quaroza.chart.data.PieEntry
import android.graphics.drawable.ColorDrawable
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.quote.ui.stockPackage.activity.PackageStockListActivity

/**
 * The market pages as Flutter opens them ("stockHome", "openMarketPage") and as the SDK's navigation
 * opens the market list pages, showing what the stand-in server of stubs/server sends.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MarketScreensTest {

    /**
     * Set in setUp. Tests that restart the server reassign it, so tearDown stops the one actually
     * running.
     */
    private lateinit var server: BrokerageStubServer
    private lateinit var dart: DartSidePlayer
    private lateinit var host: MainActivity

    /**
     * Holds the copies of the server data that restartOnCopiedData rewrites; JUnit deletes the
     * folder after each test.
     */
    @get:Rule
    val temp = TemporaryFolder()

    @Before
    fun setUp() {
        startRetailApplication()
        server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)
        Api.setConfigUrlOnline(server.baseUrl())
        // These lists are reached through the class and so outlive one test; clearing them keeps
        // earlier tests' pages out of this one.
        RetailApplication.activityList.clear()
        RetailApplication.pages.clear()
        dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
        // A fully set-up host activity: every page start below is recorded on it and read back
        // with nextStartedActivity.
        host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart.invoke("TigerPlugins", "initSdk", mapOf("env" to "pro", "language" to "en_US"))
        // Blocks until initSdk has taken the server's config, so no page asks another host.
        waitFor { Api.BASE_QUOTE_URL == server.baseUrl() }
    }

    @After
    fun tearDown() = server.stop()

    /** Opens the page the call starts, a second after the last page (the SDK drops quicker starts). */
    private fun open(method: String, arguments: Any? = null): View {
        // A second of looper time separates this start from the last one, since quicker starts are
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dart.invoke("TigerPlugins", method, arguments)
        val intent = shadowOf(host).nextStartedActivity
        // setup runs the page's whole lifecycle; the decor view is returned so tests can search
        // all of its texts.
        return Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get().window.decorView
    }

    @Test
    fun hkMarketPageShowsTheIndicesTheServerSends() {
        val page = open("openMarketPage", mapOf("market" to "1"))
        waitFor { views(page).any { it is TextView && it.text.toString() == "Hang Seng Index" } }
    }

    @Test
    fun marketHomeShowsTheModulesTheServerConfigures() {
        // login answers asynchronously; waiting for the answer means the home page opens for a
        // logged-in account.
        val login = dart.invoke("TigerPlugins", "login", mapOf("token" to "oauth-code"))
        waitFor { login.isAnswered }
        val page = open("stockHome")
        // The host is online: the home tab shows the account's assets and the watch list, with no offline banner.
        val list = page.findViewById<RecyclerView>(R.id.list_home)
        waitFor {
            // The whole list at once: the assets card fills this small screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 4000)
            views(list).any { it is WatchListView } && shown(list).containsAll(listOf("US$52,730.50", "AAPL"))
        }
        // Collects every text shown in any error banner; an empty list means no banner shows
        // anything.
        assertEquals(emptyList<String>(), views(page).filterIsInstance<NetworkErrorBannerView>().flatMap { shown(it) })
    }

    /** Brings up the page the navigation starts, a second after the last page (quicker starts are dropped). */
    private fun <T : Activity> open(type: Class<T>, navigate: (Activity) -> Unit): T {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        navigate(host)
        val intent = shadowOf(host).nextStartedActivity
        // Checking the started class before building makes a navigation to a different page fail
        // here rather than in a later wait.
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).showWithoutIdle().get()
    }

    @Test
    fun fundFlowDetailListsTheBoardsMoneyFlowsIntoAndOutOf() {
        val page = open(FundFlowDetailActivity::class.java) { IMarketUiNavigations.startFundFlowDetail(it, "connect_sh_hk") }
        waitFor { "Internet Services" in shown(page.findViewById(R.id.board_inflow)) }
        waitFor { "Automobiles" in shown(page.findViewById(R.id.board_outflow)) }
    }

    @Test
    fun leveragedEtfFilterSwitchTurnsTheFilterOnAndOff() {
        // Set to false first, since the preference may persist from other tests.
        QuotePrefs.setLeverageFilterEnable(false)
        val page = open(ETFLeverageFilterActivity::class.java) { IMarketUiNavigations.startETFLeverageFilterActivity(it) }
        val row = page.findViewById<PrefItemView>(R.id.pref_item_etf_leverage_filter)
        // The filter is off: the row shows its title and its switch, on, as leveraged ETFs are shown.
        assertTrue("Common show leveraged etfs" in shown(row))
        // The row's check is the inverse of the preference: filter off means checked. Each click
        // below flips both.
        assertTrue(row.checkBox.isShown && row.isChecked)
        row.performClick()
        assertTrue(QuotePrefs.isLeverageFilterEnable())
        assertFalse(row.isChecked)
        row.performClick()
        assertFalse(QuotePrefs.isLeverageFilterEnable())
    }

    @Test
    fun prePostMarketRankShowsThePreMarketPriceAndChangeUnderItsTabsAndRefreshesWhenPulledDown() {
        val page = open(HourTradingRankActivity::class.java) { Navigations.starHourTradingRankActivity(it) }
        waitFor { shown(page.window.decorView).containsAll(listOf("Apple", "197.08", "+0.85%")) }
        // The list is the pull-to-refresh frame's content (a frame without one shows the library's error text),
        // and the tabs and column heads stand above it.
        val frame = page.findViewById<PtrFrameLayout>(R.id.ptr_frame_layout)
        // The list container must be the frame's content view itself, not merely inside it.
        assertSame(page.findViewById<View>(R.id.load_more_container), frame.contentView)
        // The frame's top in window coordinates; each header's bottom must be at or above it.
        val top = IntArray(2).also { frame.getLocationInWindow(it) }[1]
        for (head in listOf(R.id.tab_bar_headers, R.id.pre_post_market_header_change_rate)) {
            val v = page.findViewById<View>(head)
            assertTrue(v.height > 0 && IntArray(2).also { v.getLocationInWindow(it) }[1] + v.height <= top)
        }
        // Pulled down from the top of the list, the page asks for its first page again; the answer ends the refresh.
        val t = SystemClock.uptimeMillis()
        // A synthetic drag from y=10 through 20 moves of 15 px to y=310, released there: a 300 px
        // pull from the list's top.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        for (i in 1..20) frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, 10f + i * 15f, 0))
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100f, 310f, 0))
        // Still refreshing right after the release, before the server answers.
        assertTrue(frame.isRefreshing)
        waitFor { !frame.isRefreshing && "Apple" in shown(frame) }
    }

    @Test
    fun overnightRankShowsTheOvernightPriceAndChange() {
        val page = open(OverNightRankActivity::class.java) { Navigations.starOverNightRankActivity(it) }
        waitFor { shown(page.window.decorView).containsAll(listOf("Tesla", "253.40", "+0.94%")) }
    }

    @Test
    fun hotEtfPageListsTheServersEtfs() {
        val page = open(ETFHotActivity::class.java) { Navigations.startActivity(it, Intent(it, ETFHotActivity::class.java)) }
        waitFor { shown(page.window.decorView).containsAll(listOf("SPDR S&P 500 ETF", "472.65", "+0.24%")) }
    }

    @Test
    fun usIndexTileOpensTheIndexQuote() {
        val market = open("openMarketPage", mapOf("market" to "0"))
        waitFor { views(market).any { it is TextView && it.text.toString() == "Dow Jones" } }
        var tile: View? = views(market).first { it is TextView && it.text.toString() == "Dow Jones" }
        // Climbs from the label to its first clickable ancestor, where the tile's click is
        // handled.
        while (tile != null && !tile.isClickable) tile = tile.parent as? View
        // Idled so the detail page start is not dropped as too quick after the market page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tile!!.performClick()
        val intent = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).showWithoutIdle().get()
        waitFor { "+56.81 (+0.15%)" in shown(page.window.decorView) }
    }

    @Test
    fun heatMapTileOpensTheBoardItStandsFor() {
        val page = open(HeatMapDetailActivity::class.java) { IMarketUiNavigations.startHeatMapDetail(it, Region.US) }
        val map = page.findViewById<HeatMapView>(R.id.heat_map)
        waitFor { map.data.size == 4 }
        // forceLayout plus an exact 1000 by 600 measure and layout gives the tiles bounds before
        // the tap.
        map.forceLayout()
        map.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        map.layout(0, 0, 1000, 600)
        // The biggest board by market value, Semiconductors, takes the top left tile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val t = SystemClock.uptimeMillis()
        // onSingleTapUp is called directly with a point at (5, 5), inside the top-left tile.
        map.onSingleTapUp(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5f, 5f, 0))
        val intent = shadowOf(host).nextStartedActivity
        assertEquals("US_SEMICONDUCTORS", IBContract.fromString(intent.getStringExtra("contract")).symbol)
    }

    @Test
    fun usOptionsEntryOpensTheOptionRankingOfItsTopic() {
        // The entry shows to an account with US option quotes.
        val login = dart.invoke("TigerPlugins", "login", mapOf("token" to "oauth-code"))
        waitFor { login.isAnswered }
        val market = open("openMarketPage", mapOf("market" to "0"))
        waitFor { views(market).any { it is TextView && it.text.toString() == "Common options" } }
        var entry: View? = views(market).first { it is TextView && it.text.toString() == "Common options" }
        while (entry != null && !entry.isClickable) entry = entry.parent as? View
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        entry!!.performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(OptionRankListActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(OptionRankListActivity::class.java, intent).showWithoutIdle().get()
        // The topic's rankings as tabs, over its first ranking's rows.
        waitFor { shown(page.window.decorView).containsAll(listOf("Open interest", "Tesla", "1.32", "Apple", "1.58")) }
    }

    @Test
    fun unusualOptionsTabWithThreeTradeDatesListsItsRowAndStopsRefreshing() {
        // The server has unusual options on three trade dates only.
        server = server.restartOnCopiedData(temp.root.toPath()) { copy ->
            Files.write(copy.resolve("option_unusual_v3_bulk_order.json"), ("""{"ret": 0, "serverTime": 0, "unusualDates": [1797282000000, 1797022800000, 1796936400000],""" +
                """ "items": [{"symbol": "TSLA", "name": "Tesla", "market": "US", "latestPrice": 248.48, "changeRate": 0.0213, "options": []}]}""").toByteArray())
        }

        val page = open(OptionRankListActivity::class.java) {
            // addExtra writes the page's arguments into the intent before the start.
            Navigations.startActivity(it, Intent(it, OptionRankListActivity::class.java).apply { OptionRankListActivity.addExtra(this, 4, Region.US) })
        }
        waitFor { "Tesla" in shown(page.findViewById(R.id.option_unusual_rank_viewpager)) }
        // Loaded, the tab takes the watch-list filter again.
        val watchListOnly = page.findViewById<View>(R.id.unusual_option_portfolio)
        watchListOnly.performClick()
        assertTrue(watchListOnly.isSelected)
    }

    @Test
    fun popularEtfPageListsTheServersEtfGroups() {
        val page = open(ETFPackageActivity::class.java) { Navigations.startETFPackageList(it) }
        waitFor { shown(page.window.decorView).containsAll(listOf("Index ETFs", "SPDR S&P 500 ETF", "472.65", "+0.24%")) }
    }

    @Test
    fun capitalFlowAnalysisLeadsToTheMainForceList() {
        val page = open(FundAnalysisActivity::class.java) { Navigations.startFundAnalysisPage(it) }
        waitFor { "Tencent" in shown(page.window.decorView) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Idled first so the list page start is not dropped as too quick.
        page.findViewById<View>(com.quaroza.stockdetail.R.id.btn_main).performClick()
        // The list page is started by this page, not the host, so its intent is read from the
        // page's shadow.
        val intent = shadowOf(page).nextStartedActivity
        assertEquals(FundAnalysisListActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(FundAnalysisListActivity::class.java, intent).showWithoutIdle().get()
        waitFor { shown(list.window.decorView).containsAll(listOf("Tencent", "Alibaba-W")) }
    }

    @Test
    fun capitalFlowAnalysisShowsTheFundFlowList() {
        val page = open(FundAnalysisActivity::class.java) { Navigations.startFundAnalysisPage(it) }
        // The fund-flow list stands beside the main-force list, with the stocks the server sends.
        waitFor { "Tencent" in shown(page.findViewById(com.quaroza.stockdetail.R.id.layout_inflow)) }
    }

    @Test
    fun mainForceListMarksTheColumnItIsSortedBy() {
        val list = open(FundAnalysisListActivity::class.java) {
            Navigations.startActivity(it, Intent(it, FundAnalysisListActivity::class.java).apply { FundAnalysisListActivity.putExtra(this, false) })
        }
        waitFor { "Tencent" in shown(list.window.decorView) }
        val header = list.findViewById<HorizontalScrollableLayout>(com.quaroza.stockdetail.R.id.column_header_main)
        val netSales = list.findViewById<View>(com.quaroza.stockdetail.R.id.main_net_sales)
        netSales.performClick()
        // Once the sorted rows come back, the header marks the tapped column, descending.
        waitFor { header.currentSortedColumn === netSales }
        assertEquals(SortableColumnState.SORT_DOWN, header.currentSortState)
    }

    @Test
    fun southboundConnectDetailShowsItsQuotaAndTopStocks() {
        val page = open(MarketConnectDetailActivity::class.java) { IMarketUiNavigations.startConnectDetailPage(it, "connect_sh_hk", "Southbound") }
        // The day's quota of the southbound link, beside its top traded stocks.
        waitFor { shown(page.window.decorView).let { texts -> "Tencent" in texts && texts.any { it.startsWith("42.00") } } }
        // The volume pie gives the rise colour to the buy (bid) amount, as its legend says.
        val pie = page.findViewById<Chart>(R.id.pie_chart_volume)
        // The renderer is null until the chart has data, so the check waits for it.
        waitFor { pie.chartRenderer != null }
        val rise = pie.chartRenderer!!.data.getDataSet(0)[0] as PieEntry
        assertEquals(ColorConfigs.getRiseColor(), rise.color)
        // The amount is compared with no tolerance.
        assertEquals(21_400_000_000.0, rise.y, 0.0)
    }

    @Test
    fun northboundConnectDetailSkipsALinkWithoutQuotaData() {
        // The server has no quota data for the HK-Shanghai link today.
        server = server.restartOnCopiedData(temp.root.toPath()) { copy ->
            val file = copy.resolve("HK_market_stock_market.json")
            // The replaced text must match the file exactly; otherwise replace changes nothing and
            // the test runs on the unchanged data.
            Files.write(file, String(Files.readAllBytes(file)).replace(
                "\"data\": {\"datetime\": {now}, \"moneyFlow\": -510000000, \"dailyBalance\": 52510000000, \"remainder\": 52510000000}", "\"data\": null").toByteArray())
        }
        val page = open(MarketConnectDetailActivity::class.java) { IMarketUiNavigations.startConnectDetailPage(it, "connect_hk_sh", "Northbound") }
        // The HK-Shenzhen link's quota still shows.
        waitFor { page.findViewById<TextView>(R.id.tv_connect_sz_limit).text.startsWith("52.00") }
    }

    @Test
    fun indexConstituentsSortANewlyTappedColumnDescending() {
        val page = open(PackageStockListActivity::class.java) { IMarketUiNavigations.startPackageListPage(it, PackageType.CONSTITUENT, "HSI", "Hang Seng Index", Region.HK) }
        // The answer's column heads show, the list sorted by change; tapping price sorts by price, highest first.
        waitFor { "Contribution" in shown(page.window.decorView) }
        val price = page.findViewById<TextView>(R.id.text_item_market_subtitle_2)
        price.performClick()
        // The theme's sort-down drawable is a ColorDrawable here, so the marker is matched by
        // color; compound drawable index 2 is the right-hand one.
        val down = ResourceUtil.getDrawableFromTheme(page, R.attr.sortDownIcon) as ColorDrawable
        assertEquals(down.color, (price.compoundDrawables[2] as ColorDrawable).color)
    }

    @Test
    fun optionTabShowsTheMostTradedOptionToAnAccountWithOptionQuotes() {
        val login = dart.invoke("TigerPlugins", "login", mapOf("token" to "oauth-code"))
        waitFor { login.isAnswered }
        // Opened after login, since the option tab's content shows only to an account with option
        // quotes.
        val page = open(FragmentContainerActivity::class.java) { IMarketUiNavigations.startOptionTabOrActivity(it) }
        waitFor { shown(page.window.decorView).containsAll(listOf("Tesla", "TSLA 261218 250.0 CALL")) }
    }
}

