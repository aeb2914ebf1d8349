package com.quaroza.stock.pnl

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import base.stock.data.SegType
import base.stock.tiger.trade.network.api.TradeApi
import brokeragestub.BrokerageStubServer
import com.example.f_retail.shown
import com.example.f_retail.views
import com.example.f_retail.waitFor
import com.quaroza.auth.data.SDKSignInRequest
import com.quaroza.auth.model.AuthBrokerModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.IPNLNavigations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The P&L page, opened through the P&L navigation for the stand-in server's omnibus account. */
@RunWith(RobolectricTestRunner::class)
class PnlScreenTest {

    private val server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)

    /** Pages left open would keep the models' listeners for the next tests. */
    private val pages = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        pages.forEach { it.pause().stop().destroy() }
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /** A plain page, signed in to the stand-in server's omnibus account. */
    private fun signedIn(): Activity {
        // Requests wait for the first page, and page starts for a second after it.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Api.BASE_BROKER_OAUTH_URL = server.baseUrl()
        Api.BASE_OMNIBUS_TRADE_URL = server.baseUrl()
        TradeApi.update()
        val data = AuthBrokerModel._SDKSignIn(SDKSignInRequest("code")).get(10, TimeUnit.SECONDS).data!!
        AccountKernelModel.onLogInSuccess(data, LoginType.PHONE, null, null, null, null)
        KernelService.getTradeService().updateAuthData(AccountKernelModel.getInstance().getAuthData())
        return from
    }

    @Test
    fun thePnlPageShowsTheServersPnl() {
        val from = signedIn()
        IPNLNavigations.startProfitAndLoss(from, SegType.SEC)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ProfitAndLossActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(ProfitAndLossActivity::class.java, intent).setup().also { pages.add(it) }.get()
        // The omnibus analysis asks for the server's latest date, then its asset analysis (analytics_asset_v2.json):
        // the period's P&L is the last day's, beside its rate of return.
        val total = page.findViewById<TextView>(R.id.pnl_total)
        waitFor { total.text.toString() == "1,220.50" }
        assertTrue(shown(page.window.decorView).contains("+2.37%"))
        // Its trade analysis (analytics_pnl_v2.json): 12 trades, 8 of them won, the best contract first;
        // and the month's P&L calendar (analytics_pnl_calendar.json) with the month's rate.
        val trades = page.findViewById<TextView>(R.id.trade_count_profit)
        waitFor { trades.text.toString() == page.getString(R.string.common_s_8, "8") }
        waitFor { shown(page.window.decorView).contains("+2.00%") }
        assertTrue(shown(page.window.decorView).contains("Apple Inc."))
    }

    @Test
    fun thePnlListByStockShowsTheServersRowsAndARowOpensItsDetail() {
        IPNLNavigations.startProfitAndLoss(signedIn(), SegType.SEC, ProfitAndLossActivity.TAB_LIST)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val page = Robolectric.buildActivity(ProfitAndLossActivity::class.java, intent).setup().also { pages.add(it) }.get()
        // GET /analytics/trade/list: each stock's P&L (AAPL's with its option under one title), the HK one in HKD.
        waitFor { shown(page.window.decorView).containsAll(listOf("Apple", "1929.00")) }
        page.findViewById<EditText>(R.id.edit_ab_search_pnl).setText("00700")
        waitFor { shown(page.window.decorView).containsAll(listOf("Tencent", "-2465.50", "-2320.00", "-145.50", "HKD")) }

        // A page start within a second of the last is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        views(page.window.decorView).first { it is TextView && it.isShown && it.text.toString() == "Tencent" }.let { name ->
            generateSequence(name) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        }
        val detail = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PnlDetailActivitySec::class.java.name, detail.component?.className)
        // The row's own stock: its cumulative P&L from its components.
        val opened = Robolectric.buildActivity(PnlDetailActivitySec::class.java, detail).setup().also { pages.add(it) }.get()
        waitFor { shown(opened.window.decorView).contains("HK$ -2,465.50") }
    }
}
