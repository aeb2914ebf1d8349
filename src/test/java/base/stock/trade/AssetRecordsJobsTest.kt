package base.stock.trade

import android.app.Activity
import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import base.stock.Contexts
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.GsonHelper
import base.stock.trade.ui.AccruedInterestActivity
import base.stock.trade.ui.DividendRecordActivity
import base.stock.trade.ui.FutureTransferRecordActivity
import base.stock.trade.ui.R
import base.stock.trade.ui.WithdrawalRequestsActivity
import brokeragestub.BrokerageStubServer
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.shown
import com.example.f_retail.waitFor
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthApi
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

/** The account's record pages, opened as the program opens them, on a funded prime account of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AssetRecordsJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BrokerageStubServer
    private var channel = 0

    @Before
    fun setUp() {
        Contexts.init(app, null)
        server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)
        channel = TradeApi.getCurrentChannel()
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

    /** Opens the page the navigation starts from a plain page, with every server address on the stand-in. */
    private fun <T : Activity> open(type: Class<T>, navigate: (Activity) -> Unit): T {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Held requests go 100 ms after the first page resumes; a page start within 800 ms of the last is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.baseUrl().let { Api.BASE_OMNIBUS_TRADE_URL = it; Api.BASE_OAUTH_URL = it }
        TradeApi.update()
        OauthApi.update()
        TradeApi.setCurrentChannel(TradeApi.CHANNEL_OMNIBUS)
        navigate(from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).showWithoutIdle().get()
    }

    private fun Activity.texts() = shown(window.decorView)

    /** The texts of each row the list's adapter makes, the header row first. */
    private fun Activity.rows(list: Int) = findViewById<ListView>(list).let { l -> (0 until l.adapter.count).map { shown(l.adapter.getView(it, null, l)) } }

    @Test
    fun dividendRecordListsTheServersDividendsNewestFirst() {
        val page = open(DividendRecordActivity::class.java) { ITradeNavigations.startDividendRecord(it) }
        waitFor { page.rows(R.id.list_dividend_record).size == 4 }
        // Under the header: Tencent's payment of 31 May, then Apple's of 16 May and 15 February.
        val rows = page.rows(R.id.list_dividend_record).drop(1)
        assertTrue(rows[0].containsAll(listOf("00700", "2024-05-31", "680", "HKD")))
        assertTrue(rows[1].containsAll(listOf("AAPL", "2024-05-16", "25", "USD")))
        assertTrue("2024-02-15" in rows[2])
    }

    @Test
    fun accruedInterestListsEachCurrencyThatHasInterest() {
        val page = open(AccruedInterestActivity::class.java) { ITradeNavigations.startAccruedInterest(it) }
        // The server's zero CNH interest is left out.
        waitFor { page.rows(R.id.list_view).size == 3 }
        assertEquals(listOf(listOf("USD", "3.42"), listOf("HKD", "18.60")), page.rows(R.id.list_view).drop(1))
    }

    @Test
    fun withdrawalRequestsListTheServersRequestsWithTheirStatus() {
        val page = open(WithdrawalRequestsActivity::class.java) { ITradeNavigations.startWithdrawalRequestPage(it) }
        // The header row, both requests, then the footer.
        waitFor { page.rows(R.id.list_view).size == 4 }
        val rows = page.rows(R.id.list_view)
        assertTrue(rows[1].containsAll(listOf("2024-06-10", "HKD", "1,200.00", "Under review")))
        assertTrue(rows[2].containsAll(listOf("2024-06-03", "USD", "500.00", "Paid")))
    }

    @Test
    fun futureTransferHistoryListsTheServersTransfers() {
        val page = open(FutureTransferRecordActivity::class.java) { ITradeNavigations.openFutureTransferRecord(it) }
        waitFor { page.texts().containsAll(listOf("800.00 USD", "3,000.00 USD")) }
    }
}
