/*
 * Robolectric unit tests that each build one trade UI piece (an adapter, presenter, view model,
 * custom view or fragment) inside the test application and check what it shows or returns for
 * small hand-made inputs. setUp calls Contexts.init with the Robolectric application before every
 * test, ahead of any code under test. Fragment tests host their fragment in a freshly set-up
 * FragmentActivity and commit with commitNow, so the fragment's view exists when the assertions
 * run. JSON inputs are parsed with GsonHelper into the same data classes the app uses, and no
 * server is involved.
 */
package base.stock.trade

import android.widget.FrameLayout
import android.widget.TextView
import base.stock.Contexts
import base.stock.tiger.trade.data.contra.ContraRecordData
import base.stock.tiger.trade.data.debitcard.DebitCardCashBalance
import base.stock.tiger.trade.data.omnibus.AutoInvestCouponsUsageResponse
import base.stock.tiger.trade.data.structurednotes.StructuredNotesInquiryDetailInquiryInfo
import base.stock.tiger.trade.data.syep.SyepPaid
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.asset.AssetItemAdapter
import base.stock.trade.ui.contra.outstandingcontract.ContractRecordAdapter
import base.stock.trade.ui.couponlist.AutoInvestCouponDialogUsageFragment
import base.stock.trade.ui.couponlist.AutoInvestCouponUsagePresenter
import base.stock.trade.ui.currecyexchange.ExchangePreviewFragment
import base.stock.trade.ui.debitcard.CashBalanceAdapter
import base.stock.trade.ui.order.vm.UndoOrderViewModel
import base.stock.trade.ui.structurednotes.inquiry.FCNOrderDetailProcessView
import base.stock.trade.ui.syep.SyepPaidAdapter
import base.stock.trade.ui.viewmodel.AssetDetailModel
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.trade.TradeData
import com.quaroza.kernel.utils.FutureResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TradeFeaturesTest {

    /**
     * A getter, so each access asks Robolectric for the current test's application rather than
     * keeping one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Runs before each test so that code reading Contexts sees this test's application.
        Contexts.init(app, null)
    }

    @Test
    fun assetRowsShowServerFiguresAndOpenTheHelpOfTheirKey() {
        // Holds each (tag, key) pair the listener receives, in order, so the test can check that
        // exactly one click arrived and what it carried.
        val clicked = mutableListOf<Pair<String, String>>()
        // The adapter hands "item" back as the tag on every click; the listener only appends what
        // it receives.
        val adapter = AssetItemAdapter(app, "item", object : AssetDetailModel.ItemClickListener {
            override fun onClickItem(tag: String, key: String) {
                clicked += tag to key
            }
        })
        // A row without a colour keeps the theme colour instead of failing.
        adapter.updateItems(listOf(Triple("Total assets", "1,250.00", 0xFF00AA00.toInt()), Triple("Cash", "300.00", null)))
        // Index 1 is the "Cash" triple, whose third element was null.
        assertNull(adapter.get(1)!!.valueColor)

        // A bare FrameLayout serves as the parent, and the same holder is rebound to both rows
        // below.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        // Binding row 0 shows the value string exactly as given, with no reformatting.
        assertEquals("1,250.00", holder.itemView.findViewById<TextView>(R.id.text_asset_detail_value).text.toString())
        adapter.onBindViewHolder(holder, 1)
        // The click comes after the holder is rebound to row 1 and reports "Cash", so the listener
        // reads the row that is bound at click time, not the first one.
        holder.itemView.performClick()
        assertEquals(listOf("item" to "Cash"), clicked)
    }

    @Test
    fun autoInvestCouponTabsReadTheirOwnStateAndCount() {
        // The JSON has a total count of 3 and state objects only for "effective" (1 voucher) and
        // "used" (2 vouchers). Empty voucher objects are enough, since only counts and list sizes
        // are checked.
        val response: TradeData<AutoInvestCouponsUsageResponse> = GsonHelper.fromJson(
            """{"code":0,"data":{"count":3,"effective":{"count":1,"vouchers":[{}]},""" +
                """"used":{"count":2,"vouchers":[{},{}]}}}""",
            object : TypeToken<TradeData<AutoInvestCouponsUsageResponse>>() {}.type
        )
        val presenter = AutoInvestCouponUsagePresenter(app)
        // Setting result directly skips any loading; the parsed response is paired with null as
        // the second argument.
        presenter.result = FutureResult(response, null)

        // The first three tab labels are taken, in order, as effective, used and expired.
        val (effective, used, expired) = presenter.tabs
        assertEquals(1, presenter.getData(effective)!!.count)
        assertEquals(2, presenter.getData(used)!!.vouchers!!.size)
        // A state the server left out, and a label that is no tab, give no data.
        assertNull(presenter.getData(expired))
        // The label is an order string resource unrelated to coupons, so the lookup has to match
        // tab labels and not just any string.
        assertNull(presenter.getData(ResourceUtil.getString(R.string.common_order_submitted)))
    }

    @Test
    fun autoInvestCouponSheetClosesFromTheViewItRecreates() {
        // setup() takes the activity through create, start and resume, so fragments can be added
        // at once.
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        val fragment = AutoInvestCouponDialogUsageFragment.newInstance(null)
        val fm = activity.supportFragmentManager
        fm.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Detach followed by attach destroys the fragment's view and builds a new one while the
        // fragment instance stays the same.
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()

        // The outside area of the new view, not the destroyed one, closes the sheet.
        assertTrue(fragment.requireView().findViewById<android.view.View>(R.id.ab_holder).hasOnClickListeners())
    }

    @Test
    fun undoOrderWithoutLoadedOrderIsNotCancellable() {
        // A new view model that has never loaded an order.
        val viewModel = UndoOrderViewModel()
        assertNull(viewModel.getOrder())
        assertFalse(viewModel.isOrderCancellable(true))
        // With no order, the uncancelled text is an empty string and not null.
        assertEquals("", viewModel.getOrderUncancelledText(true))
    }

    @Test
    fun structuredNoteInquiryTimelineReachesTheStepOfItsStatus() {
        // An empty attribute set from Robolectric is enough to build the custom view.
        val view = FCNOrderDetailProcessView(app, Robolectric.buildAttributeSet().build())
        view.updateProgressUI(StructuredNotesInquiryDetailInquiryInfo(
            inquiryStatus = "Quoting", submittedTime = 1718000000000, quotingTime = 1718003600000))

        assertEquals(ResourceUtil.getString(R.string.mobile_comm_common_quoting),
            view.findViewById<TextView>(R.id.step2_name).text.toString())
        // Selected lines mark the segments already reached: for "Quoting", 1→2 is reached and 3→4
        // is not.
        assertTrue(view.findViewById<android.view.View>(R.id.step1to2_line).isSelected)
        assertFalse(view.findViewById<android.view.View>(R.id.step3to4_line).isSelected)
        // An unknown status leaves what was drawn.
        view.updateProgressUI(StructuredNotesInquiryDetailInquiryInfo(inquiryStatus = "Unknown"))
        assertTrue(view.findViewById<android.view.View>(R.id.step1to2_line).isSelected)
    }

    @Test
    fun exchangePreviewShowsTheQuoteAndSendsOnConfirm() {
        val activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java).setup().get()
        // Twelve positional strings describe the quote and the balances. Only the to-amount
        // "781.00" and the missing fee are checked below.
        val fragment = ExchangePreviewFragment.newInstance(
            "Convert", "1 USD = 7.8100 HKD", "100.00", "USD", "781.00", "HKD",
            "USD", "500.00", "400.00", "HKD", "0.00", "781.00", feeAmount = null
        )
        var sent = 0
        // The callback is set before the fragment is added, so it is in place before the view
        // exists.
        fragment.onConfirmClick = { sent++ }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()

        assertEquals("781.00", view.findViewById<TextView>(R.id.convert_to_amount).text.toString())
        // Without a fee the fee row is hidden.
        assertEquals(android.view.View.GONE, view.findViewById<android.view.View>(R.id.fee_detail).visibility)
        view.findViewById<android.view.View>(R.id.confirm_button).performClick()
        // One click calls onConfirmClick exactly once.
        assertEquals(1, sent)
    }

    @Test
    fun debitCardBalancesShowAnUnknownCurrencyByItsOwnName() {
        val adapter = CashBalanceAdapter()
        // "XYZ" is a currency code with no label of its own in the adapter.
        adapter.setData(listOf(DebitCardCashBalance.Balance().apply { amount = 1250.5; currency = "XYZ" }))
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        adapter.onBindViewHolder(holder, 0)
        val text = holder.vText.text.toString()
        // Only the start and end of the text are checked, so any spacing between the amount and
        // the code passes. The text itself is the failure message.
        assertTrue(text, text.startsWith("1,250.5") && text.endsWith(" XYZ"))
    }

    @Test
    fun syepPaidRecordsGetOneHeaderAndAnEmptyListGetsOneEmptyRow() {
        val adapter = SyepPaidAdapter()
        // true marks a first page, and an empty first page gives a single placeholder row.
        adapter.setItems(emptyList(), true)
        assertEquals(1, adapter.itemCount)
        val emptyType = adapter.getItemViewType(0)

        // A first page with one record gives a header plus the record, so the count is 2.
        adapter.setItems(listOf(SyepPaid.Item("2024-06-03", "USD", 1.25)), true)
        assertEquals(2, adapter.itemCount)
        val headerType = adapter.getItemViewType(0)
        // Header, empty placeholder and record are three different view types.
        assertTrue(headerType != emptyType && headerType != adapter.getItemViewType(1))
        // A load-more page adds no second header, and a record equal in value to a marker row
        // is still a record.
        adapter.setItems(listOf(SyepPaid.Item()), false)
        // The count grows by one, from 2 to 3, with no second header.
        assertEquals(3, adapter.itemCount)
        // Row 2, built from a default Item, gets the same view type as the record in row 1.
        assertEquals(adapter.getItemViewType(1), adapter.getItemViewType(2))
    }

    @Test
    fun contraRecordsShowTradesAsQuantityAtPriceAndRepaymentsWithout() {
        // Only the holder is kept, and bindData is called on it directly rather than through the
        // adapter's list.
        val holder = ContractRecordAdapter(app).onCreateViewHolder(FrameLayout(app), 0)
        val priceAndQuantity = holder.itemView.findViewById<TextView>(R.id.txt_price_and_quantity)
        // Prices under 1 keep four decimals, and the quantity is cut to whole shares.
        holder.bindData(ContraRecordData(contraNo = "C1", side = "BUY", price = 0.5, quantity = 100.7, amount = -50.35))
        // 100.7 is cut to 100 and 0.5 is printed with four decimals, joined by "@".
        assertEquals("100@0.5000", priceAndQuantity.text.toString())
        holder.bindData(ContraRecordData(contraNo = "C2", side = "CASH_REPAY", amount = 10.0))
        assertEquals("", priceAndQuantity.text.toString())
        assertEquals("C2", holder.itemView.findViewById<TextView>(R.id.txt_id).text.toString())
    }
}
