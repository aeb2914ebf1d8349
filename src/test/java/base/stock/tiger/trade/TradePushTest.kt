package base.stock.tiger.trade

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tools.Volatiles
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import brokeragestub.BrokerageStubServer
import com.example.f_retail.MainActivity
import com.example.f_retail.RetailApplication
import com.example.f_retail.waitFor
import com.quaroza.android.MqttService
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.model.ConnectionModel
import com.quaroza.kernel.network.Connection
import com.quaroza.kernel.oauth.AccountKernelModel
import io.flutter.host.DartSidePlayer
import java.nio.file.Paths
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The order-status push over a real MQTT broker: the program signs in, the load of its held orders
 * subscribes "orderstatus/+" on its own connection, and each order that the server places or cancels
 * comes back on "orderstatus/{symbol}" to the trade model's handler.
 */
@RunWith(RobolectricTestRunner::class)
class TradePushTest {

    /** The order that the first omnibus order push while block runs tells of. */
    private fun awaitPushedOrder(block: () -> Unit): Order {
        val received = CopyOnWriteArrayList<Intent>()
        val receiver = BroadcastUtil.registerReceiver(Event.MQTT_ORDER_INDIVIDUAL_OMNIBUS, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                received.add(intent)
            }
        })
        block()
        waitFor { received.isNotEmpty() }
        BroadcastUtil.unregisterReceiver(receiver)
        return Order.fromJson(IntentUtil.extractMsg(received.first()))!!
    }

    @Test
    fun placedAndCancelledOrdersComeBackAsOrderStatusPushes() {
        val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), 0)
        try {
            // what a device does for bindService: hand the program's MqttService to its client
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.buildService(MqttService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), service.onBind(Intent()))
            Api.setConfigUrlOnline(server.baseUrl())
            val dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
            Robolectric.buildActivity(MainActivity::class.java).setup()
            dart.invoke("TigerPlugins", "initSdk", mapOf("env" to "pro", "language" to "en_US"))
            waitFor { Api.BASE_MQTT_URL == "tcp://127.0.0.1:${server.mqttPort()}" }
            // the start's load of the personal setting (region, license: the connection's properties)
            AccountKernelModel.getPersonalSetting(false)
            waitFor { Volatiles.getRegion() == "HKG" }
            val login = dart.invoke("TigerPlugins", "login", mapOf("token" to "oauth-code"))
            waitFor { login.isAnswered }

            KernelService.getTradeService().loadIndividualOrders(IBContract("TSLA", "Tesla", Region.US))
            val subscribed = Connection::class.java.getDeclaredField("subscribedTopics").apply { isAccessible = true }
            // the sign-in restarts the connection: the program subscribes at its next retry, 9 s on
            waitFor(30_000) { "orderstatus/+" in subscribed.get(ConnectionModel.getInstance(Api.BASE_MQTT_URL)) as Set<*> }

            val order = Order.fromJson("""{"symbol":"TSLA","region":"US","secType":"STK","orientation":"BUY","type":"LMT","limitPrice":240.0,"totalQuantity":10,"orderId":7001}""")!!
            val placed = awaitPushedOrder { ElmeRioModel.placeOrder(order) }
            order.orderId = server.kept("orders").single().get("id").asLong
            assertEquals(order.orderId, placed.orderId)
            assertEquals(OrderStatus.Submitted, placed.status)
            assertEquals(OrderStatus.Cancelled, awaitPushedOrder { ElmeRioModel.cancelOrder(order) }.status)
        } finally {
            // what sign-out does: the pushed order is held no longer (the model outlives this test)
            KernelService.getTradeService().clear()
            server.stop()
        }
    }
}
