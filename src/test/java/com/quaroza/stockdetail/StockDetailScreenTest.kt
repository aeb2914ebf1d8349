/*
 * Drives the stock detail screen and pieces of it under Robolectric against a local
 * BrokerageStubServer. Each test instance starts its own server and stops it, with a logout,
 * afterwards. open points the quote and option APIs at the server and builds
 * StockDetailPortraitWrapperActivity for a US contract. The tests then tap through with tap and
 * poll the view tree with waitFor and shown until the server's data appears. Other tests host a
 * single fragment, widget or popup in a plain AppCompatActivity and drive it with a broadcast,
 * touch events, a recreate or a proxy chart, then check the resulting views or fragment list.
 */
package com.quaroza.stockdetail

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.data.quote.fundamental.MaterialTabData
import com.quaroza.stockdetail.ui.fragment.DigiccyDetailMaterialFragment
import com.example.f_retail.views
import com.example.f_retail.runMainLooperFor
import android.os.Looper
import base.stock.data.Region
import brokeragestub.BrokerageStubServer
import com.example.f_retail.RetailApplication
import com.example.f_retail.ShadowMMKV
import com.example.f_retail.showWithoutIdle
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import base.stock.tools.GsonHelper
import com.example.f_retail.settle
import com.example.f_retail.shown
import com.example.f_retail.waitFor
import base.stock.chart.CandleIndexChart
import com.garvidex.IndexType
import com.quaroza.action.ui.fragment.CompanyActionAllFragment
import com.quaroza.kernel.api.Api
import com.quaroza.stock.sdk.DefaultConfigTask
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.oauth.AccountKernelModel
import base.stock.data.ChartPeriod
import com.quaroza.common.ChartDataContainer
import com.quaroza.quotechart.EditPeriodHelper
import com.quaroza.stock.ui.widget.RectangleCheckBox
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.popup.ChartIndexSettingPopupMenus
import com.quaroza.stockdetail.ui.popup.ChartIndexSettingPopupMenusDayK
import com.quaroza.stockdetail.ui.popup.IndexSwitchPopupMenus
import com.quaroza.stockdetail.ui.widget.PriceAnimationView
import com.quaroza.stockdetail.ui.widget.StockPortraitDrawerView
import com.quaroza.stockdetail.ui.widget.CommunityExposureView2
import com.quaroza.stockdetail.ui.widget.CompanyActionBannerView
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import base.stock.tools.hardware.DensityUtil
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.lang.reflect.Proxy
import java.nio.file.Paths
import java.time.Duration

/** The stock detail job: the screen for a contract shows the quote that the stand-in server of stubs/server answers. */
@RunWith(RobolectricTestRunner::class)
class StockDetailScreenTest {

