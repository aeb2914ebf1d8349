package com.quaroza.stock

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.SegType
import base.stock.tiger.trade.network.api.TradeApi
import brokeragestub.BrokerageStubServer
import com.example.f_retail.views
import com.example.f_retail.runMainLooperFor
import com.example.f_retail.shown
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.waitFor
import base.stock.data.Region
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.data.IBContract
import base.stock.data.ChartPeriod
import com.quaroza.common.ChartDataContainer
import com.quaroza.quote.model.QuoteModelKt
import com.quaroza.stockdetail.ui.activity.StockFinanceActivity
import com.quaroza.stockdetail.ui.activity.CompanyProfileActivity
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.auth.data.SDKSignInRequest
import com.quaroza.auth.model.AuthBrokerModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.WatchlistModel
import com.quaroza.portfolio.ui.PortfolioTitle
import com.quaroza.portfolio.ui.setting.CustomDataItemActivity
import com.quaroza.portfolio.ui.setting.PortfolioModifyColumnFragment
import com.quaroza.portfolio.ui.WatchListFragment
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.order.activity.OmnibusOrderDetailActivity
import com.quaroza.stock.order.activity.OmnibusOrdersActivity
import com.quaroza.stock.order.adapter.OrderAllAdapter
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.stock.ui.search.SearchStockActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.nio.file.Paths
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit
import base.stock.tools.TimeUtil

