package base.stock.trade

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.data.Region
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.formatFloor
import base.stock.trade.ui.R
import base.stock.trade.ui.asset.AssetItemAdapter
import base.stock.trade.ui.asset.MultiAssetDetailActivity
import base.stock.trade.ui.debitcard.DebitCardActivity
import base.stock.trade.ui.order.StockDetailOrdersAdapter
import base.stock.trade.ui.structurednotes.inquiry.StrucNotesInquiryDetailActivity
import base.stock.trade.ui.structurednotes.inquiry.StructuredNotesInquiryActivity
import base.stock.widget.dialog.CommonDialog
import brokeragestub.BrokerageStubServer
import com.example.f_retail.runMainLooperFor
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.waitFor
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthApi
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.gridpwd.GridPasswordView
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
import org.robolectric.shadows.ShadowDialog
import java.nio.file.Paths
import java.time.Duration

/** Trade features opened as the program opens them, on a funded prime account of the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class TradeFeatureJobsTest {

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

    /** A plain page up, past the start-up's hold on requests, with every server address on the stand-in. */
    private fun plainPage(): AppCompatActivity {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Held requests go 100 ms after the first page resumes; a page start within 800 ms of the last is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.baseUrl().let {
            Api.BASE_OMNIBUS_TRADE_URL = it; Api.BASE_BROKER_TRADE_URL = it; Api.BASE_CUSTOMER_URL = it
            Api.BASE_QUOTE_URL = it; Api.BASE_CAMPAIGN_URL = it; Api.BASE_OAUTH_URL = it
        }
        TradeApi.update()
        OauthApi.update()
        TradeApi.setCurrentChannel(TradeApi.CHANNEL_OMNIBUS)
        return from
    }

    /** Starts the page the navigation opens from a plain page. */
    private fun <T : Activity> open(type: Class<T>, navigate: (Activity) -> Unit): T {
        val from = plainPage()
        navigate(from)
        // Some pages open only once the server has answered a check.
        waitFor { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).showWithoutIdle().get()
    }

    @Test
    fun debitCardPageShowsTheServersCardAndItsBalance() {
        val page = open(DebitCardActivity::class.java) { ITradeNavigations.startDebitCardPage(it) }
        val text = { id: Int -> page.findViewById<TextView>(id)?.text?.toString().orEmpty() }
        // The account's card, then its balance and cashback, as the server gives them.
        waitFor { text(R.id.card_no).endsWith(" **** 4821") }
        waitFor { text(R.id.card_balance).startsWith("1,250.5") }
        waitFor { text(R.id.cashback_total) == "36.40" }
    }

    @Test
    fun debitCardDetailsShowAfterTheTradePasswordOpenedWithTheAppsOwnKey() {
        val page = open(DebitCardActivity::class.java) { ITradeNavigations.startDebitCardPage(it) }
        waitFor { page.findViewById<TextView>(R.id.card_no)?.text?.endsWith(" **** 4821") == true }
        // The account's settings as the server gives them: a trade password is set.
        AccountKernelModel.getUserSettingInfo()
        waitFor { AccountKernelModel.isSetTradePassword() }
        page.findViewById<View>(R.id.card_detail).performClick()
        // The trade password is asked for: six digits confirm it, and the server checks them.
        waitFor { ShadowDialog.getLatestDialog() is CommonDialog }
        ShadowDialog.getLatestDialog().findViewById<GridPasswordView>(R.id.edit_dialog_trade_password).setPassword("135790".toCharArray())
        // The server seals the details for the key the app sent; the app opens them in their own dialog.
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.cardnumber)?.text == "5321 7730 1956 4821" }
        assertEquals(1, server.kept("trade_logins").size)
    }

    @Test
    fun assetPageShowsTheServersAssetFigures() {
        val page = open(MultiAssetDetailActivity::class.java) { ITradeNavigations.startAssetDetailPage(it, false, true) }
        val shown = { (page.findViewById<RecyclerView>(R.id.recycler_item)?.adapter as AssetItemAdapter?)?.let { a -> (0 until a.itemCount).associate { a.get(it)!!.name to a.get(it)!!.value.toString() } }.orEmpty() }
        // The margin account's securities assets: its total and cash as the server gives them.
        waitFor { shown()[ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets_of_security)] == formatFloor(52730.5) }
        assertEquals(formatFloor(25030.5), shown()[ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance)])
    }

    @Test
    fun structuredNoteInquiryIsSentToTheServerWhichKeepsIt() {
        val symbols = arrayListOf("AAPL", "TSLA", "00700")
        val page = open(StructuredNotesInquiryActivity::class.java) { ITradeNavigations.startStructuredNotesInquiryActivity(it, symbols, null) }
        // The server's note settings fill the form, and the chosen underlyings' quotes come in.
        val prices = page.findViewById<View>(R.id.latest_price_layout)
        waitFor { page.findViewById<EditText>(R.id.knock_out_value).text.startsWith("100") }
        waitFor { symbols.all { prices.findViewWithTag<View>(it) != null } }
        runMainLooperFor(Duration.ofSeconds(1)) // a page start within 800 ms of the last is dropped
        page.findViewById<View>(R.id.submit_button).performClick()

        waitFor { server.kept("structured_note_inquiries").isNotEmpty() }
        val sent = server.kept("structured_note_inquiries").single()
        assertEquals("FCN", sent["productType"].asString)
        assertEquals(listOf("AAPL" to "US", "TSLA" to "US", "00700" to "HK"),
            sent["underlyingList"].asJsonArray.map { it.asJsonObject["symbol"].asString to it.asJsonObject["market"].asString })
        assertEquals(100.0, sent["knockOutPercentage"].asDouble, 1e-9)
        // The server's id for the inquiry opens its detail page, and the form closes.
        waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(StrucNotesInquiryDetailActivity::class.java.name, detail.component!!.className)
        assertTrue(detail.extras!!.keySet().any { detail.extras!!.get(it) == sent["id"].asLong })
        assertTrue(page.isFinishing)
    }

    @Test
    fun stockDetailOrdersListTheServersOpenOrdersOfTheShownStock() {
        val page = plainPage()
        // The stock page's trade module, as the quote tab makes it, showing Tesla.
        val module = ITradeNavigations.createStockDetailPositionAndOrderView(page, null)
        page.setContentView(module)
        module.registerLifeCycle(page.lifecycle)
        module.contract = IBContract("TSLA", "Tesla", Region.US)
        module.loadHoldingsAndOrders()

        val orders = page.findViewById<RecyclerView>(R.id.list_stock_detail_orders).adapter as StockDetailOrdersAdapter
        waitFor { orders.getItemTotalCount() == 1 }
        assertEquals(880001L, orders.getItem(0).orderId)
        assertEquals(View.VISIBLE, module.orderLayout!!.visibility)
    }
}