    /**
     * A property initializer, so JUnit's new instance per test gives every test its own server.
     */
    private val server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), -1)

    @After
    fun stop() {
        // Runs after every test, including those that never logged in, so the singleton starts
        // each test logged out.
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /**
     * Both base URLs are set before the activity is built, so requests made during its start reach
     * this server; the contract is always in the US region.
     */
    private fun open(symbol: String, name: String): Activity {
        Api.BASE_QUOTE_URL = server.baseUrl()
        Api.BASE_OPTION_URL = server.baseUrl()
        val intent = Intent(RuntimeEnvironment.getApplication(), StockDetailPortraitWrapperActivity::class.java)
        StockDetailPortraitWrapperActivity.putExtra(intent, IBContract(symbol, name, Region.US))
        return Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).showWithoutIdle().get()
    }

    /** Taps the shown text, as a finger would: the first clickable view that holds it. */
    private fun tap(page: Activity, text: String) {
        // first throws if no shown TextView holds exactly this text, so callers wait for the text
        // before tapping.
        var v: View? = views(page.window.decorView).first { it is TextView && it.isShown && it.text.toString() == text }
        // Climbs to the nearest clickable ancestor, or the text view itself if it is clickable;
        // v!! fails if nothing up to the root is clickable.
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
    }

    @Test
    fun detailScreenShowsTheQuoteFromTheServer() {
        Api.BASE_QUOTE_URL = server.baseUrl()

        val intent = Intent(RuntimeEnvironment.getApplication(), StockDetailPortraitWrapperActivity::class.java)
        StockDetailPortraitWrapperActivity.putExtra(intent, IBContract("AAPL", "Apple", Region.US))
        val activity = Robolectric.buildActivity(StockDetailPortraitWrapperActivity::class.java, intent).showWithoutIdle().get()

        // The quote arrives on an OkHttp thread and is broadcast back to the main thread. The main
        // looper's clock moves on with the wait: the SDK holds requests until its start is complete,
        // which it marks 100 ms after the first page resumes.
        val price = activity.findViewById<PriceAnimationView>(R.id.text_stock_detail_price)
        // A 10 s wall-clock limit; each pass moves the main looper on by 20 ms and sleeps 20 ms so
        // the network thread can deliver, until the price view holds 195.42.
        val deadline = System.currentTimeMillis() + 10_000
        while (price.price != 195.42 && System.currentTimeMillis() < deadline) {
            runMainLooperFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        // A positive request count shows the price came through the server; the 1e-9 tolerance
        // only absorbs double rounding.
        assertTrue(server.requestCount() > 0)
        assertEquals(195.42, price.price, 1e-9)
    }

    @Test
    fun optionsTabShowsTheServersOptionChain() {
        // Logged in before open, so the page starts with both the level-1 and option quote
        // permissions.
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            accountStatus = GsonHelper.fromJson("""{"quotePermissions":["usStockQuoteLv1","usOptionQuote"]}""", AccountStatus::class.java)
        })
        val page = open("AAPL", "Apple")
        // The tab title is taken from resources, so the test follows the current locale; waiting
        // for it keeps tap from failing on an absent view.
        val options = page.getString(R.string.common_options)
        waitFor { options in shown(page.window.decorView) }
        tap(page, options)
        // The strike column is compared as a list, so both the values and their order must match.
        waitFor { shown(page.window.decorView, R.id.text_option_item_strike) == listOf("190.0", "195.0", "200.0") }
    }

    @Test
    fun moreChartPeriodsListsTheDateRanges() {
        val page = open("AAPL", "Apple")
        waitFor { page.findViewById<View>(R.id.btn_chart_portrait_minute_k)?.isShown == true }
        page.findViewById<View>(R.id.btn_chart_portrait_minute_k).performClick()
        // The expected ranges come from EditPeriodHelper's own list; checking it is non-empty
        // keeps the containsAll below from passing vacuously.
        val ranges = EditPeriodHelper.timePeriodList.map { it.text }
        assertTrue(ranges.isNotEmpty())
        waitFor { ShadowDialog.getLatestDialog()?.let { shown(it.window!!.decorView).containsAll(ranges) } == true }
        // A cell shows its checked frame (its background's second layer) only when it is checked.
        val cells = views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<RectangleCheckBox>()
        // Checked indices must equal the indices whose background's second layer has a current
        // drawable; e.g. with cells 0 and 2 checked, exactly those two may draw the frame.
        assertEquals(cells.indices.filter { cells[it].isChecked },
                cells.indices.filter { ((cells[it].getChildAt(0).background as LayerDrawable).getDrawable(1) as StateListDrawable).current != null })
        // At least one cell is unchecked, so the equality above also covers cells that must not
        // draw the frame.
        assertTrue(cells.any { !it.isChecked })
    }

    @Test
    fun fiveDayPeriodShowsTheServersFiveDays() {
        val page = open("AAPL", "Apple")
        waitFor { page.findViewById<View>(R.id.btn_chart_portrait_2)?.isShown == true }
        page.findViewById<View>(R.id.btn_chart_portrait_2).performClick()
        // Passes once ChartDataContainer holds five-day time data for AAPL with 5 * 79 = 395
        // entries.
        waitFor { ChartDataContainer.getInstance().getTimeData(IBContract("AAPL", "Apple", Region.US), ChartPeriod.fiveDays)?.entries?.size == 5 * 79 }
    }

    @Test
    fun dayKLineShowsTheCandleChart() {
        // The SDK's start with no one logged in: the bundled config gives the chart its indicators.
        DefaultConfigTask.initDefaultConfig()
        // The default config is loaded before open so the page has it when it builds the chart.
        val page = open("AAPL", "Apple")
        waitFor { page.findViewById<View>(R.id.btn_chart_portrait_3)?.isShown == true }
        page.findViewById<View>(R.id.btn_chart_portrait_3).performClick()
        val chart = page.findViewById<CandleIndexChart>(R.id.layout_stock_detail_candle_index_chart)
        // A width above zero means the chart has been laid out.
        waitFor { chart.isShown && chart.width > 0 }
        settle(3000) { false }
        // Drawing the candles hands their price range on to the chips chart beside them.
        val root = page.window.decorView
        // createBitmap rejects a zero size, so this relies on the root being laid out, which the
        // wait on the chart's width ensures.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        assertEquals(IndexType.MA, chart.mainChartIndexType)
        assertEquals(IndexType.VOL, chart.indexChartIndex)
        // Its moving averages' tags (the first four periods are selected) and the volume sub-chart under the candles.
        assertEquals(listOf("MA5", "MA10", "MA20", "MA30"), shown(root).filter { it.startsWith("MA") }.map { it.substringBefore(":") })
        // Each of the data file's 40 days once (the chart asks for the days before its first at its left end), and the mean of its last 30 closes.
        val times = chart.candleChart.data.entries.map { it.time }
        // Sorted and de-duplicated must equal the raw list: a day fetched twice or merged out of
        // order at the left end fails here.
        assertEquals(40, times.size)
        assertEquals(times.sorted().distinct(), times)
        // The whole tag text is compared, value included, unlike the name-only check above.
        assertEquals("MA30:194.18", shown(root).first { it.startsWith("MA30") })
        assertTrue(page.findViewById<View>(R.id.layout_index_chart_candle).isShown)
    }

    @Test
    fun chartSettingsOpenWithTheirSwitches() {
        val page = open("AAPL", "Apple")
        waitFor { page.findViewById<View>(R.id.btn_chart_setting)?.isShown == true }
        page.findViewById<View>(R.id.btn_chart_setting).performClick()
        // The chained safe calls keep the poll false until a dialog exists and shows
        // switch_jump_gap.
        waitFor { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<View>(R.id.switch_jump_gap)?.isShown == true }
    }

    @Test
    fun cryptoProfileShowsTheListedAndTheFloatAmountsInTheirOwnRows() {
        Api.BASE_QUOTE_URL = server.baseUrl()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The contract is set before adding, and commitNow attaches the fragment synchronously, so
        // its views exist before the broadcast below.
        val tab = DigiccyDetailMaterialFragment().apply { contract = IBContract("BTC.CC", "Bitcoin", Region.CC) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The profile as FundamentalModel.loadDigiccyProfile hands it on.
        val json = """{"name":"Bitcoin","shares":21000000,"floatShares":19800000}"""
        // The JSON is delivered as a DIGICCY_PROFILE broadcast, and the fragment fills its rows
        // from it.
        BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DIGICCY_PROFILE, true, json))
        waitFor { host.findViewById<TextView>(R.id.text_name)?.text?.toString() == "Bitcoin" }
        // The expected strings come from DigiccyProfile's own formatting of the same JSON, so the
        // check is which value lands in which row (shares to listing, floatShares to float), not
        // the number format.
        val profile = MaterialTabData.DigiccyProfile.fromJson(json)!!
        assertEquals(profile.sharesString, host.findViewById<TextView>(R.id.text_listing_amount).text.toString())
        assertEquals(profile.floatSharesString, host.findViewById<TextView>(R.id.text_float_amount).text.toString())
    }

    @Test
    fun companyActionsPulledDownEndTheRefreshWhenTheServerAnswers() {
        Api.BASE_QUOTE_URL = server.baseUrl()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = CompanyActionAllFragment().apply { contract = IBContract("AAPL", "Apple", Region.US) }
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val frame = host.findViewById<PtrFrameLayout>(R.id.ptr_frame_layout)
        // One gesture at x 100: DOWN at y 10, twenty MOVEs 10 ms apart each 15 px lower, reaching
        // y 310, then UP at t + 300 ms, a 300 px pull down.
        val t = SystemClock.uptimeMillis()
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 10f, 0))
        for (i in 1..20) frame.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, 10f + i * 15f, 0))
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100f, 310f, 0))
        // Checked right after the UP, so the pull itself must start the refresh. The wait then
        // needs the refresh ended and rows in the adapter.
        assertTrue(frame.isRefreshing)
        waitFor { !frame.isRefreshing && tab.adapter.itemCount > 0 }
    }

    @Test
    fun usStockDetailListsItsProfileTab() {
        val page = open("AAPL", "Apple")
        // Read from resources, so the test follows the current locale.
        val profile = page.getString(R.string.mobile_comm_common_profiles)
        waitFor { profile in shown(page.window.decorView) }
    }

    @Test
    fun foldedBannerStripStaysOneRowWhenAnExposureCloses() {
        // Built without a parent, so layout params are set by hand; the strip's folded height is
        // read back from them below.
        val strip = StockDetailCommunityActionAndBanner(RuntimeEnvironment.getApplication())
        strip.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        strip.setDefaultData()
        // The child views' listeners are called directly: the banner reports 2, then the exposure
        // 1, then 0 for the closed exposure.
        strip.findViewById<CompanyActionBannerView>(R.id.banner).listener!!.onAdd(2)
        val exposure = strip.findViewById<CommunityExposureView2>(R.id.list_expose)
        exposure.listener!!.onAdd(1)
        // The user closes the exposure: the strip stays folded at one row.
        exposure.listener!!.onAdd(0)
        // The folded strip must be 36 dp tall as DensityUtil converts it for this context.
        assertEquals(DensityUtil.dp2px(strip.context, 36f), strip.layoutParams.height)
    }

    /** A chart on the day K-line with VOL under it, for the indicator menus. */
    private val dayKChart = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ChartIndexSettingPopupMenus.ChartProvider::class.java,
            IndexSwitchPopupMenus.ChartProvider::class.java)) { _, m, _ ->
        if (m.name == "getCurrentPeriod") ChartPeriod.dayK else IndexType.VOL
    }

    @Test
    fun indicatorMenuClosesWhenThePageIsRecreated() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The proxy answers getCurrentPeriod with dayK and every other method with VOL, and
        // implements both menus' ChartProvider interfaces, so one instance serves both tests.
        ChartIndexSettingPopupMenusDayK(controller.get(), dayKChart as ChartIndexSettingPopupMenus.ChartProvider).show(controller.get().supportFragmentManager)
        // Idling runs the show transaction, so the menu is in the fragment manager before the
        // recreate.
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // The recreated activity's fragment manager must hold no fragments, so the menu is not
        // restored.
        assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments)
    }

    @Test
    fun subChartMenuClosesWhenThePageIsRecreated() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // The same proxy, cast to the sub-chart menu's provider, with AAPL as its contract.
        IndexSwitchPopupMenus(controller.get(), dayKChart as IndexSwitchPopupMenus.ChartProvider, IBContract("AAPL", "Apple", Region.US))
                .show(controller.get().supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), controller.get().supportFragmentManager.fragments)
    }

    /** The quick-switch drawer's shown rows go when its filter lets no contract through. */
    @Test
    fun drawerListEmptiesWhenItsFilterRejectsEveryContract() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val drawer = StockPortraitDrawerView(host, null)
        // Set as the whole content view so its list lays out rows; the waits count laid-out
        // children, not adapter items.
        host.setContentView(drawer)
        drawer.setCurrentStockMarkets(listOf(IBContract("AAPL", "Apple", Region.US), IBContract("TSLA", "Tesla", Region.US)))
        drawer.updatePortfolioData()
        val list = drawer.findViewById<ListView>(R.id.list_search_result)
        waitFor { list.childCount == 2 }
        // Only the filter changes, with no new data, so the list must empty on the filter alone.
        drawer.setFilterStockListener { false }
        waitFor { list.childCount == 0 }
    }

    /** A quick-switch row rebound to a contract without a change ratio shows a dash, not the last contract's ratio. */
    @Test
    fun drawerRowShowsADashForAContractWithoutChangeRatio() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val drawer = StockPortraitDrawerView(host, null)
        host.setContentView(drawer)
        // latestPrice 110 over preClose 100 gives (110 − 100) / 100, shown as +10.00%.
        drawer.setCurrentStockMarkets(listOf(IBContract("AAPL", "Apple", Region.US).apply { latestPrice = 110.0; preClose = 100.0 }))
        drawer.updatePortfolioData()
        val list = drawer.findViewById<ListView>(R.id.list_search_result)
        waitFor { shown(list, R.id.text_price_change_ratio) == listOf("+10.00%") }
        // TSLA has no prices set, and the single row is rebound to it.
        drawer.setCurrentStockMarkets(listOf(IBContract("TSLA", "Tesla", Region.US)))
        drawer.updatePortfolioData()
        // Waiting until no Apple name shows ensures the rebinding happened before the ratio is
        // read.
        waitFor { shown(list, R.id.text_stock_name).none { it.contains("Apple") } }
        assertEquals(listOf("--"), shown(list, R.id.text_price_change_ratio))
    }

    /** Pausing the quick-switch drawer keeps the work that other views of its window posted. */
    @Test
    fun drawerPauseKeepsWorkOtherViewsPosted() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val drawer = StockPortraitDrawerView(host, null)
        host.setContentView(drawer)
        var ran = false
        // Posted on the decor view before onPause; idling then runs the main queue, and the
        // runnable must still have run.
        host.window.decorView.post { ran = true }
        drawer.onPause()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }
}
