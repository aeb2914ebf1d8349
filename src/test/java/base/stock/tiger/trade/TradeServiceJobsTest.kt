/*
 * Before each test, setUp starts the retail application, a BrokerageStubServer on a free port, and
 * the main activity. It then runs the Flutter side's initSdk and login, and tearDown stops the
 * server. Tests call the trade service or ElmeRioModel and either wait for the broadcast the call
 * sends, through awaitBroadcast, or poll the model with waitFor. server.kept then shows what the
 * server received. RetailApplication's activity and page lists are cleared before the main
 * activity is built.
 */
package base.stock.tiger.trade

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import brokeragestub.BrokerageStubServer
import com.example.f_retail.MainActivity
import com.example.f_retail.RetailApplication
import com.example.f_retail.startRetailApplication
import com.example.f_retail.waitFor
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.model.ConnectionModel
import io.flutter.host.DartSidePlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The trade service that KernelService hands out, as the program joins it: the Flutter side's "initSdk"
 * points every service at the stand-in server of stubs/server (its MQTT broker included) and "login"
 * signs in, which hands the account to the trade service. Orders are placed and cancelled through the
 * trade model, as the place-order and order pages do.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TradeServiceJobsTest {

    private lateinit var server: BrokerageStubServer
    /**
     * This is a getter, so each use asks KernelService again rather than keeping an instance.
     */
    private val service get() = KernelService.getTradeService()
    private val tsla by lazy { IBContract("TSLA", "Tesla", Region.US) }

    @Before
    fun setUp() {
        startRetailApplication()
        // Port 0 lets the server pick a free port. The data directory is resolved relative to the
        // working directory.
        server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), 0)
        Api.setConfigUrlOnline(server.baseUrl())
        RetailApplication.activityList.clear()
        RetailApplication.pages.clear()
        val dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
        Robolectric.buildActivity(MainActivity::class.java).setup()
        dart.invoke("TigerPlugins", "initSdk", mapOf("env" to "pro", "language" to "en_US"))
        // Once BASE_OMNIBUS_TRADE_URL equals the server's address, initSdk's configuration has
        // landed, and only then is login sent.
        waitFor { Api.BASE_OMNIBUS_TRADE_URL == server.baseUrl() }
        val login = dart.invoke("TigerPlugins", "login", mapOf("token" to "oauth-code"))
        // The login call's answer arrives asynchronously, so the test polls isAnswered instead of
        // returning at once.
        waitFor { login.isAnswered }
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The first broadcast of the event that comes while block runs. */
    private fun awaitBroadcast(event: Event, block: () -> Unit): Intent {
        // A thread-safe list, because waitFor reads it while the receiver adds to it.
        val received = CopyOnWriteArrayList<Intent>()
        val receiver = BroadcastUtil.registerReceiver(event, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                received.add(intent)
            }
        })
        // The receiver is registered before block runs, so a broadcast sent during block is
        // caught. Only the first intent is returned, and any later ones go with the unregistered
        // receiver.
        block()
        waitFor { received.isNotEmpty() }
        BroadcastUtil.unregisterReceiver(receiver)
        return received.first()
    }

    @Test
    fun signInGivesTheTradeServiceTheServersAccount() {
        assertTrue(service.isUsingOmnibus)
        // The account id and the omnibus, TBHK and deposit flags all come from the account the
        // server hands out at login.
        assertEquals("50129001", service.accountId)
        assertTrue(service.isTBHK && service.isDeposit)
    }

    @Test
    fun totalAssetsLoadIntoTheModel() {
        awaitBroadcast(Event.ASSETS_ALL_OMNIBUS) { service.loadTotalAssets() }
        assertEquals(52730.5, ElmeRioDataModel.getAssets(SegType.SEC).netLiquidation, 0.0)
        assertEquals(25030.5, service.availableEE, 0.0)
    }

    @Test
    fun holdingsLoadIntoTheModel() {
        service.loadHoldings()
        // No broadcast is awaited here. The test polls until the two SEC holdings have arrived.
        waitFor { service.getCurrentAccountHoldings(SegType.SEC).size == 2 }
        assertTrue(service.haveHolding(IBContract("AAPL", "Apple", Region.US)))
        assertEquals(200.0, service.getHolding(IBContract("00700", "Tencent", Region.HK)).position.toDouble(), 0.0)
    }

    @Test
    fun activeOrdersOfAContractLoadIntoTheModel() {
        awaitBroadcast(Event.ORDER_LIST_INDIVIDUAL_OMNIBUS) { service.loadIndividualOrders(tsla) }
        // Idling the main looper runs work posted after the broadcast before haveActiveOrders is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(service.haveActiveOrders(tsla.tradeKey))
    }

    /**
     * The orderId 7001 in the JSON is overwritten with the server's id after placing, before the
     * cancel is sent.
     */
    private fun newOrder() = Order.fromJson("""{"symbol":"TSLA","region":"US","secType":"STK","orientation":"BUY","type":"LMT","limitPrice":240.0,"totalQuantity":10,"orderId":7001}""")!!

    @Test
    fun anOrderIsPlacedThenCancelledOnTheServer() {
        val order = newOrder()
        val placed = awaitBroadcast(Event.TRADE_ORDER_PLACE) { ElmeRioModel.placeOrder(order) }
        // extractMsg serves as the assertion message, so a failure shows the reply's text.
        assertTrue(IntentUtil.extractMsg(placed), IntentUtil.isSuccess(placed))
        val sent = server.kept("orders").single()
        assertTrue(ElmeRioDataModel.getOrders().containsKey(sent.get("id").asLong))
        assertEquals("TSLA", sent.get("symbol").asString)

        order.orderId = sent.get("id").asLong
        val cancelled = awaitBroadcast(Event.TRADE_ORDER_CANCEL) { ElmeRioModel.cancelOrder(order) }
        assertTrue(IntentUtil.extractMsg(cancelled), IntentUtil.isSuccess(cancelled))
        // The server still keeps a single order record, and its status is now "Canceled".
        assertEquals("Canceled", server.kept("orders").single().get("status").asString)
    }

    @Test
    fun anOrderThatNeverReachesTheServerIsReportedAndNotHeld() {
        // With the server stopped, the request fails. The place broadcast still arrives, reporting
        // failure, and no TSLA order is held. tearDown stops the server a second time.
        server.stop()
        val placed = awaitBroadcast(Event.TRADE_ORDER_PLACE) { ElmeRioModel.placeOrder(newOrder()) }
        assertFalse(IntentUtil.isSuccess(placed))
        assertTrue(ElmeRioDataModel.getOrders().values.none { it.symbol == "TSLA" })
    }

    /**
     * The rules of the handler that the program's start registers with ConnectionModel for the trade
     * topics (TradePushTest has an order-status push come over the stand-in's broker).
     */
    @Test
    fun pushedAssetOrderAndPositionUpdatesReachTheModel() {
        // Loading TSLA's orders first puts order 880001 in the model as Submitted, which the
        // Rejected check below relies on.
        awaitBroadcast(Event.ORDER_LIST_INDIVIDUAL_OMNIBUS) { service.loadIndividualOrders(tsla) }
        // handlers is a static field read by reflection, and the handler under "TRADE" takes the
        // trade topics.
        val handlers = ConnectionModel::class.java.getDeclaredField("handlers").apply { isAccessible = true }.get(null) as Map<*, *>
        val trade = handlers["TRADE"] as ConnectionModel.MsgHandler
        fun push(topic: String, json: String) {
            // The handler is called directly with the payload bytes and topic, not through a
            // broker. Idling the main looper then runs whatever it posted.
            trade.onMessageArrived(json.toByteArray(), topic)
            shadowOf(Looper.getMainLooper()).idle()
        }

        push("asset", """{"ty":"asset","omnibus":true,"data":{"segType":"SEC","netLiquidation":60000.0}}""")
        assertEquals(60000.0, ElmeRioDataModel.getAssets(SegType.SEC).netLiquidation, 0.0)
        // an IB account's asset push is not the omnibus account's
        push("asset", """{"ty":"asset","netLiquidation":1.0}""")
        assertEquals(60000.0, ElmeRioDataModel.getAssets(SegType.SEC).netLiquidation, 0.0)

        val order = """{"id":880001,"symbol":"TSLA","market":"US","sec_type":"STK","action":"BUY","order_type":"LMT","total_quantity":10,"filled_quantity":10,"status":"%s"}"""
        // Both order pushes carry a timestamp one minute past the current time. The Filled push
        // then replaces the held status.
        val later = System.currentTimeMillis() + 60_000
        // a rejected order is told as an error, not applied to the held order
        push("orderstatus/TSLA", """{"ty":"orderstatus","omnibus":true,"timestamp":$later,"data":${order.format("Rejected")}}""")
        assertEquals(OrderStatus.Submitted, ElmeRioDataModel.getOrders()[880001L]!!.status)
        push("orderstatus/TSLA", """{"ty":"orderstatus","omnibus":true,"timestamp":$later,"data":${order.format("Filled")}}""")
        assertEquals(OrderStatus.Filled, ElmeRioDataModel.getOrders()[880001L]!!.status)

        // a position push has the holdings read again from the server
        service.getCurrentAccountHoldings(SegType.SEC).clear()
        push("position/AAPL", """{"ty":"position","omnibus":true,"data":{"symbol":"AAPL","market":"US","sec_type":"STK"}}""")
        waitFor { service.getCurrentAccountHoldings(SegType.SEC).size == 2 }
    }

    @Test
    fun anAccountWithoutDepositAsksTheServerForNothing() {
        // the sign-in's own follow-up requests come to an end first (an answer that came in during the
        // sleep is handled on the main thread in the second round, and what it asks for counted)
        var before: Long
        // The loop repeats until a full round of two 200 ms idle-and-sleep steps adds no request.
        // For example, if the count reads 12 at the start and still 12 after the round, the loop
        // ends with before at 12.
        do {
            before = server.requestCount()
            repeat(2) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                Thread.sleep(200)
            }
        } while (server.requestCount() != before)
        // An empty AuthData is handed to the service. Both loads then report failure without any
        // request, as the unchanged count shows.
        service.updateAuthData(AuthData())
        assertFalse(IntentUtil.isSuccess(awaitBroadcast(Event.POSITION_UPDATE) { service.loadHoldings() }))
        assertFalse(IntentUtil.isSuccess(awaitBroadcast(Event.ORDER_UPDATE) { service.loadIndividualOrders(tsla) }))
        assertEquals(before, server.requestCount())
    }
}
