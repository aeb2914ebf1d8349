package com.quaroza.quote

import android.content.ComponentName
import android.content.Intent
import base.stock.tools.Volatiles
import brokeragestub.BrokerageStubServer
import com.example.f_retail.MainActivity
import com.example.f_retail.RetailApplication
import com.example.f_retail.settle
import com.example.f_retail.waitFor
import com.quaroza.android.MqttService
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.PortfolioRepo
import com.quaroza.quote.model.QuoteConnectModel
import io.flutter.host.DartSidePlayer
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The quote push over a real MQTT broker: the program signs in, its own connection (the broker's
 * address from the config server) subscribes a symbol, and the quote that the server publishes
 * for the subscription (the stock's quote of its data set, as protobuf) reaches the watch list.
 */
@RunWith(RobolectricTestRunner::class)
class QuotePushTest {

    @Test
    fun quoteThatTheServerPublishesForASubscriptionUpdatesTheWatchListPrice() {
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
            // the start's load of the personal setting (region, license: the connection's properties, which
            // a null would keep from connecting), now that the config server is here
            AccountKernelModel.getPersonalSetting(false)
            waitFor { Volatiles.getRegion() == "HKG" && Volatiles.getLicense() != null }
            val login = dart.invoke("TigerPlugins", "login", mapOf("token" to "oauth-code"))
            waitFor { login.isAnswered }

            // the quote server answers a subscription with the stock's current quote
            val watched = StockMarket("TSLA")
            PortfolioRepo.watchListMap[watched.key] = watched
            QuoteConnectModel.subQuote(listOf("TSLA"))
            // the sign-in restarts the connection: the program subscribes at its next retry, 9 s on
            settle(30_000) { PortfolioRepo.watchListMap.getValue(watched.key).latestPrice == 251.05 }
            assertEquals(251.05, PortfolioRepo.watchListMap.getValue(watched.key).latestPrice, 0.0)
        } finally {
            server.stop()
        }
    }
}
