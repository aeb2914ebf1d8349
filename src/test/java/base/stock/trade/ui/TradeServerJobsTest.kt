/*
 * Runs trade features against a local brokerage server fed from the files under stubs/server/data.
 * The tests check what screens and view models show from its replies, and what they send, through
 * the request lists server.kept returns. setUp starts the server, points six base URLs at it,
 * rebuilds the TradeApi and OauthApi clients, switches the trade channel to omnibus and signs in a
 * funded account. tearDown signs out, restores the channel and stops the server. Replies come back
 * asynchronously, so tests poll with waitFor and idle the main looper where posted work must run.
 */
package base.stock.trade.ui

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import base.stock.Contexts
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.omnibus.CouponTypeCategory
import base.stock.tiger.trade.data.omnibus.InvestCouponsParam
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.GsonHelper
import base.stock.trade.ui.addoptionexercise.AddOptionExerciseViewModel
import base.stock.trade.ui.contra.settledpositions.ContraSettledPositionsViewModel
import base.stock.trade.ui.couponlist.AutoInvestCouponPresenter
import base.stock.trade.ui.currecyexchange.CurrencyExchangeActivity
import base.stock.trade.ui.entrust.TransferFundNoticeActivity
import base.stock.trade.ui.entrust.TransferInActivity
import base.stock.trade.ui.fcn.viewmodel.FCNLifeCycleViewModel
import base.stock.trade.ui.fingerprint.FingerprintLock2DialogFragment
import base.stock.trade.ui.fingerprint.FingerprintLock2VerifyActivity
import base.stock.trade.ui.fingerprint.TradePasswordLock2DialogFragment
import base.stock.trade.ui.optionexercise.OptionExerciseViewModel
import base.stock.trade.ui.structurednotes.inquiryhistory.StructuredNotesInquiryHistoryViewModel
import base.stock.trade.ui.syep.SyepPaidFragment
import base.stock.widget.dialog.CommonDialog
import brokeragestub.BrokerageStubServer
import com.example.f_retail.waitFor
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.OauthApi
import com.quaroza.stock.ui.gridpwd.GridPasswordView
import java.nio.file.Paths
import java.time.Duration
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

/**
 * Trade features against the stand-in server of stubs/server and its data files: currency exchange,
 * coupons, option exercise, FCN notes, contra, transfers into a strategy, SYEP and the lock screen.
 */