/** The stock part's screens, each opened as the program opens it and fed by the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StockJobsTest {

    private lateinit var server: BrokerageStubServer
    private lateinit var from: Activity
    private val pages = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)
        Api.BASE_QUOTE_URL = server.baseUrl()
        QuoteApi.update()
        // Requests wait for the first page, and page starts for a second after it.
        from = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @After
    fun tearDown() {
        // Closed pages let go of the models' listeners (the watch list's quote listener is static).
        pages.forEach { it.pause().stop().destroy() }
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /** Signs in to the server's account (an omnibus one) as the SDK's sign-in (TigerSDKConfig) does. */
    private fun signIn() {
        Api.BASE_BROKER_OAUTH_URL = server.baseUrl()
        Api.BASE_OMNIBUS_TRADE_URL = server.baseUrl()
        TradeApi.update()
        val data = AuthBrokerModel._SDKSignIn(SDKSignInRequest("code")).get(10, TimeUnit.SECONDS).data!!
        AccountKernelModel.onLogInSuccess(data, LoginType.PHONE, null, null, null, null)
        KernelService.getTradeService().updateAuthData(AccountKernelModel.getInstance().getAuthData())
    }

    /** The page a call starts, brought up as the system would. */
    private fun <T : Activity> opened(cls: Class<T>, call: (Activity) -> Unit): T {
        call(from)
        val intent: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).showWithoutIdle().also { pages.add(it) }.get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    @Test
    fun searchListsTheServersSuggestionsForTheTypedSymbol() {
        val page = opened(SearchStockActivity::class.java) { Navigations.startSearchStockActivity(it) }
        page.findViewById<EditText>(R.id.edit_ab_search_stock).setText("00700")
        val list = page.findViewById<ListView>(R.id.list_search_stock)
        // The page lists Hong Kong stocks only: the one HK suggestion, above the clear-history footer.
        waitFor { list.adapter.count > 1 }
        val row = list.adapter.getView(0, null, list)
        val shown = listOf(R.id.text_search_stock_code, R.id.text_search_stock_name).map { row.findViewById<TextView>(it).text.toString() }
        assertEquals(setOf("00700", "Tencent"), shown.toSet())
        assertEquals(2, list.adapter.count)
    }

    @Test
    fun theWatchListShowsTheServersQuotes() {
        // The list as its page (WatchListGroupWrapperFragment) holds it: with the column titles read first.
        WatchlistModel.initWatchlistTitles()
        val page = opened(FragmentContainerActivity::class.java) { FragmentContainerActivity.start(it, WatchListFragment::class.java) }
        val list = page.findViewById<RecyclerView>(R.id.list_portfolio)
        // The server's stocks above the list's footer, each with its change since the previous close.
        waitFor { list.adapter!!.itemCount > 1 }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val row = list.getChildAt(0)
        val shown = listOf(R.id.txt_symbol, R.id.txt_name, R.id.text_price_change_ratio).map { row.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("AAPL", "Apple", "+1.20%"), shown)
    }

    @Test
    fun theColumnSettingsResetShowsTheDefaultColumnsAfterTheirViewIsBuiltAgain() {
        // Volume is left out of the shown columns; the defaults show it.
        PortfolioPrefs.setAllPortfolioTitles(PortfolioTitle.defaultTitles.onEach { if (it.titleText == "volume") it.isChecked = false })
        val page = Robolectric.buildActivity(CustomDataItemActivity::class.java).setup().also { pages.add(it) }.get()
        val columns = page.supportFragmentManager.findFragmentById(R.id.data_item_container) as PortfolioModifyColumnFragment
        page.supportFragmentManager.beginTransaction().detach(columns).commitNow()
        page.supportFragmentManager.beginTransaction().attach(columns).commitNow()
        val added = page.findViewById<ListView>(R.id.list_added)
        assertEquals(PortfolioTitle.defaultTitles.count { it.isChecked } - 2, added.adapter.count)
        columns.reset()
        assertEquals(PortfolioTitle.defaultTitles.count { it.isChecked } - 1, added.adapter.count)
    }

    /** The orders page as startOrders opens it, for the server's account. */
    private fun ordersPage(): OmnibusOrdersActivity {
        signIn()
        return opened(OmnibusOrdersActivity::class.java) { IOrderNavigations.startOrders(it, SegType.SEC) }
    }

    private fun lists(page: Activity) = views(page.window.decorView).filterIsInstance<ListView>().filter { it.isShown }

    /** The shown view with that text, once it is there. */
    private fun find(root: () -> View, text: String): TextView {
        waitFor { views(root()).any { it is TextView && it.isShown && it.text.toString() == text } }
        return views(root()).first { it is TextView && it.isShown && it.text.toString() == text } as TextView
    }

    /** Taps a text as a user does: its nearest clickable holder takes the click. */
    private fun tap(root: () -> View, text: String) {
        // A user's pause between taps: the pages drop a tap that follows the last one too fast.
        runMainLooperFor(Duration.ofSeconds(1))
        var v: View = find(root, text)
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /** The popup window on top (the filter bar's choices). */
    private fun popup(): View = android.view.WindowManagerGlobal.getInstance().windowViews.last { it.javaClass.name.contains("Popup") }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun theOrdersListShowsTheServersOrders() {
        val page = ordersPage()
        // The page opens on its filled tab, which lists what the server answers for that status
        // (orders.json): the filled Apple buy, not the open Tesla one.
        fun shown() = lists(page).mapNotNull { (it.adapter as? HeaderViewListAdapter)?.wrappedAdapter }.firstOrNull { it.count > 0 }
        waitFor { shown() != null }
        val order = shown()!!.getItem(0) as Order
        assertEquals(listOf("AAPL", 880002L, 1), listOf(order.symbol, order.orderId, shown()!!.count))
        // Its row is laid out below the filter bar: the list has room for rows.
        waitFor { lists(page).any { "Apple" in com.example.f_retail.shown(it) } }
    }

    @Test
    fun theStatusFilterOpensTheOpenOrdersWhoseRowShowsItsActions() {
        val page = ordersPage()
        tap({ page.window.decorView }, string(R.string.common_filled))
        // The status choices drop down below the filter bar; the open ones list the Tesla buy.
        tap(::popup, string(R.string.mobile_comm_common_pending))
        tap({ page.window.decorView }, "Tesla")
        // A tap on the row shows its actions, each with its word, side by side.
        val detail = find({ page.window.decorView }, string(R.string.common_order_details))
        waitFor { detail.width > 0 }
        assertEquals(R.id.order_action_detail, detail.id)
        tap({ page.window.decorView }, detail.text.toString())
        assertEquals(OmnibusOrderDetailActivity::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)
    }

    @Test
    fun theDateFilterShowsTheRangeOnItsWheels() {
        val page = ordersPage()
        val start = Calendar.getInstance().apply { add(Calendar.YEAR, -1) }
        tap({ page.window.decorView }, string(R.string.mobile_comm_common_date))
        // The range's start (a year ago) above its year, month and day wheels, and the confirm button.
        find(::popup, TimeUtil.toString(start.timeInMillis, "yyyy/MM/dd"))
        val years = popup().findViewById<RecyclerView>(R.id.fromYearScroll)
        waitFor { years.height > 0 && start.get(Calendar.YEAR).toString() in com.example.f_retail.shown(years) }
        tap(::popup, string(R.string.mobile_comm_common_confirm))
        waitFor { android.view.WindowManagerGlobal.getInstance().windowViews.none { it.javaClass.name.contains("Popup") } }
    }

    @Test
    fun theBatchCancelKeepsTheOpenOrdersListedWithTheirCheckBoxes() {
        val page = ordersPage()
        tap({ page.window.decorView }, string(R.string.common_filled))
        tap(::popup, string(R.string.mobile_comm_common_pending))
        tap({ page.window.decorView }, string(R.string.common_cancel_orders))
        // The batch cancel bar sits below the list, which keeps its rows, each with its check box.
        fun box() = views(page.window.decorView).firstOrNull { it.id == R.id.checkbox_select_item && it.isShown }
        waitFor { (box()?.width ?: 0) > 0 && box()!!.height > 0 }
        val box = box()!!
        assertEquals("Tesla", (box.parent as View).findViewById<TextView>(R.id.text_order_item_name).text.toString())
    }

    @Test
    fun theSearchFieldNarrowsTheAllTabToTheTypedSymbolWhoseRowShowsItsActions() {
        val page = ordersPage()
        tap({ page.window.decorView }, string(R.string.common_filled))
        tap(::popup, string(R.string.mobile_comm_common_all))
        fun all() = lists(page).mapNotNull { (it.adapter as? HeaderViewListAdapter)?.wrappedAdapter as? OrderAllAdapter }.singleOrNull()
        fun symbols() = all()?.let { a -> (0 until a.count).map { a.getItem(it)!!.symbol } }
        waitFor { symbols()?.size == 3 }
        val search = page.findViewById<EditText>(R.id.search_input)
        search.setText("TSL")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // The server answers the orders whose symbol starts so (the request's symbol_prefix).
        waitFor { symbols() == listOf("TSLA") }
        tap({ page.window.decorView }, "Tesla")
        val quote = find({ page.window.decorView }, string(R.string.mobile_comm_common_quote))
        waitFor { quote.width > 0 }
    }

    @Test
    fun financePageShowsTheStatementTheStockDetailAsksFor() {
        val page = opened(StockFinanceActivity::class.java) {
            StockDetailNavigations.startStockFinancePage(it, IBContract("AAPL", "Apple", Region.US), "income")
        }
        waitFor { shown(page.window.decorView).containsAll(listOf("Total revenue", "416.16B")) }
    }

    @Test
    fun companyProfileShowsTheServersProfileAndDetails() {
        val page = opened(CompanyProfileActivity::class.java) {
            IQuoteNavigations.startCompanyProfilePage(it, IBContract("AAPL", "Apple", Region.US))
        }
        // Each row beside its label: the year the company was founded.
        waitFor { shown(page.window.decorView).containsAll(listOf("Apple Inc.", string(R.string.common_year_founded), "1976")) }
    }

    @Test
    fun preMarketChartHoldsTheSessionBeforeTheOpen() {
        val aapl = IBContract("AAPL", "Apple", Region.US)
        QuoteModelKt.loadPrePostHourMinData(aapl, ChartPeriod.preHourMinute, 0, true)
        // One point a minute from 04:00 to 09:30, in the hour-trading container.
        waitFor { ChartDataContainer.getHourTradingInstance().getTimeData(aapl, ChartPeriod.preHourMinute)?.entries?.size == 330 }
    }
}

