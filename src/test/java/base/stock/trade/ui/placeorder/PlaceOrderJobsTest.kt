package base.stock.trade.ui.placeorder

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import base.stock.Contexts
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.data.contract.OptRight
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import brokeragestub.BrokerageStubServer
import com.example.f_retail.settle
import com.example.f_retail.tiger.AccountServiceImpl
import com.quaroza.common.OnOkCallback
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.config.InitState
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.services.IAccountService
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.google.gson.JsonParser
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.nio.file.Paths
import java.time.Duration

/** Placing an order, from the navigation that opens the place-order screen to the stand-in server of stubs/server. */
@RunWith(RobolectricTestRunner::class)
class PlaceOrderJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BrokerageStubServer

    @Before
    fun setUp() {
        server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)
        Contexts.init(app, null)
        // The host app's account service, as initSdk sets it; the trade password is the host's
        // Flutter page, which accepts here.
        KernelService.setAccountService(object : IAccountService by AccountServiceImpl(null) {
            override fun verifyTradePwd(activity: Activity, tradeInfo: Map<String, Any>, onOkCallback: OnOkCallback) = onOkCallback.onOK()
        })
        // A funded prime (omnibus) account, the one the server's status answer names: when that answer
        // names another account, the screen takes it for a switch and closes.
        val status = JsonParser.parseString(String(Files.readAllBytes(Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR, "api_v4_account_status.json"))))
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            accountStatus = GsonHelper.fromJson(status.asJsonObject["data"].toString(), AccountStatus::class.java)
        })
        // Every service at the stand-in server, now and after the account's licence reloads the domain config.
        Api::class.java.fields.filter { it.name.startsWith("BASE_") && it.type == String::class.java }
            .forEach { it.set(null, server.baseUrl()) }
        Api.updateApi(false, false)
        Api.setConfigUrlOnline(server.baseUrl())
        Api.SERVER_CONFIG_URL = server.baseUrl()
    }

    @After
    fun tearDown() {
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /** Opens the screen the way the program does, and waits for the quote, the contract's rules and an order id. */
    private fun openPlaceOrder(contract: IBContract): PlaceOrderLiteActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        ITradeNavigations.startPlaceOrder(host, contract, OrderOrientation.BUY)
        val intent = shadowOf(host).nextStartedActivity
        val activity = Robolectric.buildActivity(PlaceOrderLiteActivity::class.java, intent)
            .create().start().postCreate(null).resume().visible().get()
        settle(15_000) { activity.isOrderInfoReady }
        assertTrue("order info not ready", activity.isOrderInfoReady)
        return activity
    }

    private fun PlaceOrderLiteActivity.field(id: Int) = findViewById<AdjustNumEditText>(id)

    private fun PlaceOrderLiteActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag)

    private fun PlaceOrderLiteActivity.review() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        findViewById<View>(R.id.review_order).performClick()
        settle(5_000) { dialog("orderPreview") != null }
    }

    /** Places the order the confirmation shows, and waits for the result. */
    private fun PlaceOrderLiteActivity.placeOrder() {
        val preview = dialog("orderPreview") as PlaceOrderLitePreviewDialogFragment
        // The confirmation's button is on the sheet, below the order it sums up.
        assertTrue(preview.requireView().findViewById<View>(R.id.place_order).height > 0)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        preview.requireView().findViewById<View>(R.id.place_order).performClick()
        settle(5_000) { dialog("orderResult") != null }
    }

    @Test
    fun stockOrderIsCheckedConfirmedSentAndItsResultShown() {
        val activity = openPlaceOrder(IBContract("AAPL", "Apple", Region.US))
        // The contract's quote and the form get the screen above the review button (the number keyboard waits for a field).
        assertTrue(activity.findViewById<View>(R.id.refresh_layout).height > 0)
        activity.field(R.id.order_price).editText.setText("190")

        // No quantity: refused on the field, nothing asked, nothing sent.
        activity.field(R.id.order_quantity).editText.setText("")
        activity.review()
        assertEquals(ResourceUtil.getString(R.string.common_quantity_must_be_greater_than), activity.field(R.id.order_quantity).errorMsg)
        assertNull(activity.dialog("orderPreview"))

        activity.field(R.id.order_quantity).editText.setText("10")
        activity.review()
        // The confirmation shows the order; placing it sends it to the server.
        activity.placeOrder()

        val sent = server.kept("orders").single()
        assertEquals("AAPL", sent["symbol"].asString)
        assertEquals("BUY", sent["action"].asString)
        assertEquals("LMT", sent["order_type"].asString)
        assertEquals(10.0, sent["quantity"].asDouble, 0.0)
        assertEquals(190.0, sent["price"].asDouble, 0.0)
        val result = activity.dialog("orderResult") as PlaceOrderLiteResultDialogFragment
        assertEquals(ResourceUtil.getString(R.string.common_order_received_1), result.requireView().findViewById<TextView>(R.id.status).text.toString())
    }

    @Test
    fun optionOrderIsSentWithItsContract() {
        val activity = openPlaceOrder(IBContract("AAPL", "Apple", Region.US, SecType.OPT, "20260116", "200", OptRight.CALL))
        activity.field(R.id.order_price).editText.setText("5.2")
        activity.field(R.id.order_quantity).editText.setText("2")
        activity.review()
        activity.placeOrder()

        val sent = server.kept("orders").single()
        assertEquals("OPT", sent["sec_type"].asString)
        assertEquals("20260116", sent["expiry"].asString)
        assertEquals("200", sent["strike"].asString)
        assertEquals("CALL", sent["right"].asString)
        assertEquals(2.0, sent["quantity"].asDouble, 0.0)
    }

    /** An enabled trade tip from the host (a message box) doesn't stop the order page: it opens and shows the tip's bottom line. */
    @Test
    fun anOrderPageWithAnEnabledTradeTipOpens() {
        val tip = InitState.BrokersTips.Tip().apply {
            enabled = true; style = InitState.BrokersTips.Tip.STYLE_MESSAGE_BOX
            content = "Trading involves risk."; bottom = "Orders are routed by your broker."
        }
        KernelService.setAccountService(object : IAccountService by KernelService.getAccountService() {
            override fun getTip(type: String) = tip.takeIf { type == "trade" }
        })
        val activity = openPlaceOrder(IBContract("AAPL", "Apple", Region.US))
        assertFalse(activity.isFinishing)
        assertEquals(tip.bottom, activity.findViewById<TextView>(R.id.text_brokers_tips).text.toString())
    }
}
