package com.quaroza.stock.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.SecType
import base.stock.trade.ui.placeorder.PlaceOrderLiteActivity
import com.example.f_retail.MainActivity
import com.quaroza.action.ui.activity.CompanyActionActivity
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.ipocalendar.IpoCalendarActivity
import com.quaroza.portfolio.ui.SearchPortfolioActivity
import com.quaroza.quote.ui.stockPackage.activity.OverNightRankActivity
import com.quaroza.portfolio.ui.setting.EditPortfolioActivity
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.order.activity.OrderDetailActivity
import com.quaroza.stock.order.activity.OrdersActivity
import com.quaroza.stock.order.activity.TBSGFundTradeLogActivity
import com.quaroza.stock.ui.FragmentContainerActivity
import com.quaroza.stock.ui.InnerBrowser
import com.quaroza.stock.ui.search.SearchStockActivity
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The SDK's navigation as the program's start registers it (SimpleModuleApp: Navigations and the module navigations). */
@RunWith(RobolectricTestRunner::class)
class NavigationImplTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        nextTap()
    }

    /** Navigations drops a page start within 800 ms of the last one: each call comes a second later. */
    private fun nextTap() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    @Test
    fun eachNavigationCallOfThePluginsAndScreensOpensItsScreen() {
        val aapl = IBContract("AAPL", "US")
        val calls: List<Pair<Class<*>, (Activity) -> Unit>> = listOf(
            // The Flutter plugin's calls: "startOrders"/"popVC", "stockDataList", "openTigerDebugPage", the trade button.
            OrdersActivity::class.java to { a -> IOrderNavigations.startOrders(a, SegType.SEC) },
            StockDetailPortraitWrapperActivity::class.java to { a -> IQuoteNavigations.startStockDetail(a, aapl) },
            FragmentContainerActivity::class.java to { a -> TTSDKNavigations.openSelfServiceProblemHelperPage(a) },
            PlaceOrderLiteActivity::class.java to { a -> TTSDKNavigations.openSecurityTradingPage(a) },
            // The screens' calls: order detail, search, watch-list edit and search, company actions, main screen.
            OrderDetailActivity::class.java to { a -> TTSDKNavigations.openOrderDetailPage(a, "880001") },
            SearchStockActivity::class.java to { a -> Navigations.startSearchStockActivity(a) },
            EditPortfolioActivity::class.java to { a -> Navigations.startEditPortfolioPage(a, PortfolioGroupType.US) },
            SearchPortfolioActivity::class.java to { a -> Navigations.startSearchPortfolioPage(a, "0", "All") },
            CompanyActionActivity::class.java to { a -> Navigations.startCompanyActionPage(a, aapl, "ALL") },
            InnerBrowser::class.java to { a -> Navigations.startInnerBrowser(a, "https://example.org/help") },
            MainActivity::class.java to { a -> Navigations.startMain(a) },
            // The module navigations' providers: the market page's IPO entry, the overnight rank entry, the fund holdings' trade record.
            IpoCalendarActivity::class.java to { a -> IDiscoveryNavigations.startIpoCalendarActivity(a, IpoCalendarActivity.TAB_US) },
            OverNightRankActivity::class.java to { a -> Navigations.starOverNightRankActivity(a) },
            TBSGFundTradeLogActivity::class.java to { a -> IFundNavigations.startTBSGFundTradeRecordPage(a) },
        )
        val landed = calls.map { (_, call) ->
            call(activity)
            nextTap()
            shadowOf(app).nextStartedActivity?.component?.className
        }
        assertEquals(calls.map { it.first.name }, landed)
    }

    /** A page started without an activity (the SDK's calls from the host's plugins) opens in a new task and clears none: back returns to the host's screens. */
    @Test
    fun aPageStartedFromTheApplicationKeepsTheBackStack() {
        TTSDKNavigations.openSelfServiceProblemHelperPage(app)
        nextTap()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(FragmentContainerActivity::class.java.name, started.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /** A multi-leg contract's detail is the complex option page only: signed out (no live deposit), it shows a notice instead, and no stock page opens in its place. */
    @Test
    fun aMultiLegContractOpensNoStockDetailPage() {
        val spread = IBContract().apply {
            secType = SecType.MLEG
            underlyingSymbol = "AAPL"
            symbol = "AAPL 20270115 200 C B 1|AAPL 20270115 210 C S 1"
            region = Region.US
        }
        IQuoteNavigations.startStockDetail(activity, spread)
        nextTap()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun aLinkInsideAWebViewStaysThereAndAnEmptyOneOpensNothing() {
        assertFalse(Navigations.handleInnerUrlLoading("", activity, null))
        val inWebView = Navigations.InnerUrlLoadingExtra.androidWebViewExtra(android.webkit.WebView(activity))
        assertFalse(Navigations.handleInnerUrlLoading("https://example.org/in", activity, inWebView))
        // An order id of 0 is no order: nothing opens.
        IOrderNavigations.startOrderDetail(activity, 0L)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
