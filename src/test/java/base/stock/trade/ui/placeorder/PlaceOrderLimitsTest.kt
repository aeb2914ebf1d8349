package base.stock.trade.ui.placeorder

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import base.stock.Contexts
import base.stock.app.BasicActivity
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.data.TradeAccess
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.order.OrderPreviewLiteFragment
import base.stock.trade.ui.order.OrderSubmittedFragment
import base.stock.trade.ui.placeorder.vm.QuickOrderOpViewModel
import brokeragestub.BrokerageStubServer
import com.example.f_retail.settle
import com.example.f_retail.tiger.AccountServiceImpl
import com.google.gson.JsonParser
import com.quaroza.common.OnOkCallback
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PriceType
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.services.IAccountService
import com.quaroza.stock.interfaces.MaxTradeQtyType
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.widget.AdjustNumEditText
import com.quaroza.stock.ui.widget.TabBar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration

/**
 * The rules the order screens put on an order: the buying power the server reports, the price
 * tick, and a future's order, which goes through the quick-order sheet.
 */
@RunWith(RobolectricTestRunner::class)
class PlaceOrderLimitsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private val data = Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR)
    private lateinit var server: BrokerageStubServer

    @Before
    fun setUp() {
        server = BrokerageStubServer.start(0, data, -1)
        Contexts.init(app, null)
        KernelService.setAccountService(object : IAccountService by AccountServiceImpl(null) {
            override fun verifyTradePwd(activity: Activity, tradeInfo: Map<String, Any>, onOkCallback: OnOkCallback) = onOkCallback.onOK()
        })
        // Signed in to the account the server's status answer names: when that answer names another
        // account, the screen takes it for a switch and closes.
        val status = JsonParser.parseString(String(Files.readAllBytes(data.resolve("api_v4_account_status.json")))).asJsonObject["data"]
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            accountStatus = GsonHelper.fromJson(status.toString(), AccountStatus::class.java)
        })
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

    private fun <T : View> Activity.view(id: Int) = findViewById<T>(id)

    /** The order screen for AAPL, as the navigation opens it, once the quote, rules and an order id are in. */
    private fun openAppleOrder(): PlaceOrderLiteActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        ITradeNavigations.startPlaceOrder(host, IBContract("AAPL", "Apple", Region.US), OrderOrientation.BUY)
        val activity = Robolectric.buildActivity(PlaceOrderLiteActivity::class.java, shadowOf(host).nextStartedActivity)
            .create().start().postCreate(null).resume().visible().get()
        settle(15_000) { activity.isOrderInfoReady }
        return activity
    }

    @Test
    fun theServersBuyingPowerIsShownAndBoundsTheQuantityTheKeyboardFills() {
        val activity = openAppleOrder()
        // A priced order is what the server estimates the quantities for (orders_estimate-quantity.json).
        activity.view<AdjustNumEditText>(R.id.order_price).editText.setText("190")
        settle(10_000) { activity.tradeQuantityData != null }
        assertFalse(activity.isFinishing)

        assertEquals(View.VISIBLE, activity.view<View>(R.id.available_cash_and_max_buying_power_for_contract).visibility)
        assertEquals("US$10,000.00", activity.view<TextView>(R.id.available_cash_value).text.toString())
        assertEquals("US$20,000.00", activity.view<TextView>(R.id.max_buying_power_for_contract_value).text.toString())

        // Tapping the quantity brings up the keyboard with the cash limit first; a fraction of it fills
        // the quantity, rounded down to whole shares.
        val quantity = activity.view<AdjustNumEditText>(R.id.order_quantity)
        val now = SystemClock.uptimeMillis()
        quantity.editText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        val keyboard = activity.keyboard
        // The keyboard's fraction keys: 1/4, 1/3, 1/2, full.
        val percentKey = { index: Int -> activity.view<ViewGroup>(R.id.keyboard_stock_amount_percent).getChildAt(index) as TextView }
        assertEquals(MaxTradeQtyType.CASH, keyboard.currentMaxTradeQtyType)
        assertTrue(activity.view<TextView>(R.id.max_qty).text.endsWith(": 52"))
        assertEquals("1/3", percentKey(1).text.toString())
        percentKey(1).performClick()
        assertEquals("17", quantity.editText.text.toString())
        // The margin account's other limit: what financing buys (104).
        activity.view<View>(R.id.max_qty_container).performClick()
        assertEquals(MaxTradeQtyType.FINANCING, keyboard.currentMaxTradeQtyType)
        percentKey(2).performClick()
        assertEquals("52", quantity.editText.text.toString())
    }

    @Test
    fun aStockPriceTakesNoDigitBelowItsTick() {
        val activity = openAppleOrder()
        // AAPL steps by a cent above $1 (contracts_STK_AAPL.json): typed key by key, a third decimal is refused.
        val price = activity.view<AdjustNumEditText>(R.id.order_price).editText
        "190.005".forEach { price.append(it.toString()) }
        assertEquals("190.00", price.text.toString())
    }

    class Host : BasicActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    private fun Dialog.texts(): List<String> {
        val found = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView) found += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(window!!.decorView)
        return found
    }

    /** The stock quick-order sheet for AAPL at a limit of 190, with a quantity of 1. */
    private fun openQuickOrderSheet(): Pair<QuickPlaceOrderControllerDialogFragment, View> {
        TigerAccountModel.setHasTradePassword(true)
        TigerAccountModel.setTradeAccess(TradeAccess("trade-token"))
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        val apple = GsonHelper.fromJson("""{"symbol":"AAPL","nameCN":"Apple","secType":"STK","region":"US","latestPrice":190.0,""" +
            """"askPrice":190.01,"bidPrice":189.99}""", StockDetail::class.java)!!
        val info = GsonHelper.fromJson("""{"lotSize":1,"tradeable":true}""", ContractInfo::class.java)!!
        QuickPlaceOrderControllerDialogFragment.newInstance(apple, info, OrderType.LMT, OrderOrientation.BUY, 190.0)
            .show(host.supportFragmentManager)
        val tag = "QuickPlaceOrderControllerDialogFragment"
        settle(5_000) { (host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.childFragmentManager?.fragments?.isNotEmpty() == true }
        val sheet = host.supportFragmentManager.findFragmentByTag(tag) as QuickPlaceOrderControllerDialogFragment
        val edit = sheet.childFragmentManager.fragments.single().requireView()
        edit.findViewById<AdjustNumEditText>(R.id.adjust_price).editText.setText("190")
        edit.findViewById<AdjustNumEditText>(R.id.adjust_num).editText.setText("1")
        // The layout leaves the odd-lot keyboard shown; the buttons place an order with it folded away.
        edit.findViewById<View>(R.id.odd_lot_keyboard).visibility = View.GONE
        return sheet to edit
    }

    /** The order the sheet's buy button makes. */
    private fun buy(sheet: QuickPlaceOrderControllerDialogFragment, edit: View): Order {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        edit.findViewById<View>(R.id.buy).performClick()
        val order = ViewModelProvider(sheet)[QuickOrderOpViewModel::class.java].order
        settle(10_000) { order.value != null }
        return order.value!!
    }

    /** The stock quick-order sheet's buy button makes a buy order, whatever state its buttons show. */
    @Test
    fun theQuickOrderSheetsBuyButtonMakesABuyOrder() {
        val (sheet, edit) = openQuickOrderSheet()
        assertEquals(OrderOrientation.BUY, buy(sheet, edit).orientation)
    }

    /** The market tab makes a market order and hides the price, and the limit tab brings both back. */
    @Test
    fun theQuickOrderSheetsTabsSetTheOrderType() {
        val (sheet, edit) = openQuickOrderSheet()
        val tabs = edit.findViewById<TabBar>(R.id.order_type_tabs)
        tabs.getTabView(1).performClick()
        assertEquals(View.GONE, edit.findViewById<View>(R.id.layout_price_input).visibility)
        tabs.getTabView(0).performClick()
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.layout_price_input).visibility)
        tabs.getTabView(1).performClick()
        assertEquals(OrderType.MKT, buy(sheet, edit).getType())
    }

    /**
     * A future is traded from the quick-order sheet that the stock detail opens (the full order
     * screen loads no quote for a future: PlaceOrderLiteActivity.loadContractDetail). A price off
     * the future's tick is held back with the tick message; one on it goes through the preview to
     * the server.
     */
    @Test
    fun aFutureOrderOffTheTickIsHeldBackAndOneOnItGoesToTheServer() {
        // The trade password was entered before (the sheet follows the PIN step).
        TigerAccountModel.setHasTradePassword(true)
        TigerAccountModel.setTradeAccess(TradeAccess("trade-token"))
        var orderIds = 0
        val orderIdReceiver = BroadcastUtil.registerReceiver(Event.TRADE_GET_ORDER_ID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { orderIds++ }
        })
        val hostController = Robolectric.buildActivity(Host::class.java).setup()
        val host = hostController.get()
        // Quarter-point ticks, as the exchange's price bands give them.
        val future = GsonHelper.fromJson("""{"symbol":"ES2603","nameCN":"E-mini S&P 500","secType":"FUT","latestPrice":5000.0,""" +
            """"askPrice":5000.25,"bidPrice":4999.75,"futureContract":{"contractCode":"ES2603","currency":"USD","exchangeCode":"CME",""" +
            """"productPriceConfig":{"priceIncrements":[{"displayPriceIncrement":{"value":25,"offset":2},""" +
            """"priceLowerLimit":{"value":0},"priceUpperLimit":{"value":1000000}}]}}}""", StockDetail::class.java)!!
        val info = GsonHelper.fromJson("""{"lotSize":1,"tradeable":true}""", ContractInfo::class.java)
        ITradeNavigations.quickPlaceFutureOrderAction(host, future, PriceType.RIVAL, OrderOrientation.BUY, info, 0.0)
        val tag = "QuickPlaceOrderControllerDialogFragment"
        settle(5_000) { (host.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.childFragmentManager?.fragments?.isNotEmpty() == true }
        val sheet = host.supportFragmentManager.findFragmentByTag(tag) as QuickPlaceFutureOrderControllerDialogFragment
        val edit = sheet.childFragmentManager.fragments.single().requireView()
        settle(10_000) { orderIds > 0 }
        val price = edit.findViewById<AdjustNumEditText>(R.id.view_adjust_price)
        // The rival price of a buy: the ask.
        assertEquals(5000.25, price.displayValue, 0.0)

        // The user takes the price over and types one between two ticks.
        price.textLabel.performClick()
        price.editText.setText("5000.3")
        edit.findViewById<AdjustNumEditText>(R.id.view_adjust_num).editText.setText("2")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        edit.findViewById<View>(R.id.action_stock_buy).performClick()
        val tickWarning = ResourceUtil.getString(R.string.mobile_comm_common__the_minimum_unit_is_, price.increaseUnitString, price.displayValue)
        settle(5_000) { ShadowDialog.getLatestDialog()?.texts()?.contains(tickWarning) == true }
        assertTrue(ShadowDialog.getLatestDialog().texts().contains(tickWarning))
        assertEquals(1, sheet.childFragmentManager.fragments.size)
        ShadowDialog.getLatestDialog().cancel()

        price.editText.setText("5000.25")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        edit.findViewById<View>(R.id.action_stock_buy).performClick()
        settle(10_000) { sheet.childFragmentManager.fragments.last() is OrderPreviewLiteFragment }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        sheet.childFragmentManager.fragments.last().requireView().findViewById<View>(R.id.order_preview_confirm).performClick()
        settle(10_000) { server.kept("orders").isNotEmpty() }

        val sent = server.kept("orders").single()
        assertEquals("FUT", sent["sec_type"].asString)
        assertEquals("ES2603", sent["symbol"].asString)
        assertEquals("BUY", sent["action"].asString)
        assertEquals("LMT", sent["order_type"].asString)
        assertEquals(5000.25, sent["price"].asDouble, 0.0)
        assertEquals(2.0, sent["quantity"].asDouble, 0.0)
        assertTrue(sheet.childFragmentManager.fragments.last() is OrderSubmittedFragment)
        // Coming back to the screen does not send the order again.
        hostController.pause().resume()
        settle(3_000) { server.kept("orders").size > 1 }
        assertEquals(1, server.kept("orders").size)
        BroadcastUtil.unregisterReceiver(orderIdReceiver)
    }
}
