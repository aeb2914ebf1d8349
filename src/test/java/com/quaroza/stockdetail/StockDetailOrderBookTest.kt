/*
 * Opens the stock detail page for a contract against a local BrokerageStubServer and reads its
 * OrderBookView's bid and ask lists as rows of price and volume texts. Each test logs in with one
 * quote permission. A US basic quote must yield just the best bid and ask, and HK level 2 must
 * yield five price levels a side. orderBook sets the server address and login before building the
 * page, then polls until the book exists and the caller's filled check passes. find walks the view
 * tree to reach the book, and side reads one list.
 */
package com.quaroza.stockdetail

import android.content.Intent
import com.example.f_retail.runMainLooperFor
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.data.Region
import base.stock.tools.GsonHelper
import brokeragestub.BrokerageStubServer
import com.example.f_retail.showWithoutIdle
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.widget.OrderBookView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.nio.file.Paths
import java.time.Duration

/**
 * The stock detail's order book: with a basic US quote, the best bid and ask of the server's quote fill its two sides;
 * with HK level 2, the ten levels of the server's HK order book.
 */
@RunWith(RobolectricTestRunner::class)
class StockDetailOrderBookTest {

    /**
     * A property initializer: JUnit makes a new instance per test, so each test gets its own
     * server, shut down in stop().
     */
    private val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)

    @After
    fun stop() {
        // Logging out before stopping keeps the singleton's login from leaking into the next test.
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /**
     * Depth-first and pre-order: returns the view itself if it is a T, else the first match among
     * its children in index order, or null when nothing matches.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /**
     * For each row of the list with id list, reads the price then the volume TextView, e.g.
     * [["251.03", "500"]] for one level; an empty list when no rows exist yet. Each row must hold
     * both ids.
     */
    private fun side(book: View, list: Int) = book.findViewById<ViewGroup>(list).let { rows ->
        (0 until rows.childCount).map { i -> listOf(R.id.order_item_price, R.id.order_item_volume).map { rows.getChildAt(i).findViewById<TextView>(it).text.toString() } }
    }

    /** The order book of the stock's detail page, once its bid side is filled, for an account with that quote permission. */
    private fun orderBook(contract: IBContract, permission: String, filled: (View) -> Boolean): OrderBookView {
        // Set before the activity is built, so the page's quote requests go to this server.
        Api.BASE_QUOTE_URL = server.baseUrl()
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            // Only quotePermissions is set; the single permission passed in is what separates the
            // two tests' order books.
            accountStatus = GsonHelper.fromJson("""{"quotePermissions":["$permission"]}""", AccountStatus::class.java)
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), StockDetailPortraitWrapperActivity::class.java)
        StockDetailPortraitWrapperActivity.putExtra(intent, contract)
        val activity = Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).showWithoutIdle().get()

        var book: OrderBookView? = null
        // A 10 s wall-clock limit; each pass advances the main looper by 20 ms and sleeps 20 ms
        // for network threads, then looks the book up again since it may not exist at first.
        val deadline = System.currentTimeMillis() + 10_000
        while ((book == null || !filled(book)) && System.currentTimeMillis() < deadline) {
            runMainLooperFor(Duration.ofMillis(20))
            Thread.sleep(20)
            book = find(activity.window.decorView, OrderBookView::class.java)
        }
        // With no book found by the deadline, book!! throws here; an unfilled book instead fails
        // the caller's assertions.
        assertEquals(View.VISIBLE, book!!.visibility)
        return book
    }

    @Test
    fun orderBookShowsTheBestBidAndAsk() {
        // Filled means at least one bid row; the ask list is read right after without a wait of
        // its own.
        val book = orderBook(IBContract("TSLA", "Tesla", Region.US), "usStockQuoteBasic") { side(it, R.id.order_book_bid_list).isNotEmpty() }
        assertEquals(listOf(listOf("251.03", "500")), side(book, R.id.order_book_bid_list))
        assertEquals(listOf(listOf("251.07", "300")), side(book, R.id.order_book_ask_list))
    }

    @Test
    fun hkLevel2OrderBookShowsTheServersLevels() {
        // Waits for the top bid to be 318.400, not just any row, so an earlier or partial book
        // does not end the wait. The bids step down by 0.200 and the asks up by 0.200 from
        // 318.600.
        val book = orderBook(IBContract("00700", "Tencent", Region.HK), "hkStockQuoteLv2") { side(it, R.id.order_book_bid_list).firstOrNull()?.first() == "318.400" }
        assertEquals(listOf("318.400", "318.200", "318.000", "317.800", "317.600"), side(book, R.id.order_book_bid_list).map { it[0] })
        assertEquals(listOf("318.600", "318.800", "319.000", "319.200", "319.400"), side(book, R.id.order_book_ask_list).map { it[0] })
    }
}
