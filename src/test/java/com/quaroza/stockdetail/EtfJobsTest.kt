/*
 * Opens the ETF profile page for SPY the way the ETF tab would, against a local
 * BrokerageStubServer. The test fetches the ETF brief through UniversalQuoteModel and passes the
 * brief's profile to StockDetailNavigations. It then checks the started intent and the texts the
 * page shows. setUp starts a new server and logs in a funded account before each test, and
 * tearDown logs out and stops it, so no session or server outlives a test.
 */
package com.quaroza.stockdetail

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import base.stock.Contexts
import base.stock.data.Region
import base.stock.tools.GsonHelper
import brokeragestub.BrokerageStubServer
import com.example.f_retail.shown
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.waitFor
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.data.USStockETFBriefData2
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stockdetail.ui.activity.ETFProfileActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Paths
import java.time.Duration

/** ETF pages of a US ETF opened from the stock detail, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EtfJobsTest {

    /**
     * A getter, so each use reads Robolectric's current application rather than one captured when
     * the test object was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned anew in setUp before each test and stopped in tearDown.
     */
    private lateinit var server: BrokerageStubServer

    @Before
    fun setUp() {
        Contexts.init(app, null)
        server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)
        // The JSON gives the bs account A1 a FUNDED status and the usStockTrade permission, parsed
        // into AccountStatus as the login's state.
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            accountStatus = GsonHelper.fromJson("""{"currentAccountType":"bs","tradePermissions":["usStockTrade"],""" +
                """"actualAccountInfo":{"currentAccountId":"A1","accountList":[{"accountType":"bs","accountId":"A1","customerId":"C1","status":"FUNDED"}]}}""",
                AccountStatus::class.java)
        })
    }

    @After
    fun tearDown() {
        // AccountKernelModel is a singleton, so logging out here keeps this login from carrying
        // into the next test.
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    @Test
    fun etfProfileShowsTheFundProfileOfTheServersBrief() {
        val start = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Advancing the main looper's clock a second after the first activity resumes lets delayed
        // startup work run before any request below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Set before QuoteApi.update(), so the update sees the server's address.
        Api.BASE_QUOTE_URL = server.baseUrl()
        QuoteApi.update()
        // The ETF tab hands on the profile of the brief it loaded for the contract.
        val spy = IBContract("SPY", "SPDR S&P 500 ETF", Region.US)
        // getETFInfo hands back a future-like handle: waitFor polls isDone, then get() yields a
        // response whose body's item field is re-serialized and parsed as USStockETFBriefData2.
        val info = UniversalQuoteModel.getETFInfo(Region.US, "SPY")
        waitFor { info.isDone }
        val brief = USStockETFBriefData2.fromJson(info.get().body()!!.get("item").toString())
        StockDetailNavigations.startETFProfilePage(start, spy, brief.profile)
        // The navigation is only recorded on the shadow, so the page is built from that exact
        // intent and gets whatever extras the navigation put on it.
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(ETFProfileActivity::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(ETFProfileActivity::class.java, intent).showWithoutIdle().get()
        // Each waitFor polls until its text is among those shown in the page's view tree.
        waitFor { "State Street Global Advisors" in shown(page.window.decorView) }
        waitFor { "SPDR S&P 500 ETF Trust" in shown(page.window.decorView) }
    }
}
