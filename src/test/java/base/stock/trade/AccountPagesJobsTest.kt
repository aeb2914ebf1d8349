package base.stock.trade

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.data.SegType
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.GsonHelper
import base.stock.trade.ui.R
import base.stock.trade.ui.contra.ContraTradeLimitActivity
import base.stock.trade.ui.contra.outstandingpositions.ContraOutstandingPositionActivity
import base.stock.trade.ui.optionexerciselist.OptionExerciseListActivity
import base.stock.trade.ui.optionexerciselist.OptionExerciseListAdapter
import base.stock.widget.PrefItemView
import brokeragestub.BrokerageStubServer
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.waitFor
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthApi
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.user.settings.TwoStepSettingsActivity
import com.quaroza.stock.ui.widget.LeftRightTextView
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
import java.nio.file.Paths
import java.time.Duration

/** Account pages (credit limits, outstanding contras, option exercises, two-step settings) against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountPagesJobsTest {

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

    /** Starts the page the navigation opens from a plain page, with every server address on the stand-in. */
    private fun <T : Activity> open(type: Class<T>, navigate: (Activity) -> Unit): T {
        val from = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Held requests go 100 ms after the first page resumes; a page start within 800 ms of the last is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.baseUrl().let {
            Api.BASE_OMNIBUS_TRADE_URL = it; Api.BASE_CUSTOMER_URL = it; Api.BASE_OAUTH_URL = it; Api.BASE_QUOTE_URL = it
        }
        TradeApi.update()
        OauthApi.update()
        TradeApi.setCurrentChannel(TradeApi.CHANNEL_OMNIBUS)
        navigate(from)
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).showWithoutIdle().get()
    }

    @Test
    fun creditLimitPageShowsTheServersLimitsAndPendingApplication() {
        val page = open(ContraTradeLimitActivity::class.java) { ITradeNavigations.startContraTradeLimitActivity(it, SegType.SEC, "") }
        val text = { id: Int -> page.findViewById<TextView>(id).text.toString() }
        // Available and used credit as the server gives them, and its pending application to raise the limit.
        waitFor { text(R.id.available_limit_value_tv) == "31,209.00" }
        assertEquals("18,791.00", text(R.id.used_value_tv))
        assertEquals("50,000.00", page.findViewById<LeftRightTextView>(R.id.credit_limit_lrtv).textRight.text.toString())
        waitFor { text(R.id.apply_to_increase_btn) == page.getString(R.string.mobile_comm_common_credit_increase_approval_in_progress) }
    }

    @Test
    fun outstandingPageListsTheServersContrasOldestFirst() {
        val page = open(ContraOutstandingPositionActivity::class.java) { ITradeNavigations.startContraOutstandingPositionsActivity(it) }
        waitFor { page.viewModel.filteredList.value?.size == 3 }
        assertEquals(listOf("00700", "AAPL", "TSLA"), page.viewModel.filteredList.value!!.map { it.symbol })
        // The currency filter offers all, then each currency the contras are in.
        assertEquals(listOf("", "HKD", "USD"), page.viewModel.getFilterCurrencyList())
        assertEquals(page.getString(R.string.mobile_comm_common_found_tems, 3), page.foundCountTips.text.toString())
    }

    @Test
    fun optionExerciseListShowsTheServersSubmissions() {
        val page = open(OptionExerciseListActivity::class.java) { ITradeNavigations.startOptionExerciseListActivity(it) }
        val list = page.findViewById<RecyclerView>(R.id.rv)
        waitFor { list.adapter?.itemCount == 3 }
        // The newest submission, as its row shows it: a pending exercise of one Tesla put.
        val adapter = list.adapter as OptionExerciseListAdapter
        val row = adapter.onCreateViewHolder(list, 0).also { adapter.onBindViewHolder(it, 0) }.itemView
        assertEquals(listOf("TSLA PUT", "2024-06-21 170", page.getString(R.string.mobile_comm_common_early_exercise),
            page.getString(R.string.mobile_comm_common_submit_pending), "1"),
            listOf(R.id.contract_first_line, R.id.contract_second_line, R.id.type, R.id.status, R.id.applied_qty).map { row.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun twoStepSettingsShowTheServersVerificationPositions() {
        val page = open(TwoStepSettingsActivity::class.java) { ITradeNavigations.startTwoStepSettingPage(it) }
        val state = page.findViewById<PrefItemView>(R.id.pref_item_2step_state)
        // Two-step verification is on, asked at sign-in and not for trades.
        waitFor { state.textRight.text.toString() == page.getString(R.string.common_enabled) }
        assertTrue(page.findViewById<PrefItemView>(R.id.pref_item_signin).isChecked)
        assertFalse(page.findViewById<PrefItemView>(R.id.pref_item_trade).isChecked)
    }
}
