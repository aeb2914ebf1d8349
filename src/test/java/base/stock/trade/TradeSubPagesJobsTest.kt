/*
 * Robolectric tests that open trade sub-pages against a BrokerageStubServer started for each test,
 * then check that figures from the server's data files appear on screen. setUp starts the server,
 * saves the current trade channel and logs in an account whose status holds one funded "bs"
 * account, A1. tearDown logs out, restores the channel and stops the server. open() first idles
 * the main looper, then points the Api base URLs at the server, updates TradeApi and OauthApi,
 * switches to the omnibus channel, runs the navigation and builds the page it started. Tests then
 * poll with waitFor until the server's answers are rendered.
 */
package base.stock.trade

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.GsonHelper
import base.stock.trade.ui.R
import base.stock.trade.ui.structurednotes.inquiry.StrucNotesInquiryDetailActivity
import brokeragestub.BrokerageStubServer
import com.example.f_retail.runMainLooperFor
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.shown
import com.example.f_retail.waitFor
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthApi
import com.quaroza.stock.bill.StatementDateSelectActivity
import com.quaroza.stock.bill.StatementRecordActivity
import com.quaroza.stock.navigation.ITradeNavigations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths
import java.time.Duration

/** Trade pages that other pages open, on the omnibus account of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TradeSubPagesJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BrokerageStubServer
    /**
     * Set in setUp and restored in tearDown, because setCurrentChannel changes state that outlives
     * a single test.
     */
    private var channel = 0

    @Before
    fun setUp() {
        Contexts.init(app, null)
        server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)
        // Read before open() switches the channel.
        channel = TradeApi.getCurrentChannel()
        // The login comes before any page is opened, so pages find a signed-in account whose
        // current account is A1.
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            accountStatus = GsonHelper.fromJson("""{"currentAccountType":"bs","tradePermissions":["usStockTrade"],"actualAccountInfo":{"currentAccountId":"A1",""" +
                """"accountList":[{"accountType":"bs","accountId":"A1","customerId":"C1","status":"FUNDED"}]}}""", AccountStatus::class.java)
        })
    }

    @After
    fun tearDown() {
        AccountKernelModel.getInstance().logOut(false)
        TradeApi.setCurrentChannel(channel)
        server.stop()
    }

    /** Starts the page the navigation opens from a plain page, with every server address on the stand-in. */
    private fun <T : Activity> open(type: Class<T>, navigate: (Activity) -> Unit): T {
        // A plain AppCompatActivity serves only as the page that the navigation starts from.
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Held requests go 100 ms after the first page resumes; a page start within 800 ms of the last is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The addresses are set only after the idle, and TradeApi and OauthApi are updated after
        // every address is assigned.
        server.baseUrl().let {
            Api.BASE_OMNIBUS_TRADE_URL = it; Api.BASE_BROKER_TRADE_URL = it; Api.BASE_CUSTOMER_URL = it
            Api.BASE_QUOTE_URL = it; Api.BASE_CAMPAIGN_URL = it; Api.BASE_OAUTH_URL = it
        }
        TradeApi.update()
        OauthApi.update()
        TradeApi.setCurrentChannel(TradeApi.CHANNEL_OMNIBUS)
        navigate(from)
        // The navigation may start the page later, so this polls until an intent is queued. The
        // peek leaves the intent in place, and the next line takes it.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        // Fails at once if the navigation opened a different page than the one the test expects.
        assertEquals(type.name, intent.component!!.className)
        // The page is built from the captured intent, so it gets whatever extras the navigation
        // put in.
        return Robolectric.buildActivity(type, intent).showWithoutIdle().get()
    }

    @Test
    fun statementOfTheChosenRangeShowsTheServersAccountFiguresAndDividends() {
        val dates = open(StatementDateSelectActivity::class.java) { Navigations.startActivity(it, Intent(it, StatementDateSelectActivity::class.java)) }
        // The week the date page starts with is confirmed, past the 800 ms in which a second page start is dropped.
        runMainLooperFor(Duration.ofSeconds(1))
        // Confirming starts the record page for the range the date page began with.
        dates.findViewById<View>(R.id.btn_confirm).performClick()
        val intent = shadowOf(dates).nextStartedActivity
        assertEquals(StatementRecordActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(StatementRecordActivity::class.java, intent).showWithoutIdle().get()
        // Waits until this value from the server data is shown, then reads the shown texts once to
        // check the other figures.
        waitFor { "50129001" in shown(page.window.decorView) }
        val texts = shown(page.window.decorView)
        assertTrue("101626.75" in texts)
        assertTrue("AAPL" in texts)
    }

    @Test
    fun inquiryDetailListsTheIssuersQuotesWithTheBestOneChosen() {
        // 7001L is the inquiry id passed to the navigation.
        val page = open(StrucNotesInquiryDetailActivity::class.java) { ITradeNavigations.startStructuredNotesInquiryDetailActivity(it, 7001L) }
        val quotes = page.findViewById<RecyclerView>(R.id.quote_list)
        // Waits for the three issuer quotes from the server.
        waitFor { quotes.adapter!!.itemCount == 3 }
        // The best coupon is chosen until the user picks another issuer.
        waitFor { page.findViewById<TextView>(R.id.select_quote_price).text.toString() == "Coupon 14.20%" }
        // Once a quote is chosen, the order button is enabled.
        assertTrue(page.findViewById<View>(R.id.place_order_button).isEnabled)
    }
}
