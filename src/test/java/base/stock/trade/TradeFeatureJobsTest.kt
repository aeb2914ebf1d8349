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
import com.quaroza.stock.bill.OmnibusBillsActivity
import com.quaroza.stock.ui.PdfWebReader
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
import android.widget.ListView
import base.stock.trade.ui.AccruedInterestActivity
import base.stock.trade.ui.DividendRecordActivity
import base.stock.trade.ui.FutureTransferRecordActivity
import base.stock.trade.ui.WithdrawalRequestsActivity
import com.example.f_retail.shown
import base.stock.data.SegType
import base.stock.trade.ui.contra.ContraTradeLimitActivity
import base.stock.trade.ui.fcn.FCNLifeCycleDetailActivity
import base.stock.trade.ui.fcn.FCNLifeCycleManagerActivity
import base.stock.trade.ui.contra.outstandingpositions.ContraOutstandingPositionActivity
import base.stock.trade.ui.optionexerciselist.OptionExerciseListActivity
import base.stock.trade.ui.optionexerciselist.OptionExerciseListAdapter
import base.stock.widget.PrefItemView
import com.quaroza.stock.ui.user.settings.TwoStepSettingsActivity
import com.quaroza.stock.ui.widget.LeftRightTextView
import org.junit.Assert.assertFalse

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
        // The detail page reads the sent inquiry back from the server.
        val detailPage = Robolectric.buildActivity(StrucNotesInquiryDetailActivity::class.java, detail).showWithoutIdle().get()
        waitFor { "AAPL/TSLA/00700" in shown(detailPage.window.decorView) }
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

    @Test
    fun fcnLifeCyclePageListsTheServersNotesWithTheirCoupons() {
        val page = open(FCNLifeCycleManagerActivity::class.java) { ITradeNavigations.startFCNLifeCycleActivity(it) }
        // Each row draws its underlyings' price lines; the coupon comes as a percent number.
        waitFor { "FCN AAPL/TSLA 6M" in shown(page.window.decorView) }
        assertTrue("12.00%p.a." in shown(page.window.decorView))

        // A note opens its detail, which lists the coupons paid so far.
        val detail = open(FCNLifeCycleDetailActivity::class.java) { ITradeNavigations.startFCNLifeCycleDetailActivity(it, 61001L) }
        waitFor { shown(detail.window.decorView).count { it == "US$100.00" } == 3 }
    }

    @Test
    fun monthlyStatementOpensInThePdfReaderUnderItsTitle() {
        val page = open(PdfWebReader::class.java) { OmnibusBillsActivity.startBillPdf(it, "Statement 2026-11", "2026-11-01", "2026-11-30") }
        assertTrue(page.intent.getStringExtra("intent_pdfurl")!!.contains("since_date=2026-11-01"))
        assertTrue("Statement 2026-11" in shown(page.window.decorView))
    }
}

