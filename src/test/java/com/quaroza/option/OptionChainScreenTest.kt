/*
 * Drives option chain screens under Robolectric against a BrokerageStubServer loaded from the
 * shared data directory, with the quote and option base URLs pointed at it before each test. Pages
 * are built from the intents the navigation code starts. The main looper and wall clock are then
 * advanced in small steps until strike rows appear, since answers arrive on background threads.
 * Other tests recreate the hosting activity to check that dialogs and fragments come back with or
 * without their arguments. One drives OptionChainListAdapter directly with a provider whose
 * call-side futures never complete. Tests that change shared settings restore them in finally
 * blocks.
 */
package com.quaroza.option

import android.app.Activity
import com.example.f_retail.runMainLooperFor
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.shown
import com.example.f_retail.waitFor
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import brokeragestub.BrokerageStubServer
import com.quaroza.kernel.api.Api
import com.quaroza.OptionChainBottomSheetDialog
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.discovery.Con2
import com.quaroza.kernel.data.quote.OptionChain
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.OptionIndex
import com.quaroza.kernel.data.quote.OptionResult
import com.quaroza.kernel.data.quote.FilterIndex
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.option.ui.OptionChainPortraitActivity
import com.quaroza.option.ui.OptionChainDataProvider
import com.quaroza.option.ui.OptionComboSelectOptionFragment
import com.quaroza.option.ui.OptionChainPortraitFragment
import com.quaroza.option.ui.OptionDetailActivity
import com.quaroza.option.ui.active.BulkOrderFilterDialog
import com.quaroza.option.ui.adapter.OptionChainListAdapter
import com.quaroza.option.ui.widget.OptionDateChooser
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.AllOptionsItem
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stockdetail.R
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
import org.robolectric.shadows.ShadowSystemClock
import java.nio.file.Paths
import java.time.Duration
import java8.util.concurrent.CompletableFuture

/** The option chain job: the chain for an underlying shows the expiries and strikes that the stand-in server answers. */
@RunWith(RobolectricTestRunner::class)
class OptionChainScreenTest {

