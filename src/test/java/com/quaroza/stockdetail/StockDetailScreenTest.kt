package com.quaroza.stockdetail

import android.content.Intent
import com.example.f_retail.runMainLooperFor
import android.os.Looper
import base.stock.data.Region
import brokeragestub.BrokerageStubServer
import com.example.f_retail.RetailApplication
import com.example.f_retail.ShadowMMKV
import com.example.f_retail.showWithoutIdle
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.IBContract
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.widget.PriceAnimationView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.nio.file.Paths
import java.time.Duration

/** The stock detail job: the screen for a contract shows the quote that the stand-in server of stubs/server answers. */
@RunWith(RobolectricTestRunner::class)
class StockDetailScreenTest {

    private val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)

    @After
    fun stop() = server.stop()

    @Test
    fun detailScreenShowsTheQuoteFromTheServer() {
        Api.BASE_QUOTE_URL = server.baseUrl()

        val intent = Intent(RuntimeEnvironment.getApplication(), StockDetailPortraitWrapperActivity::class.java)
        StockDetailPortraitWrapperActivity.putExtra(intent, IBContract("AAPL", "Apple", Region.US))
        val activity = Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).showWithoutIdle().get()

        // The quote arrives on an OkHttp thread and is broadcast back to the main thread. The main
        // looper's clock moves on with the wait: the SDK holds requests until its start is complete,
        // which it marks 100 ms after the first page resumes.
        val price = activity.findViewById<PriceAnimationView>(R.id.text_stock_detail_price)
        val deadline = System.currentTimeMillis() + 10_000
        while (price.price != 195.42 && System.currentTimeMillis() < deadline) {
            runMainLooperFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        assertTrue(server.requestCount() > 0)
        assertEquals(195.42, price.price, 1e-9)
    }
}