@RunWith(RobolectricTestRunner::class)
class TradeServerJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BrokerageStubServer
    /**
     * Holds the trade channel in force before the test, so tearDown can put it back and the
     * omnibus switch does not carry over.
     */
    private var channel = 0

    @Before
    fun setUp() {
        Contexts.init(app, null)
        // The data path is relative, so it resolves against the directory the tests run from.
        server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)
        // Every base URL the features below call points at this one server.
        server.baseUrl().let {
            Api.BASE_OMNIBUS_TRADE_URL = it; Api.BASE_BROKER_TRADE_URL = it; Api.BASE_BFF_URL = it
            Api.BASE_CAMPAIGN_URL = it; Api.BASE_ENTRUST_URL = it; Api.BASE_OAUTH_URL = it
        }
        // Called after the URLs change, so the clients are rebuilt with them.
        TradeApi.update()
        OauthApi.update()
        // Read before switching to omnibus, so tearDown can restore it.
        channel = TradeApi.getCurrentChannel()
        TradeApi.setCurrentChannel(TradeApi.CHANNEL_OMNIBUS)
        // A funded prime (omnibus) account, as the account-status reply makes it.
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            // The status holds one funded account, A1 of type bs, which is also the current one,
            // with US stock trading.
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

    @Test
    fun currencyExchangeQuotesFromTheServerRefusesAnAmountOverTheCashAndSendsTheExchange() {
        val activity = Robolectric.buildActivity(CurrencyExchangeActivity::class.java).setup().get()
        val rate = activity.findViewById<TextView>(R.id.exchange_rate_tv)
        val from = activity.findViewById<EditText>(R.id.convert_from_et)
        val previewButton = activity.findViewById<View>(R.id.preview_button_txt)
        // The quote and the convertible cash come from the server; until then nothing can be previewed.
        from.setText("100")
        // 100 is typed before the replies arrive. The wait needs both the rate text containing =
        // 7.81 and an enabled preview button.
        waitFor { rate.text.contains("= 7.81") && previewButton.isEnabled }

        // 600 USD is over the 500 USD the server says can be exchanged.
        from.setText("600")
        // The new amount is checked through work on the main looper, so it is idled before the
        // button is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(previewButton.isEnabled)
        from.setText("100")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(previewButton.isEnabled)

        activity.findViewById<View>(R.id.preview_button).performClick()
        // The server's preview opens in a bottom sheet; confirming sends the exchange.
        val preview = { (activity.supportFragmentManager.findFragmentByTag("ExchangePreview") as BaseBottomDialog?)?.fragment?.view }
        waitFor { preview() != null }
        // 100 USD at 7.81 gives the 781.00 shown as the converted amount.
        assertEquals("781.00", preview()!!.findViewById<TextView>(R.id.convert_to_amount).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-tap guard
        preview()!!.findViewById<View>(R.id.confirm_button).performClick()

        waitFor { server.kept("exchanges").isNotEmpty() }
        val sent = server.kept("exchanges").single()
        assertEquals("USD", sent["source_currency"].asString)
        // The recorded request carries the currency and the amount as typed; the double is
        // compared within 1e-9.
        assertEquals(100.0, sent["source_amount"].asDouble, 1e-9)
        // Sending the exchange is followed by another page being started; only the fact of the
        // start is checked.
        waitFor { shadowOf(activity).nextStartedActivity != null }
    }

    @Test
    fun autoInvestCouponsComeFromTheServerAndALaterPickReplacesOneOfItsKind() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // ALL is the only category passed.
        val presenter = AutoInvestCouponPresenter(activity, listOf(CouponTypeCategory.ALL))
        // Setting the param starts the request, and result stays null until the reply arrives.
        presenter.onParamChanged(InvestCouponsParam(secType = "FUND", symbol = "SG9999001000", currency = "USD", amount = 1000.0))
        waitFor { presenter.result != null }

        val coupons = presenter.result!!.t!!.data!!.vouchers!!
        assertEquals(3, coupons.size)
        // The server's default pick is preselected and named in the server's text.
        assertEquals("Selected: 10 USD voucher", presenter.getCouponsSelectedText())

        // The temporary selection is cleared first, so the pick below stands alone rather than
        // joining the server's default pick.
        presenter.resetCouponsSelectedTemp()
        presenter.selectCouponTemp(coupons[1], true)
        assertEquals(listOf(coupons[1]), presenter.getCouponsSelectedTemp())
        // A coupon the server marks unusable can't be picked.
        presenter.selectCouponTemp(coupons[2], true)
        // The tap on coupons[2] is refused, and the selection stays at coupons[1].
        assertEquals(listOf(coupons[1]), presenter.getCouponsSelectedTemp())
    }

    @Test
    fun optionExerciseListsTheServerRequestsAndSendsNewAndCancelledOnes() {
        val model = OptionExerciseViewModel()
        var loaded = false
        // loadData signals completion only through this callback.
        model.loadData { loaded = true }
        waitFor { loaded }
        // The server's data has one pending request, 8101, and positions with 2 and 1 available.
        assertEquals(8101L, model.pendingList.value!!.single().id)
        assertEquals(listOf(2.0, 1.0), model.positionsList.value!!.map { it.availableQuantity })

        model.cancelPendingData(8101L)
        waitFor { server.kept("option_exercise_cancels").isNotEmpty() }
        // The cancel request sends the id as a string field.
        assertEquals("8101", server.kept("option_exercise_cancels").single()["id"].asString)

        // A request to let an option expire is sent without an exercise date.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val add = AddOptionExerciseViewModel()
        // The holding's contract id 52001 is what the request carries as contractId.
        add.setHolding(Holding().apply { contractId = 52001L })
        add.submit(2, activity)
        waitFor { server.kept("option_exercises").isNotEmpty() }
        val sent = server.kept("option_exercises").single()
        assertEquals(52001L, sent["contractId"].asLong)
        assertEquals("Expire", sent["type"].asString)
        assertFalse(sent.has("date"))
        // The success sheet closes the page when it is dismissed.
        val sheet = { activity.supportFragmentManager.fragments.filterIsInstance<BaseBottomDialog>().firstOrNull() }
        // The sheet is looked up again on each poll, because it appears only after the server
        // replies.
        waitFor { sheet()?.dialog != null }
        sheet()!!.dialog!!.findViewById<View>(R.id.txt_positive).performClick()
        // Tapping the positive button on the sheet ends with finishPage set to true.
        waitFor { add.finishPage.value == true }
    }

    @Test
    fun fcnNotesListFollowsTheServerFiltersAndTheirTexts() {
        val model = FCNLifeCycleViewModel()
        model.getFCNLifeCycleFilterData()
        waitFor { model.fcnLifeCycleListData.value != null }
        // After the filter load, the list holds the two contracts from the server's data, 61001
        // and 61002.
        assertEquals(listOf(61001L, 61002L), model.fcnLifeCycleListData.value!!.map { it.contractId })
        assertEquals("Knocked out", FCNLifeCycleViewModel.getFilterItemText("KNOCKED_OUT"))

        // Another status asks the server again, from the first page, with that status's key.
        model.changeStatusByPosition(1)
        // The reply for position 1 holds one note, and the check after it shows there is no
        // further page.
        waitFor { model.fcnLifeCycleListData.value!!.size == 1 }
        assertEquals("Knocked out", model.getSelectedStatusString())
        assertFalse(model.hasMore())
    }

    @Test
    fun contraSettledPositionsPageOnUntilTheServersLastPage() {
        val model = ContraSettledPositionsViewModel()
        // No load call comes before this wait: the first page is asked for when the model is
        // built.
        waitFor { model.list.value != null }
        // 3 found with a next page still to come means the first page held fewer than all 3 rows.
        assertEquals(3, model.foundItemCount)
        assertTrue(model.hasNextPage)

        // The next page starts after the rows shown and is appended to them.
        model.loadData(isLoadMore = true)
        waitFor { model.list.value!!.size == 3 }
        assertEquals("C1003", model.list.value!!.last().contraNo)
        assertFalse(model.hasNextPage)
        val asked = server.requestCount()
        model.loadData(isLoadMore = true)
        // With no next page, a further load-more sends nothing: the request count is unchanged,
        // checked at once without waiting.
        assertEquals(asked, server.requestCount())
    }

    @Test
    fun transferIntoAStrategyTakesAnAmountBetweenTheServersMinimumAndTheCash() {
        // strategy_id 31 picks the strategy whose minimum and transferable cash the server
        // returns.
        val intent = Intent(app, TransferInActivity::class.java).putExtra("strategy_id", 31L)
        val activity = Robolectric.buildActivity(TransferInActivity::class.java, intent).setup().get()
        val amount = activity.findViewById<EditText>(R.id.transfer_in_editor)
        val next = activity.findViewById<View>(R.id.transfer_in_next_step)
        // The minimum comes first and fills the amount; the transferable cash follows.
        waitFor { next.isEnabled }
        // The 1000 minimum fills the field with a thousands separator and two decimals.
        assertEquals("1,000.00", amount.text.toString())

        amount.setText("6000")
        // 6000 is over the transferable cash, and 500 below is under the minimum, so both keep
        // next disabled.
        assertFalse(next.isEnabled)
        amount.setText("500")
        assertFalse(next.isEnabled)
        // Deleting the 1 of "10,500" leaves the rest of the amount.
        amount.setText("0,500")
        // The field rewrites its text as it is set, so reading it right back gives the cleaned
        // value.
        assertEquals("500", amount.text.toString())
        amount.setText("2000")
        // 2000 lies between the minimum and the cash, which enables next.
        assertTrue(next.isEnabled)
        next.performClick()
        val notice = shadowOf(activity).nextStartedActivity
        // Next opens the transfer notice page rather than sending the transfer itself.
        assertEquals(TransferFundNoticeActivity::class.java.name, notice.component!!.className)
    }

    @Test
    fun fingerprintLockFallsBackToTheTradePasswordAndUnlocksOnTheServersAnswer() {
        val activity = Robolectric.buildActivity(FingerprintLock2VerifyActivity::class.java).setup().get()
        // Both lock dialogs use this tag, so the same lookup later finds the password dialog that
        // replaced this one.
        val fingerprint = activity.supportFragmentManager.findFragmentByTag("FingerprintUnlockDialogFragment")
        assertTrue(fingerprint is FingerprintLock2DialogFragment)

        // This build has no fingerprint device: the scan fails, and after 5 s the trade password is asked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        val password = activity.supportFragmentManager.findFragmentByTag("FingerprintUnlockDialogFragment") as TradePasswordLock2DialogFragment
        val window = password.dialog!!.window!!.decorView
        // The password is put into the grid view directly as characters.
        window.findViewById<GridPasswordView>(R.id.edit_dialog_trade_password).setPassword("135790".toCharArray())
        // One second passes on the looper before the confirm tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        (password.dialog as CommonDialog).buttons.positiveButton.performClick()

        waitFor { activity.isFinishing }
        assertEquals(1, TradePrefs.getFingerLock2State())
        // Exactly one trade-login request was recorded for the one confirm.
        assertEquals(1, server.kept("trade_logins").size)
    }

    @Test
    fun syepPaidRecordsListTheServersPaymentsUnderOneHeader() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SyepPaidFragment()
        // Committed at once, so the view exists for requireView on the next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.list)
        // The header row and both payments, above the tips and load-more footers.
        waitFor { (list.adapter?.itemCount ?: 0) > 2 }
        // The wait only needs more than two items; once they are in, the full count is 5.
        assertEquals(5, list.adapter!!.itemCount)
    }

    @Test
    fun structuredNoteInquiriesAreFilteredByAStatusTheServerKnows() {
        val model = StructuredNotesInquiryHistoryViewModel()
        model.loadInquiryStatus()
        waitFor { model.filterInquiryStatusList.value != null }
        // A blank first entry stands for every status.
        assertEquals(listOf("", "Submitted", "Quoting", "Quoted", "Expired"), model.filterInquiryStatusList.value)

        model.onSelectFilterStatus("Quoted")
        waitFor { model.inquiryList.value != null }
        // The Quoted query returns inquiries 7001 and 7002.
        assertEquals(listOf(7001L, 7002L), model.inquiryList.value!!.map { it.userInquiryId })
        assertEquals("Quoted", server.kept("inquiry_history_queries").last()["inquiry_status"].asString)
        // Quoted is index 3 of the five entries above, counting the blank entry at 0.
        assertEquals(3, model.getSelectedFilterStatusIdx())

        // A status this build doesn't know lifts the filter instead of sending it.
        model.onSelectFilterStatus("Cancelled")
        waitFor { server.kept("inquiry_history_queries").size == 2 }
        // Cancelled is not in the server's list, so the second recorded query has no
        // inquiry_status, and canLoadMore is false after it.
        assertFalse(server.kept("inquiry_history_queries").last().has("inquiry_status"))
        assertFalse(model.canLoadMore())
    }
}
