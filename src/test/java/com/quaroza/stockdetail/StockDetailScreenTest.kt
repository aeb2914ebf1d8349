package com.quaroza.stockdetail

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import base.stock.data.Region
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.IBContract
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.widget.PriceAnimationView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StockDetailScreenTest {

    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    @Test
    fun detailScreenShowsTheQuoteFromTheServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.path!!.startsWith("/US/stock_info/detail") -> MockResponse().setBody(
                    """{"ret":0,"serverTime":1718000000000,"data":{"items":[{"symbol":"AAPL","nameCN":"Apple",""" +
                        """"market":"US","secType":"STK","latestPrice":187.5,"preClose":185.0,"open":186.0,""" +
                        """"high":188.0,"low":184.9,"volume":1000000}]}}""")
                else -> MockResponse().setBody("""{"ret":0,"data":{}}""")
            }
        }
        server.start()
        Api.BASE_QUOTE_URL = server.url("/").toString().trimEnd('/')

        val intent = Intent(RuntimeEnvironment.getApplication(), StockDetailPortraitWrapperActivity::class.java)
        StockDetailPortraitWrapperActivity.putExtra(intent, IBContract("AAPL", "Apple", Region.US))
        val activity = Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).setup().get()

        // The quote arrives on an OkHttp thread and is broadcast back to the main thread.
        val price = activity.findViewById<PriceAnimationView>(R.id.text_stock_detail_price)
        val deadline = System.currentTimeMillis() + 10_000
        while (price.price != 187.5 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(server.requestCount > 0)
        assertEquals(187.5, price.price, 1e-9)
    }
}
