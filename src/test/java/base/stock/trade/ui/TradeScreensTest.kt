/*
 * Tests single trade screens, adapters and views under Robolectric with data built inside each
 * test: JSON parsed by the model classes, or results sent as broadcast intents. setUp signs in a
 * bare session before each test so pages that need one stay open, and tearDown signs it out. A
 * test that needs permissions signs in again over that session. Broadcasts and posted work run on
 * the main looper, so tests idle it after sending and before reading views. One test swaps the
 * shared order storage and puts it back, and the preference tests read back the values they
 * change.
 */
package base.stock.trade.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import base.stock.Contexts
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.data.GlobalAsset
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.formatFloor
import base.stock.tools.view.Toasts
import base.stock.trade.data.HotTradeRankList
import base.stock.widget.PrefItemView
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.account.Status2
import com.quaroza.kernel.data.trade.OddLots
import com.quaroza.kernel.data.trade.Order
import com.quaroza.kernel.data.trade.OrderStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.ui.dialogs.BottomGroupSelectionsDialog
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.ConcurrentSkipListMap

/**
 * Robolectric runs activities, views and the main looper on the JVM; each test builds its own page
 * or adapter, and only the sign-in from setUp is shared.
 */
@RunWith(RobolectricTestRunner::class)
class TradeScreensTest {

    /**
     * A getter, so it is read again on each use and gives the application Robolectric set up for
     * the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The trade screens are for a signed-in user: without a session they close at once. */
    @Before
    fun setUp() {
        // Initialised first in each test, before any account or screen code runs.
        Contexts.init(app, null)
        // Only a token and uuid are set and no account status, so no quote or trade permissions
        // apply unless a test signs in again with them.
        AccountKernelModel.getInstance().logIn(AuthData().apply { accessToken = "tok"; uuid = "u1" })
    }

    /** The session ends as an expired one does, without a sign-out sent to the server. */
    @After
    fun tearDown() {
        AccountKernelModel.getInstance().logOut(false)
    }

    /**
     * Reads a view's text as a String so assertions compare plain strings rather than
     * CharSequence.
     */
    private fun TextView.shown() = text.toString()

    @Test
    fun hotTradeRankRowsShowTheServerListInRankOrder() {
        // The !! fails the test at once if the JSON no longer parses into a rank list.
        val list = HotTradeRankList.fromJson(
            """{"page":1,"totalPage":2,"time":1718000000000,"tradingStatus":0,"items":[""" +
                """{"symbol":"AAPL","name":"Apple","changeRate":0.012,"buyOrderRate":0.6,"sellOrderRate":0.4},""" +
                """{"symbol":"TSLA","name":"Tesla","changeRate":-0.02,"buyOrderRate":0.3,"sellOrderRate":0.7}]}"""
        )!!
        // The adapter gets the region and the page from the reply (1 here), and the rank asserted
        // below depends on that page.
        val adapter = RankListAdapter(Region.US, list.page)
        adapter.setData(list.items)
        // A bare FrameLayout is enough as the parent for inflation, and view type 0 is passed
        // directly without asking the adapter for the row's type.
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0)
        // Position 1 is the second item, Tesla, so the rank and name checks concern that entry.
        adapter.onBindViewHolder(holder, 1)

