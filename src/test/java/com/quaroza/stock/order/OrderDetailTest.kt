package com.quaroza.stock.order

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tiger.trade.network.api.TradeApi
import brokeragestub.BrokerageStubServer
import com.example.f_retail.waitFor
import com.quaroza.auth.data.SDKSignInRequest
import com.quaroza.auth.model.AuthBrokerModel
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.account.Account
import com.quaroza.kernel.data.account.LoginType
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.order.activity.OmnibusOrderDetailActivity
import com.quaroza.stock.order.activity.OrderDetailActivity
import com.quaroza.stock.order.widget.OrderFcnTermsView
import com.quaroza.stock.ui.widget.LeftRightTextView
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

/** An order's detail page, opened through the order navigation for the stand-in server's omnibus account. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {

    private val server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)

    /** Pages left open would keep the models' listeners for the next tests. */
    private val pages = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        pages.forEach { it.pause().stop().destroy() }
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun theDetailOfAServerOrderShowsItsSymbolQuantityAndStatus() {
        // Requests wait for the first page, and page starts for a second after it.
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Signed in to the server's (omnibus) account as the SDK's sign-in does.
        Api.BASE_BROKER_OAUTH_URL = server.baseUrl()
        Api.BASE_OMNIBUS_TRADE_URL = server.baseUrl()
        TradeApi.update()
        val data = AuthBrokerModel._SDKSignIn(SDKSignInRequest("code")).get(10, TimeUnit.SECONDS).data!!
        AccountKernelModel.onLogInSuccess(data, LoginType.PHONE, null, null, null, null)
        KernelService.getTradeService().updateAuthData(AccountKernelModel.getInstance().getAuthData())

        IOrderNavigations.startOrderDetail(from, 880001L)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OmnibusOrderDetailActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(OmnibusOrderDetailActivity::class.java, intent).setup().also { pages.add(it) }.get()

        // The page asks the server for the order (orders_880001.json: the TSLA buy of 10 that orders_active.json lists).
        waitFor { page.order != null }
        assertEquals("Tesla TSLA", page.findViewById<TextView>(R.id.order_detail_name_symbol).text.toString())
        assertEquals(ResourceUtil.getString(R.string.common_submitted), page.findViewById<TextView>(R.id.text_status).text.toString())
        val rows = texts(page.findViewById(R.id.layout_order_detail_content)).filter { it.isNotEmpty() }
        assertEquals("10", rows[rows.indexOf(ResourceUtil.getString(R.string.common_commissioned_quantity)) + 1])
        // Each row holds its name at the start and its value after it, on one line.
        val content = page.findViewById<ViewGroup>(R.id.layout_order_detail_content)
        val row = (0 until content.childCount).map { content.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.text_detail_key).text.toString() == ResourceUtil.getString(R.string.common_commissioned_quantity) }
        val key = row.findViewById<TextView>(R.id.text_detail_key)
        val value = row.findViewById<TextView>(R.id.text_detail_value)
        waitFor { value.width > 0 }
        val at = IntArray(2).also { key.getLocationOnScreen(it) }[0] + key.width
        assertTrue(IntArray(2).also { value.getLocationOnScreen(it) }[0] >= at)
    }

    /** A global account's order push that comes before the page has the order's detail (signed out, it never has) shows the pushed order. */
    @Test
    fun anOrderPushBeforeTheDetailShowsThePushedOrder() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        IOrderNavigations.startOrderDetail(from, 7002L, Account.IB_FD)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, intent.component?.className)
        val page = Robolectric.buildActivity(OrderDetailActivity::class.java, intent).setup().also { pages.add(it) }.get()

        // What the trade connection hands on for an order status message of the global account.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.MQTT_ORDER_INDIVIDUAL, true,
                """{"symbol":"TSLA","region":"US","secType":"STK","orientation":"BUY","type":"LMT","limitPrice":240.0,"totalQuantity":10,"orderId":7002,"status":"Submitted"}"""))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(7002L, page.order?.orderId)
        assertEquals(ResourceUtil.getString(R.string.common_submitted), page.findViewById<TextView>(R.id.text_status).text.toString())
        // What sign-out does: the pushed order is held no longer (the model outlives this test).
        KernelService.getTradeService().clear()
    }

    @Test
    fun anFcnOrdersTermsShowTheKnockOutAndPayoutFrequenciesApart() {
        val order = GsonHelper.fromJson("""{"secSubType":"FCN","fcnResp":{"knockOutObFreq":"1M","observationFrequency":"3M"}}""", Order::class.java)
        val terms = OrderFcnTermsView(RuntimeEnvironment.getApplication()).apply { setOrder(order) }
        assertEquals("1M", terms.findViewById<LeftRightTextView>(R.id.ko_freq).textRight.text.toString())
        assertEquals("3M", terms.findViewById<LeftRightTextView>(R.id.dividend_payout_freq).textRight.text.toString())
    }
}
