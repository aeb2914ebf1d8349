package base.stock.trade.ui

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import base.stock.Contexts
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.accountswitch.TradeAccountSwitchActivity
import base.stock.trade.ui.viewmodel.DiscoveryApi
import base.stock.widget.AdapterLinearLayout
import brokeragestub.BrokerageStubServer
import com.example.f_retail.waitFor
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthApi
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.ptr.PtrRecyclerListView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.nio.file.Paths
import java.time.Duration

/** The trade screens, each opened through the program's trade navigation, with the stand-in server's data. */
@RunWith(RobolectricTestRunner::class)
class TradeNavigationJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BrokerageStubServer

    @Before
    fun setUp() {
        Contexts.init(app, null)
        server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)
        // A signed-in user with US quotes and no account yet: the accounts come from the server.
        val status = AccountStatus().apply { quotePermissions = listOf("usStockQuote") }
        AccountKernelModel.getInstance().logIn(AuthData().apply { accessToken = "tok"; uuid = "u1"; setAccountStatus(status, true) })
    }

    @After
    fun tearDown() {
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /** Opens the page the navigation starts from a plain page, and lets held requests go. */
    private fun <T : Activity> open(type: Class<T>, navigate: (Activity) -> Unit): T = start(type, navigate).get()

    private fun <T : Activity> start(type: Class<T>, navigate: (Activity) -> Unit): ActivityController<T> {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Held requests go 100 ms after the first page resumes; a page start within 800 ms of the last is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pointAtServer()
        navigate(from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    /** The start sets each server address from the built-in table: point them at the stand-in after it. */
    private fun pointAtServer() {
        Api.BASE_ACCOUNT_STATUS_URL = server.baseUrl()
        Api.BASE_IB_TRADE_URL = server.baseUrl()
        Api.BASE_OMNIBUS_TRADE_URL = server.baseUrl()
        Api.BASE_QUOTE_URL = server.baseUrl()
        Api.BASE_OAUTH_URL = server.baseUrl()
        OauthApi.update()
        TradeApi.update()
        DiscoveryApi.update()
    }

    private fun View.shows(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    private fun ListView.rowTexts(id: Int) = (0 until adapter.count).map {
        adapter.getView(it, null, this).findViewById<TextView>(id).text.toString()
    }

    @Test
    fun accountSwitchListsTheServersAccounts() {
        val activity = open(TradeAccountSwitchActivity::class.java) { ITradeNavigations.startTradeAccountSwitch(it) }
        val list = activity.findViewById<ListView>(R.id.listView)
        waitFor { list.adapter.count == 3 }
        val names = list.rowTexts(R.id.name)
        // Both real accounts the server lists, then the card that offers a demo account.
        assertTrue(names[0].endsWith("(50129001)") && names[1].endsWith("(U7700123)"))
        assertEquals(ResourceUtil.getString(R.string.common_demo_account), names[2])
        // A funded account other than the current one says so instead of its value.
        assertEquals(ResourceUtil.getString(R.string.common_account_funded), list.rowTexts(R.id.detail)[1])
    }

    @Test
    fun accountSwitchEditModeOffersOnlyDemoAccountsToHide() {
        val activity = open(TradeAccountSwitchActivity::class.java) { ITradeNavigations.startTradeAccountSwitch(it) }
        val list = activity.findViewById<ListView>(R.id.listView)
        waitFor { list.adapter.count == 3 }
        activity.onClickTextRight()
        // The not-opened demo card is left out, and real accounts can't be unticked.
        assertEquals(2, list.adapter.count)
        assertFalse(list.adapter.getView(0, null, list).findViewById<View>(R.id.card_container).isEnabled)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.modify_account_switch_list_tips).visibility)
    }

    @Test
    fun accountSwitchSheetListsTheAccountsAndSwitchesToTheOneTapped() {
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        pointAtServer()
        ITradeNavigations.popAccountSwitchAndEdit(page.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = page.supportFragmentManager.findFragmentByTag("TradeAccountSwitchBottomDialog")!!
        val list = sheet.requireView().findViewById<ListView>(R.id.listView)
        waitFor { list.adapter.count == 3 }
        // The accounts' licence reloaded the addresses. Tapping the global account asks the server to switch to it.
        pointAtServer()
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        waitFor { server.kept("account_switches").isNotEmpty() }
        assertEquals("fd", server.kept("account_switches").single()["account_type"].asString)
    }

    @Test
    fun oddLotStocksListTheServersLots() {
        val activity = open(OddLotStocksActivity::class.java) { ITradeNavigations.startOmnibusOddLotStocks(it) }
        val list = activity.findViewById<AdapterLinearLayout>(R.id.list_odd_lot_stocks)
        waitFor { list.childCount == 3 }
        assertTrue(list.shows("Tencent") && list.shows("HSBC"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_odd_lot_stocks).visibility)
    }

    @Test
    fun oddLotStocksShowTheEmptyStateWhenTheServerCantBeReached() {
        val page = start(OddLotStocksActivity::class.java) { ITradeNavigations.startOmnibusOddLotStocks(it) }
        val list = page.get().findViewById<AdapterLinearLayout>(R.id.list_odd_lot_stocks)
        waitFor { list.childCount == 3 }
        // Each return to the page reloads; a failed load leaves no stale rows.
        Api.BASE_OMNIBUS_TRADE_URL = "http://127.0.0.1:1"
        TradeApi.update()
        page.pause().resume()
        val empty = page.get().findViewById<View>(R.id.empty_odd_lot_stocks)
        waitFor { empty.visibility == View.VISIBLE }
        assertEquals(0, list.childCount)
    }

    @Test
    fun withdrawDepositRecordsListTheServersTransactions() {
        val activity = open(WithdrawDepositRecordActivity::class.java) { ITradeNavigations.startWithdrawDepositRecord(it) }
        val list = activity.findViewById<ListView>(R.id.list_withdraw_record)
        // Both records, the tips row and the disclosure footer.
        waitFor { list.adapter.count == 4 }
    }

    @Test
    fun hotTradeRankShowsTheServersRanking() {
        val activity = open(HotTradeRankListActivity::class.java) {
            Navigations.startActivity(it, Intent(it, HotTradeRankListActivity::class.java))
        }
        // One page a market the user has quotes for: here the US page.
        val page = activity.supportFragmentManager.fragments.single()
        val rows = page.requireView().findViewById<PtrRecyclerListView>(R.id.list_view).recyclerListView
        waitFor { rows.adapter!!.itemCount > 2 }
        val adapter = rows.adapter!!
        val holder = adapter.createViewHolder(rows, adapter.getItemViewType(1))
        adapter.bindViewHolder(holder, 1)
        assertEquals("Tesla", holder.itemView.findViewById<TextView>(R.id.text_name).text.toString())
    }

    @Test
    fun resetTradePasswordSendsTheNewPasswordAndCloses() {
        val activity = open(InitTradePasswordActivity::class.java) { ITradeNavigations.startCreateTradePassword(it) }
        activity.findViewById<EditText>(R.id.edit_set_trade_password).setText("135790")
        activity.findViewById<EditText>(R.id.edit_set_trade_password_check).setText("135790")
        activity.findViewById<View>(R.id.btn_set_password_submit).performClick()
        waitFor { activity.isFinishing }
        assertTrue(AccountKernelModel.isSetTradePassword())
    }
}