        // Pages count from zero: the second row of page 1 ranks PAGE_SIZE + 2.
        assertEquals("12", holder.itemView.findViewById<TextView>(R.id.text_rank).shown())
        assertEquals("Tesla", holder.itemView.findViewById<TextView>(R.id.text_name).shown())
        // The bar is expected to be visible for this item, which has both order rates set (0.3
        // buy, 0.7 sell).
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.layout_bar).visibility)
    }

    @Test
    fun oddLotStocksListTheServerLotsBelowAHeader() {
        // The two lots differ in isApplied, so the rows below cover both the open case and the
        // applied case.
        val lots = OddLots.listFromJson(
            """[{"symbol":"00700","market":"HK","nameCN":"Tencent","quantity":30,"isApplied":false},""" +
                """{"symbol":"00005","market":"HK","nameCN":"HSBC","quantity":50,"isApplied":true}]"""
        )
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = OddLotStockAdapter(activity)
        // addAllAfterClear drops any rows already held. Two lots give a count of 3, since the
        // header takes position 0 and the lots sit at 1 and 2.
        adapter.addAllAfterClear(lots)
        assertEquals(3, adapter.count)

        // Each getView gets no convertView and a fresh parent, so every row is inflated anew
        // rather than recycled.
        val open = adapter.getView(1, null, FrameLayout(activity))
        assertEquals("Tencent", open.findViewById<TextView>(R.id.text_odd_lot_stock_name).shown())
        assertTrue(open.findViewById<View>(R.id.btn_odd_lot_stock_status).isEnabled)
        // A lot already applied for can't be sold again.
        val applied = adapter.getView(2, null, FrameLayout(activity))
        // The quantity 50 from the JSON is shown as plain digits.
        assertEquals("50", applied.findViewById<TextView>(R.id.text_odd_lot_stock_number).shown())
        assertFalse(applied.findViewById<View>(R.id.btn_odd_lot_stock_status).isEnabled)

        // No lots: not even the header row.
        adapter.clear()
        // The count is 0, not 1, so the header is counted only while at least one lot is held.
        assertEquals(0, adapter.count)
    }

    @Test
    fun withdrawDepositRecordsListTheServerTransactions() {
        // Built before the broadcast is sent, so the page is already listening when the result
        // arrives.
        val activity = Robolectric.buildActivity(WithdrawDepositRecordActivity::class.java).setup().get()
        val json = """[{"type":"DEPOSIT","amount":100.0,"currency":"USD","date":"2024-06-01","timestamp":1717200000000},""" +
            """{"type":"WITHDRAW","amount":-50.0,"currency":"HKD","date":"2024-06-02","timestamp":1717286400000}]"""
        // The true flag marks success, and the JSON string carries two records: a USD deposit and
        // an HKD withdrawal.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DEPOSIT_HISTORY, true, json))
        // Delivery and the list update run on the main looper, so idling it lets them finish
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Both records, the tips row, then the disclosure footer.
        assertEquals(4, activity.findViewById<ListView>(R.id.list_withdraw_record).adapter.count)

        // A failed reload keeps what is shown.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DEPOSIT_HISTORY, false, ""))
        shadowOf(Looper.getMainLooper()).idle()
        // Still 4 after the false flag and empty payload: the two records, the tips row and the
        // footer from before stay in place.
        assertEquals(4, activity.findViewById<ListView>(R.id.list_withdraw_record).adapter.count)
    }

    @Test
    fun withdrawDepositRecordsHideTheEmptyStateWhenAFilterShowsRowsAgain() {
        val activity = Robolectric.buildActivity(WithdrawDepositRecordActivity::class.java).setup().get()
        val json = """[{"type":"DEPOSIT","amount":100.0,"currency":"USD","date":"2024-06-01","timestamp":1717200000000},""" +
            """{"type":"WITHDRAW","amount":-50.0,"currency":"HKD","date":"2024-06-02","timestamp":1717286400000}]"""
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DEPOSIT_HISTORY, true, json))
        shadowOf(Looper.getMainLooper()).idle()
        // The empty-state view is in the page's own layout, and its visibility is what each filter
        // call changes.
        val empty = activity.findViewById<View>(R.id.list_layout_empty_data_with_disclosure)
        // Picks a type (0 all, 1 deposits) and a currency (2 is HKD) in the filter sheet.
        val filter = { type: Int, currency: Int ->
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            activity.findViewById<View>(R.id.text_filter).performClick()
            val sheet = ShadowDialog.getLatestDialog()
            val groups = sheet.findViewById<ListView>(R.id.groups).adapter
            (groups.getItem(0) as BottomGroupSelectionsDialog.IGroup).indexSelected = type
            (groups.getItem(1) as BottomGroupSelectionsDialog.IGroup).indexSelected = currency
            sheet.findViewById<View>(R.id.ok).performClick()
        }

        // Deposits in HKD: the only deposit is in USD, so no row matches and the empty state
        // shows.
        filter(1, 2)
        assertEquals(View.VISIBLE, empty.visibility)
        // All types in HKD brings back the HKD withdrawal, and the empty state must hide again
        // rather than stay from the previous filter.
        filter(0, 2)
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun accountTransferChooserNamesEachBroker() {
        // Built without intent extras, so the page's default broker list is checked.
        val activity = Robolectric.buildActivity(AccountTransferActivity::class.java).setup().get()
        val brokers = activity.findViewById<Spinner>(R.id.spinner_account_transfer_brokers)
        // The chosen broker and each one in the drop-down show their names.
        assertEquals(ResourceUtil.getString(R.string.common_scottrade), (brokers.selectedView as TextView).shown())
        // count - 1 picks the last drop-down entry, which should be the other-brokers entry.
        // getDropDownView is called with no convertView.
        val last = brokers.adapter.getDropDownView(brokers.adapter.count - 1, null, brokers) as TextView
        assertEquals(ResourceUtil.getString(R.string.common_other_brokers), last.shown())
    }

    @Test
    fun resetTradePasswordRefusesBadOrDifferentEntries() {
        // Set before the page is built, as in the other test that reads toasts through
        // ShadowToast.
        Toasts.setBackground(false)
        val activity = Robolectric.buildActivity(InitTradePasswordActivity::class.java).setup().get()
        val first = activity.findViewById<EditText>(R.id.edit_set_trade_password)
        val submit = activity.findViewById<View>(R.id.btn_set_password_submit)

        // Only digits make a trade password.
        first.setText("12ab56")
        submit.performClick()
        // A non-digit entry is reported as the first field's error text. The check fails at this
        // step, before the second field has been filled.
        assertEquals(ResourceUtil.getString(R.string.common_trade_password_contains_nonnumeric_character), first.error?.toString())

        // Six digits in each field, but different ones, so the entry passes the digit check and
        // reaches the comparison.
        first.setText("123456")
        activity.findViewById<EditText>(R.id.edit_set_trade_password_check).setText("654321")
        submit.performClick()

        // The toast's message is found by searching its view for the expected string.
        val found = ArrayList<View>()
        ShadowToast.getLatestToast().view!!.findViewsWithText(
            found, ResourceUtil.getString(R.string.common_two_different_passwords_entered), View.FIND_VIEWS_WITH_TEXT
        )
        assertTrue(found.isNotEmpty())
        // The page stays open after each of the two refused entries.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun fundTransferClosesItsLoadingDialogAndShowsTheErrorWhenTheTransferFails() {
        Toasts.setBackground(false)
        // Crypto trading lets the securities account transfer to the digital-currency one.
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            // This new sign-in replaces the setUp session with one whose status, parsed from JSON,
            // carries hkCryptoTrade. tearDown still signs it out.
            accountStatus = GsonHelper.fromJson("""{"tradePermissions":["hkCryptoTrade"]}""", AccountStatus::class.java)
        })
        val activity = Robolectric.buildActivity(FundTransferActivity::class.java).setup().get()
        // The test opens the loading dialog itself, passing false as the second argument, so it
        // can check that the failure result closes it.
        val loading = activity.showLoadingDialog("Loading", false)

        // A failed result: the false flag, with the message as payload, which the page is expected
        // to show in a toast.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.FUTURE_TRANSFER_FUNDS, false, "Transfer refused"))
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(loading.isShowing)
        val found = ArrayList<View>()
        ShadowToast.getLatestToast().view!!.findViewsWithText(found, "Transfer refused", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(found.isNotEmpty())
        // A failed transfer leaves the page open.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun assetPreviewShowsTheAccountsTotalAssets() {
        // Built on the application context, without an activity.
        val preview = IBAssetPreview(app)
        val asset = GlobalAsset.fromJson("""{"netLiquidation":12345.67,"availableFunds":500.0,"currency":"USD","dailyPnL":12.5}""")!!
        preview.updateViews(Status2(), asset, false)

        assertEquals(ResourceUtil.getString(R.string.common_total_assets_2), preview.findViewById<TextView>(R.id.text_up_0).shown())
        // The expected figure goes through the same formatFloor call, so the check follows its
        // rounding rather than a fixed string.
        assertEquals(formatFloor(12345.67), preview.findViewById<TextView>(R.id.text_down_0).shown())
        // Another account's preview offers no way into the asset page.
        assertEquals(View.GONE, preview.findViewById<View>(R.id.image_preview_asset_clickable).visibility)
    }

    @Test
    fun assetShortcutsAreBuiltOnceForTheLastTagSet() {
        // A panel given only TAG_OMNIBUS supplies the reference row count for that tag.
        val fresh = AssetOptionIconsPanel(app).apply { tag = AssetOptionIconsPanel.TAG_OMNIBUS }
        val panel = AssetOptionIconsPanel(app).apply { tag = AssetOptionIconsPanel.TAG_GLOBAL }
        val rows = panel.childCount
        // Setting TAG_GLOBAL again must not add rows, so the count matches the count before.
        panel.tag = AssetOptionIconsPanel.TAG_GLOBAL
        assertEquals(rows, panel.childCount)
        // Another tag replaces the rows with its own shortcuts.
        panel.tag = AssetOptionIconsPanel.TAG_OMNIBUS
        // After switching to TAG_OMNIBUS the count equals a fresh omnibus panel's, so the global
        // rows were removed rather than kept alongside.
        assertEquals(fresh.childCount, panel.childCount)
    }

    @Test
    fun digitalCurrencyTradeShowsTheUpdatedActiveOrdersAndKeepsThemOnAFailure() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Added with its lifecycle capped at STARTED, so it is created and started but not
        // resumed.
        val fragment = OmnibusDigiccyTradeFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment)
            .setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow()
        // Reached by reflection with access forced. Renaming getOrderAdapter breaks this test at
        // run time, not at compile time.
        val orders = BaseDigiccyTradeFragment::class.java.getDeclaredMethod("getOrderAdapter")
            .apply { isAccessible = true }.invoke(fragment) as TradeOrderAdapter
        val order = Order.fromJson("""{"symbol":"BTC.CC","secType":"CC","orientation":"BUY","type":"LMT","limitPrice":60000.0,"totalQuantity":1,"orderId":7002}""")!!
        // The Submitted status is what makes this order count as active.
        order.status = OrderStatus.Submitted
        // The shared storage is swapped for a map holding only this order and restored in finally,
        // so this update sees exactly one order and the orders held before are put back.
        val storage = ElmeRioDataModel.currentStorage()
        val kept = storage.getOrders()
        storage.setOrders(ConcurrentSkipListMap(mapOf(order.orderId to order)))
        try {
            // A successful update reads the storage while the swapped map is still in place.
            fragment.onOrderListUpdate(IntentUtil.makeIntent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_DIGICCY, true))
        } finally {
            storage.setOrders(kept)
        }
        // Active of all orders.
        assertEquals("1/0", orders.getOrdersCountCompat())
        // This failure arrives after the storage was restored, and the count stays 1/0, so a
        // failed update does not clear the orders shown.
        fragment.onOrderListUpdate(IntentUtil.makeIntent(Event.ORDER_LIST_ALL_TODAY_OMNIBUS_DIGICCY, false))
        assertEquals("1/0", orders.getOrdersCountCompat())
    }

    @Test
    fun tradeSettingsRowsShowTheirTitleAndSwitch() {
        val activity = Robolectric.buildActivity(TradeSettingsActivity::class.java).setup().get()
        val sound = activity.findViewById<PrefItemView>(R.id.pref_item_order_alert_sound)
        assertEquals(View.VISIBLE, sound.textTitle.visibility)
        assertTrue(sound.textTitle.text.isNotEmpty())

        // Tapping the row flips its switch, and the switch stores the setting.
        val was = TradePrefs.isOpenOrderAlertSound()
        sound.performClick()
        // Both the switch and the stored preference are compared with the negation of the start
        // value.
        assertEquals(!was, sound.checkBox.isChecked)
        assertEquals(!was, TradePrefs.isOpenOrderAlertSound())
    }

    @Test
    fun orderLimitRowsNameTheirMarketAndKeepTheLimitTyped() {
        val settings = Robolectric.buildActivity(TradeSettingsActivity::class.java).setup().get()
        // A page start within 800 ms of the last is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        // Tapping the order-limit row starts the next page, and its intent is taken from the
        // shadow to build that page.
        settings.findViewById<View>(R.id.pref_item_settings_order_limit).performClick()
        // The controller is kept rather than just the activity, so the page can be paused below.
        val page = Robolectric.buildActivity(OrderLimitSettingActivity::class.java, shadowOf(settings).nextStartedActivity).setup()
        val us = page.get().findViewById<PrefItemView>(R.id.pref_item_us)
        assertEquals(View.VISIBLE, us.textTitle.visibility)

        // Typing a quantity turns its market's limit on; leaving the page stores it.
        page.get().findViewById<EditText>(R.id.edit_us).apply { requestFocus(); setText("500") }
        // Pausing is what stores the typed limit, so the preference is read only after pause().
        page.pause()
        assertTrue(TradePrefs.getOrderLimit().usLimit.enable)
        // The text 500 is stored as the number 500, and the US limit is turned on.
        assertEquals(500, TradePrefs.getOrderLimit().usLimit.amount)
    }
}
