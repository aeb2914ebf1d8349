package com.example.f_retail

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.ListView
import brokeragestub.BrokerageStubServer
import com.example.f_retail.wealth.ui.AssetHoldingsActivity
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.model.RouteModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.order.activity.PortfolioOrdersActivity
import com.quaroza.stock.order.activity.TBSGFundOrderDetailActivity
import com.quaroza.stock.pnl.PnlAnalysisShareActivity
import com.quaroza.hkBroker.activity.OrgnizationDetailActivity
import com.quaroza.hkshortAnalysis.HKShortAnalysisActivity
import com.quaroza.stockdetail.ui.activity.EarningEstimateActivity
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import io.flutter.host.DartSidePlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowSystemClock
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import com.quaroza.stockdetail.R as StockR

/**
 * The "TigerPlugins" jobs that read data, against the stand-in server of stubs/server and its data:
 * "initSdk" with the config-server setting pointing at it routes every service there.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TigerSdkDataTest {

    private lateinit var server: BrokerageStubServer
    private lateinit var dart: DartSidePlayer

    @get:Rule
    val temp = TemporaryFolder()

    @Before
    fun setUp() {
        startRetailApplication()
        server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)
        Api.setConfigUrlOnline(server.baseUrl())
        RetailApplication.activityList.clear()
        RetailApplication.pages.clear()
        dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(true, dart.invoke("TigerPlugins", "initSdk", mapOf("env" to "pro", "language" to "en_US")).value())
        waitFor { Api.BASE_QUOTE_URL == server.baseUrl() }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The SDK holds every request until its start is complete, 100 ms after the first page resumes. */
    private fun answer(method: String, arguments: Any?): Map<*, *> {
        val reply = dart.invoke("TigerPlugins", method, arguments)
        waitFor { reply.isAnswered }
        return reply.value() as Map<*, *>
    }

    @Test
    fun initSdkTakesTheServiceAddressesFromTheConfigServer() {
        assertEquals(server.baseUrl(), Api.BASE_BROKER_OAUTH_URL)
        assertTrue(RouteModel.isEnvReady())
    }

    @Test
    fun loginExchangesTheTokenForASession() {
        val reply = answer("login", mapOf("token" to "oauth-code"))

        assertEquals("1", reply["code"])
        assertEquals(true, reply["success"])
    }

    @Test
    fun searchStockListsTheStocksWhoseSymbolHoldsTheKeyWithTheirRegion() {
        val found = answer("searchStock", mapOf("market" to listOf("HK"), "searchKey" to "007"))["data"] as List<*>

        val only = found.single() as Map<*, *>
        assertEquals("00700", only["symbol"])
        assertEquals("HK", only["type"])
    }

    @Test
    fun briefDataOfOneSymbolAndOfAListCarryTheirQuotes() {
        val one = answer("getStockBriefData", mapOf("symbol" to "00700"))
        assertEquals("1", one["code"])
        assertEquals("00700", (one["data"] as Map<*, *>)["symbol"])
        assertEquals("318.400", (one["data"] as Map<*, *>)["latestPriceString"])

        val list = answer("fetchContractBriefInfo", mapOf("list" to listOf("AAPL", "00700")))["data"] as List<*>
        assertEquals(listOf("AAPL", "00700"), list.map { (it as Map<*, *>)["symbol"] })
        assertEquals(0.012, (list.first() as Map<*, *>)["changeRate"] as Double, 1e-3)
    }

    @Test
    fun lineChartDataIsTheDaysPriceLine() {
        val reply = answer("getStockLineChartData", mapOf("symbol" to "TSLA", "market" to "US"))

        assertEquals("1", reply["code"])
        assertEquals(251.05, (reply["data"] as List<*>).last() as Double, 1e-9)
    }

    @Test
    fun logoutEndsTheSession() {
        // Signed in directly: the SDK refuses a second sign-in within 6 s, and the clock starts
        // at the same time in each test.
        AccountKernelModel.getInstance().logIn(AuthData().apply { accessToken = "tok"; uuid = "u1" })
        assertTrue(AccountKernelModel.isLogIn())

        dart.invoke("TigerPlugins", "logout", null)
        assertFalse(AccountKernelModel.isLogIn())
    }

    /**
     * "stockDataList" opens the detail page of the symbol; once its quote is in, "getStockDetail"
     * answers the price. The page's chart posts itself until it has a width, so the main thread runs
     * here a bounded number of tasks at a time.
     */
    @Test
    fun stockDataListOpensTheDetailWhosePriceGetStockDetailAnswers() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dart.invoke("TigerPlugins", "stockDataList", mapOf("market" to "US", "withSymbol" to "AAPL"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(StockDetailPortraitWrapperActivity::class.java.name, intent.component!!.className)
        Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).showWithoutIdle()

        val end = System.currentTimeMillis() + 10_000
        var reply = dart.invoke("TigerPlugins", "getStockDetail", mapOf("symbol" to "AAPL"))
        while (!reply.isAnswered && System.currentTimeMillis() < end) {
            runMainLooperFor(Duration.ofMillis(20))
            Thread.sleep(20)
            reply = dart.invoke("TigerPlugins", "getStockDetail", mapOf("symbol" to "AAPL"))
        }
        assertEquals("195.42", ((reply.value() as Map<*, *>)["data"] as Map<*, *>)["cPrice"])
    }

    /** Signed in (the config answer's personalize rules come with it), "stockDataList" opens the symbol's stock page. */
    private fun stockPage(market: String, symbol: String): Activity {
        answer("login", mapOf("token" to "verify-token-7"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dart.invoke("TigerPlugins", "stockDataList", mapOf("market" to market, "withSymbol" to symbol))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).showWithoutIdle().get()
    }

    /** Taps the tab named [name] once the page shows it, then waits for the tab's sections to show [texts]. */
    private fun openTab(page: Activity, name: Int, texts: List<String>) {
        val tab = page.getString(name)
        waitFor { tab in shown(page.window.decorView) }
        tap(page, tab)
        waitFor { shown(page.window.decorView).containsAll(texts) }
    }

    /** Taps the shown text [text] where a user's finger would land: the clickable view that holds it. */
    private fun tap(page: Activity, text: String) {
        var v: View? = views(page.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }

    /** Taps the title row of the section [section] (its entry) and answers the page that it starts (page starts are a second apart at least). */
    private fun openEntry(page: Activity, section: Int): String? {
        runMainLooperFor(Duration.ofSeconds(1))
        page.findViewById<View>(section).findViewById<View>(StockR.id.layout_stock_detail_board_title).performClick()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
    }

    /** AAPL's Financials: the latest earnings' EPS, the income statement's revenue and the main business; its estimates open their page. */
    @Test
    fun stockPagesFinancialsTabShowsTheStatementsAndItsEstimatesOpenTheirPage() {
        val page = stockPage("US", "AAPL")
        openTab(page, StockR.string.common_financials, listOf("1.850", "Total revenue", "6.42%", "iPhone"))
        assertEquals(EarningEstimateActivity::class.java.name, openEntry(page, StockR.id.layout_earnings_estimate))
    }

    /** AAPL's estimates answer with a summary but no detail: the Financials tab still shows the statements, and the estimates card its unit. */
    @Test
    fun stockPagesFinancialsTabShowsTheStatementsWhenTheEstimatesHaveNoDetail() {
        server = server.restartOnCopiedData(temp.root.toPath()) { copy ->
            Files.write(copy.resolve("fundamental_finance_estimate_summary_AAPL_quarterly.json"), ("""{"ret": 0, "serverTime": 0, "msg": "", "data": {"currency": "USD", "updateTime": 1796947200000,""" +
                """ "summary": {"EPS": [{"year": 2025, "quarter": 1, "date": 1738281600000, "estimate": 2.35, "actual": 2.4}]}}}""").toByteArray())
        }

        val page = stockPage("US", "AAPL")
        openTab(page, StockR.string.common_financials, listOf("1.850", "Total revenue", "6.42%", "iPhone"))
        waitFor { shown(page.findViewById(StockR.id.layout_earnings_estimate), StockR.id.txt_unit).any { "USD" in it } }
    }

    /** 00700's Analysis: the brokers' holding changes, the institutions' ratings and the buy-backs; its short selling opens its page. */
    @Test
    fun stockPagesAnalysisTabShowsTheBrokersAndBuyBacksAndItsShortSellingOpensItsPage() {
        val page = stockPage("HK", "00700")
        openTab(page, StockR.string.common_analysis, listOf("HSBC Nominees", "CICC", "316.20"))
        assertEquals(HKShortAnalysisActivity::class.java.name, openEntry(page, StockR.id.hk_short_selling))
    }

    /** A broker's row in 00700's brokers' holding changes opens the broker's detail: its positions in the stock that the server lists under it. */
    @Test
    fun stockPagesAnalysisTabBrokerRowOpensTheBrokersPositions() {
        val page = stockPage("HK", "00700")
        openTab(page, StockR.string.common_analysis, listOf("HSBC Nominees"))
        runMainLooperFor(Duration.ofSeconds(1))
        tap(page, "HSBC Nominees")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val detail = Robolectric.buildActivity(OrgnizationDetailActivity::class.java, intent).showWithoutIdle().get()
        waitFor { shown(detail.window.decorView).containsAll(listOf("HSBC Nominees", "2026/12/10", "HSBC Broking Securities (Asia)", "8.12%", "Hang Seng Securities", "3.11%")) }
    }

    /**
     * "openAndroidPage" opens a portfolio section's orders page (its title's link); signed in, its
     * first tab lists the account's fund orders, a row each: name, time, side, amount, status.
     */
    @Test
    fun openAndroidPageShowsTheFundOrdersOfTheAccount() {
        val row = shown(fundOrders(fundOrdersPage()).getChildAt(0))
        assertEquals("Global Bond Fund A USD", row.first())
        assertTrue(row.containsAll(listOf("5,000.00 USD", "Filled")))
    }

    /**
     * A fund order's "order details" (in the actions that tapping its row opens) shows the order that the
     * server has under its id (orders_30017.json) and the coupon it used (fund_coupon_order_detail_30017.json).
     */
    @Test
    fun aFundOrdersDetailShowsTheOrderAndItsCoupon() {
        val orders = fundOrdersPage()
        fundOrders(orders).getChildAt(0).findViewById<View>(com.quaroza.stock.order.R.id.layout_item).performClick()
        val details = { fundOrders(orders).getChildAt(0).findViewById<View>(com.quaroza.stock.order.R.id.order_action_detail) }
        waitFor { details().isShown }
        details().performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(TBSGFundOrderDetailActivity::class.java, intent).showWithoutIdle().get()

        waitFor { shown(page.window.decorView).containsAll(listOf("5,000.00", "488.04", "10.245", "10.00 USD")) }
        assertTrue(shown(page.window.decorView, com.quaroza.stock.order.R.id.text_fund_name).single().endsWith("Global Bond Fund A USD"))
        assertEquals(listOf("Filled"), shown(page.window.decorView, com.quaroza.stock.order.R.id.text_status))
    }

    /**
     * A fund order paid through an automatic currency exchange (group_type AUTO_FOREX) lists the exchange
     * that the server associates with it: 1,000 USD sold for 1,350 SGD reads at 1.35 SGD a dollar.
     */
    @Test
    fun aFundOrdersDetailShowsItsCurrencySaleAtTheRateItFilledAt() {
        server = server.restartOnCopiedData(temp.root.toPath()) { copy ->
            val order = copy.resolve("orders_30017.json")
            Files.write(order, String(Files.readAllBytes(order)).replace("\"attrs\"", "\"group_type\": \"AUTO_FOREX\", \"attrs\"").toByteArray())
            Files.write(copy.resolve("orders_30017_associate.json"), ("""{"status": "ok", "ok": true, "timestamp": {now}, "data": [{"id": 30018, "symbol": "USD.SGD",""" +
                """ "market": "SG", "currency": "SGD", "action": "SELL", "order_type": "MKT", "total_quantity": 1000, "filled_quantity": 1000,""" +
                """ "filled_cash_amount": 1350.0, "avg_fill_price": 1.35, "status": "Filled", "created_at": 1765267200, "updated_at": 1765267200}]}""").toByteArray())
        }

        val orders = fundOrdersPage()
        fundOrders(orders).getChildAt(0).findViewById<View>(com.quaroza.stock.order.R.id.layout_item).performClick()
        val details = { fundOrders(orders).getChildAt(0).findViewById<View>(com.quaroza.stock.order.R.id.order_action_detail) }
        waitFor { details().isShown }
        details().performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(TBSGFundOrderDetailActivity::class.java, intent).showWithoutIdle().get()

        val rate = { shown(page.window.decorView, com.quaroza.stock.order.R.id.exchange_rate) }
        waitFor { rate().isNotEmpty() }
        assertEquals(listOf("1USD ~ 1.3500SGD"), rate())
    }

    /** Recreated (a rotation, say), the fund orders page still reloads its list on a search: the pager's restored page loads. */
    @Test
    fun theFundOrdersPageReloadsAfterItIsRecreated() {
        val controller = fundOrdersPageController()
        fundOrders(controller.get())
        controller.recreate()
        runMainLooperFor(Duration.ofSeconds(1))
        val page = controller.get()
        fundOrders(page)

        val search = views(page.window.decorView).first { it.id == com.quaroza.stock.order.R.id.search_input && it.isShown } as EditText
        search.setText("Global")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals("Global Bond Fund A USD", shown(fundOrders(page).getChildAt(0)).first())
    }

    /** The portfolio's orders page that "openAndroidPage" opens, signed in. */
    private fun fundOrdersPage(): PortfolioOrdersActivity = fundOrdersPageController().get()

    private fun fundOrdersPageController(): ActivityController<PortfolioOrdersActivity> {
        answer("login", mapOf("token" to "verify-token-7"))
        dart.invoke("TigerPlugins", "openAndroidPage", mapOf("searchKey" to PortfolioOrdersActivity::class.java.name))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(PortfolioOrdersActivity::class.java, intent).showWithoutIdle()
    }

    /** The fund tab's list, once its page is laid out and the server's orders are in above its load-more footer. */
    private fun fundOrders(page: PortfolioOrdersActivity): ListView {
        val list = { page.findViewById<ListView>(com.quaroza.stock.order.R.id.prl_portfolio) }
        waitFor { list()?.let { it.isShown && it.childCount > 1 } == true }
        return list()
    }

    /** "openAndroidPage" hands on string, number and flag extras only: the P&L share page opened so, with no period, comes up. */
    @Test
    fun openAndroidPageOpensThePnlSharePageWithoutItsExtras() {
        dart.invoke("TigerPlugins", "openAndroidPage", mapOf("searchKey" to PnlAnalysisShareActivity::class.java.name))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PnlAnalysisShareActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(PnlAnalysisShareActivity::class.java, intent).setup().get()
        assertTrue(page.window.decorView.isShown)
    }

    /** Dart answers the stock account's status, the amounts' visibility and the funds' total, as the host's Flutter side does. */
    @Test
    fun myPositionPagesStockTabShowsTheAccountInHkdAndEachHoldingsCost() {
        dart.answers["/wms/work/invest/info/status"] = mapOf("code" to "000000", "data" to mapOf("stockStatus" to "4"))
        dart.answers["getLocalStorage"] = "1"
        dart.answers["/trade/work/hold/assets/infos"] = mapOf("code" to "000000", "data" to mapOf("investTotalAsset" to "0", "currentHoldIncome" to "0"))
        answer("login", mapOf("token" to "oauth-code"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dart.invoke("TigerPlugins", "openMyPositionPage", mapOf("language" to "en", "selectTab" to "3"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(AssetHoldingsActivity::class.java, intent).showWithoutIdle().get()
        // The securities account's total, USD 52,730.50, at the asset answer's rate to HKD (7.81); each
        // holding at its average cost.
        waitFor { shown(page.window.decorView).contains("HK$411,825.20") }
        waitFor { shown(page.window.decorView).any { it.endsWith(" @180.25") } }
    }

    /**
     * Asked for the private-fund tab (4) while the holdings answer has no fund sections at all, the page
     * opens the tab with the most in it: the stock account's (its positions, USD 27,700 at 7.81), with
     * its holdings.
     */
    @Test
    fun myPositionPageAskedForPrivateFundsItHasNoneOfOpensTheStockTab() {
        dart.answers["/wms/work/invest/info/status"] = mapOf("code" to "000000", "data" to mapOf("stockStatus" to "4"))
        dart.answers["getLocalStorage"] = "1"
        dart.answers["/trade/work/hold/assets/infos"] = mapOf("code" to "000000", "data" to mapOf("investTotalAsset" to "0", "currentHoldIncome" to "0"))
        dart.answers["/trade/work/refresh/stock/asset"] = mapOf("code" to "000000", "data" to mapOf("grossPositionValue" to "216337"))
        answer("login", mapOf("token" to "oauth-code"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        dart.invoke("TigerPlugins", "openMyPositionPage", mapOf("language" to "en", "selectTab" to "4"))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(AssetHoldingsActivity::class.java, intent).showWithoutIdle().get()
        waitFor { shown(page.window.decorView).any { it.endsWith(" @180.25") } }
    }

    @Test
    fun unknownMethodsAreAnsweredNotImplemented() {
        assertTrue(dart.invoke("TigerPlugins", "noSuchMethod", null).isNotImplemented)
        assertTrue(dart.invoke("f_retail/sparta", "noSuchMethod", null).isNotImplemented)
    }
}