    /**
     * Created with each test instance and stopped in stop, so no server outlives its test.
     */
    private val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)
    private val app get() = RuntimeEnvironment.getApplication()
    private val tesla = IBContract("TSLA", "Tesla", Region.US)

    @Before
    fun pointAtServer() {
        Api.BASE_QUOTE_URL = server.baseUrl()
        Api.BASE_OPTION_URL = server.baseUrl()
    }

    @After
    fun stop() = server.stop()

    /**
     * Walks the view tree depth first and collects every view with the given id; a matching
     * ViewGroup is returned without searching its children.
     */
    private fun views(v: View, id: Int): List<View> =
        if (v.id == id) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it), id) } else emptyList()

    /**
     * Texts of the strike cells in tree order, so the list follows the rows as laid out.
     */
    private fun strikes(activity: Activity) = views(activity.window.decorView, R.id.text_option_item_strike).map { (it as TextView).text.toString() }

    /** Opens the chain page and runs it until the server's chain is shown. */
    private fun open(intent: Intent): OptionChainPortraitActivity {
        val activity = Robolectric.buildActivity(OptionChainPortraitActivity::class.java, intent).setup().get()
        // Polls for up to 10 seconds of wall time. Each pass runs 20 ms of main looper time, then
        // sleeps 20 ms so network threads can deliver. Hitting the deadline does not fail here;
        // the callers' assertions catch a missing chain.
        val deadline = System.currentTimeMillis() + 10_000
        while (strikes(activity).size < 3 && System.currentTimeMillis() < deadline) {
            runMainLooperFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)) // a page start within 800 ms of the last is dropped
        return activity
    }

    @Test
    fun chainShowsTheServersExpiriesAndStrikes() {
        // Advances the clock before the first start so it is not dropped as too close to an
        // earlier page start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        Navigations.startOptionChain(app, tesla)
        // The intent startOptionChain recorded on the application's shadow.
        val activity = open(shadowOf(app).nextStartedActivity)

        val chooser = activity.findViewById<OptionDateChooser>(R.id.option_chain_chooser)
        assertEquals(listOf("20270115", "20270219"), listOf(chooser.getDate(0), chooser.getDate(1)))
        assertEquals(listOf("245.0", "250.0", "255.0"), strikes(activity))

        // A tap on a call opens that option's detail page.
        views(activity.window.decorView, R.id.layout_option_chain_call)[1].performClick()
        val detail = shadowOf(app).nextStartedActivity
        assertEquals(OptionDetailActivity::class.java.name, detail.component!!.className)
        val option = IBContract.fromString(detail.getStringExtra(OptionDetailActivity.KEY_OPTION))
        assertEquals(listOf("TSLA", "20270115", "250.0", OptRight.CALL), listOf(option.symbol, option.expiry, option.strike, option.right))
        // showWithoutIdle leaves the looper alone, and waitFor then polls until the option's name
        // is among the shown texts.
        val page = Robolectric.buildActivity(OptionDetailActivity::class.java, detail).showWithoutIdle().get()
        waitFor { "TSLA 20270115 250.0 CALL" in shown(page.window.decorView) }
    }

    @Test
    fun tStyleChainShowsTheStrikesBetweenCallsAndPuts() {
        // The show type is a saved preference, so the finally block resets it to 0 for later
        // tests.
        QuotePrefs.setOptionChainShowType(1) // the T style, as the chain's settings page saves it
        try {
            // Opening with a right gives the chain as a picker rather than through
            // startOptionChain.
            val intent = IQuoteNavigations.startOptionChainPortraitActivity(app, tesla, OptRight.CALL)
            val activity = Robolectric.buildActivity(OptionChainPortraitActivity::class.java, intent).setup().get()
            val deadline = System.currentTimeMillis() + 10_000
            fun tStrikes() = views(activity.window.decorView, R.id.list_item_strike).map { (it as TextView).text.toString() }
            while (tStrikes().size < 3 && System.currentTimeMillis() < deadline) {
                runMainLooperFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
            assertEquals(listOf("245.0", "250.0", "255.0"), tStrikes())
            // The strikes have their call rows and put rows beside them.
            assertTrue(activity.findViewById<ViewGroup>(R.id.list_call).childCount >= 3)
            assertTrue(activity.findViewById<ViewGroup>(R.id.list_put).childCount >= 3)
        } finally {
            QuotePrefs.setOptionChainShowType(0)
        }
    }

    @Test
    fun pickingFromTheChainReturnsTheOptionToTheCaller() {
        // Opened with PUT, clicking put row 2 (strike 255.0) finishes the page with RESULT_OK and
        // the option as the "option" extra.
        val activity = open(IQuoteNavigations.startOptionChainPortraitActivity(app, tesla, OptRight.PUT))
        views(activity.window.decorView, R.id.layout_option_chain_put)[2].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val option = IBContract.fromString(shadowOf(activity).resultIntent.getStringExtra("option"))
        assertEquals(listOf("255.0", OptRight.PUT), listOf(option.strike, option.right))
    }

    /** Recreated (a rotation, say) while the roll-over sheet is up, the page gets the sheet back for the same held option. */
    @Test
    fun rolloverSheetComesBackForTheHeldOptionAfterARecreate() {
        val held = IBContract("TSLA", "Tesla", Region.US, SecType.OPT, "20270115", "250.0", OptRight.CALL)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            // The tag lets the test find the restored dialog after the recreate.
            OptionChainBottomSheetDialog(held, OrderOrientation.SELL, null).show(controller.get().supportFragmentManager, "rollover")
            runMainLooperFor(Duration.ofMillis(100))

            // recreate destroys and rebuilds the activity, so the fragment manager restores the
            // sheet, which must rebuild its contract and orientation from saved state.
            controller.recreate()
            runMainLooperFor(Duration.ofMillis(100))
            val sheet = controller.get().supportFragmentManager.findFragmentByTag("rollover") as OptionChainBottomSheetDialog
            assertEquals(listOf(held.key, OrderOrientation.SELL), listOf(sheet.contract.key, sheet.orderOrientation))
        } finally {
            // showType is shared static state that the sheet's chain changes, so it is reset even
            // if an assertion fails.
            OptionChainPortraitFragment.showType = 0 // the sheet's chain sets the shared calls/puts filter
        }
    }

    /** Recreated while the combo's leg picker is up, the picker still lists the expiries and strikes it was given. */
    @Test
    fun comboLegPickerKeepsItsOptionsAfterARecreate() {
        val expiry = 1800000000000L
        val options = listOf(AllOptionsItem("TSLA", listOf("245.0", "250.0"), true, expiry))
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content,
            OptionComboSelectOptionFragment.newInstance(emptyList(), expiry, 250.0, "CALL", options)).commitNow()
        controller.recreate()
        // Each list holds its items between one blank row above and two below.
        val lists = listOf(R.id.expiry_rv, R.id.strike_rv).map { controller.get().findViewById<RecyclerView>(it).adapter!!.itemCount }
        // One expiry plus three blank rows gives 4; two strikes plus three gives 5.
        assertEquals(listOf(4, 5), lists)
    }

    /** Recreated while the bulk-order filter is up, the filter has no filters to list and closes. */
    @Test
    fun bulkOrderFilterClosesWhenThePageIsRecreated() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // The filters are set through the builder lambda on this instance only. An empty fragment
        // list after recreate shows the restored dialog found none and dismissed itself.
        BulkOrderFilterDialog.newInstance { filterIndexes = listOf(FilterIndex("volume", "Volume", false, listOf(Con2(v = "100")))) }
            .show(controller.get().supportFragmentManager, "filter")
        runMainLooperFor(Duration.ofMillis(100))
        controller.recreate()
        runMainLooperFor(Duration.ofMillis(100))
        assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments)
    }

    /**
     * A single-option row and a combo row, each with calls and puts both shown: a rebind while the call side is still being
     * worked out keeps the put's result off the call side.
     */
    @Test
    fun rowsCallSideDoesNotTakeThePutsResult() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        var strategy = ""
        // strategy is read through getStrategy, so setting it in the loop switches the adapter
        // between single-option and combo rows.
        val provider = object : OptionChainDataProvider {
            override fun getOptionComboStrategy(optionDetail: OptionDetail, stockLatestPrice: Double, currentStrategy: String?) = null
            override fun getStrategy() = strategy
            override fun onClickItem(line: OptionChain.Line, right: OptRight?) {}
            // The puts are worked out at once; the calls stay pending.
            override fun showVolatility(targetPrice: Double, expiryLong: Long, strike: String, ratesBonds: Double, right: OptRight, optionLatestPrice: Double) =
                if (right == OptRight.PUT) CompletableFuture.completedFuture(OptionResult(OptionIndex(delta = if (strike == "245.0") -0.4 else -0.1)))
                else CompletableFuture<OptionResult>()
            // Show type 0 has both calls and puts shown, as the test's description requires.
            override fun getShowType() = 0
            override fun getLatestPrice() = 250.0
            override fun getIBContract(): IBContract? = null
            override fun getLifeCycle() = activity.lifecycle
        }
        // The single option is the first leg; the bull vertical buys it and sells the second.
        fun legs(right: String) = """{"symbol":"TSLA","expiry":"20270115","strike":"245.0","right":"$right","expiryList":["20270115"],"strikes":["245.0","250.0"],
            "rights":["$right","$right"],"directions":["buy","sell"],"originalQuotes":[{"symbol":"a","askPrice":5.1,"bidPrice":4.9},{"symbol":"b","askPrice":3.1,"bidPrice":2.9}]}"""
        // Expected put delta: the single option is the 245.0 leg, -0.4, shown as "-0.400". The
        // vertical buys 245.0 (-0.4) and sells 250.0 (-0.1), giving -0.4 - (-0.1) = -0.3, shown as
        // "-0.300".
        for ((key, putDelta) in listOf("singleOption" to "-0.400", "bullVertical" to "-0.300")) {
            strategy = key
            // A fresh chain each pass, so nothing computed for the previous strategy carries over.
            val chain = OptionChain.fromJson("""{"symbol":"TSLA","data":[{"strike":"245.0/250.0","call":${legs("call")},"put":${legs("put")}}]}""")
            chain.preFormat()
            val adapter = OptionChainListAdapter(list, provider, tesla).apply { setData(chain); calcEnabled = true }
            val row = adapter.onCreateViewHolder(list, 0)
            adapter.onBindViewHolder(row, 1)
            runMainLooperFor(Duration.ofMillis(50))
            // The second bind reuses the same holder while the first call future is still pending,
            // which is where the put result could land on the call side.
            adapter.onBindViewHolder(row, 1) // a quote push rebinds the row
            runMainLooperFor(Duration.ofMillis(50))
            val delta = listOf(R.id.text_option_item_call_delta, R.id.text_option_item_put_delta).map { row.itemView.findViewById<TextView>(it).text.toString() }
            // The strategy key is the assertion message, so a failure names the row type. "--"
            // means the call delta was never filled.
            assertEquals(key, listOf("--", putDelta), delta)
        }
    }
}
