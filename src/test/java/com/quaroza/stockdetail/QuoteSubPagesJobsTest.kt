package com.quaroza.stockdetail

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import base.stock.Contexts
import base.stock.data.Region
import base.stock.tiger.trade.network.api.TradeApi
import base.stock.tools.GsonHelper
import brokeragestub.BrokerageStubServer
import com.example.f_retail.runMainLooperFor
import com.example.f_retail.shown
import com.example.f_retail.showWithoutIdle
import com.example.f_retail.waitFor
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.api.QuoteApi
import com.quaroza.kernel.data.AuthData
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.PremiumsItem
import com.quaroza.quote.viewmodel.BondTradingRulesViewModel
import com.quaroza.quote.viewmodel.FCNDetailViewModel
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stockdetail.ui.activity.BondTradingRulesActivity
import com.quaroza.stockdetail.ui.activity.FCNDetailActivity
import com.quaroza.stockdetail.ui.activity.HKIndexLongShortCompareActivity
import com.quaroza.stockdetail.ui.activity.OptionSellScenarioActivity
import com.quaroza.stockdetail.ui.activity.StockFinanceActivity
import com.quaroza.stockdetail.ui.activity.StockFinanceCompareActivity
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

/** Quote pages that other pages open with their extras, on an account with HK level-2 quotes, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class QuoteSubPagesJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var server: BrokerageStubServer

    @Before
    fun setUp() {
        Contexts.init(app, null)
        server = BrokerageStubServer.start(0, Paths.get("../stubs/server/data"), -1)
        AccountKernelModel.getInstance().logIn(AuthData().apply {
            accessToken = "tok"; uuid = "u1"
            accountStatus = GsonHelper.fromJson("""{"currentAccountType":"bs","tradePermissions":["usStockTrade"],""" +
                """"quotePermissions":["usStockQuoteLv1","usOptionQuote","hkStockQuoteLv2"],"actualAccountInfo":{"currentAccountId":"A1",""" +
                """"accountList":[{"accountType":"bs","accountId":"A1","customerId":"C1","status":"FUNDED"}]}}""", AccountStatus::class.java)
        })
    }

    @After
    fun tearDown() {
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /** Starts the page [navigate] opens from [from], a plain page unless given, with every quote address on the stand-in. */
    private fun <T : Activity> open(type: Class<T>, from: Activity? = null, navigate: (Activity) -> Unit): T {
        val start = from ?: Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
            // Held requests go 100 ms after the first page resumes; a page start within 800 ms of the last is dropped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            server.baseUrl().let { url ->
                Api.BASE_QUOTE_URL = url; Api.BASE_OPTION_URL = url; Api.BASE_OMNIBUS_TRADE_URL = url; Api.BASE_OAUTH_URL = url
            }
            QuoteApi.update()
            TradeApi.update()
        }
        navigate(start)
        waitFor { shadowOf(start).peekNextStartedActivity() != null }
        val intent = shadowOf(start).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).showWithoutIdle().get()
    }

    private fun texts(page: Activity) = shown(page.window.decorView)

    @Test
    fun hkIndexLongShortPageDrawsTheIndexRatiosAndListsBothSidesLeaders() {
        // As the HK index analysis tab opens it for a level-2 account.
        val page = open(HKIndexLongShortCompareActivity::class.java) {
            val intent = Intent(it, HKIndexLongShortCompareActivity::class.java)
            HKIndexLongShortCompareActivity.putExtras(intent, IBContract.HSI_CONTRACT.symbol)
            Navigations.startActivity(it, intent)
        }
        // The chart's date labels are drawn once the index's ratios arrive.
        waitFor { page.findViewById<View>(R.id.label_text).background != null }
        waitFor { "Tencent" in texts(page) }
        assertTrue(texts(page).any { it.endsWith("2026-12-14") })
        page.findViewById<SingleChoiceView>(R.id.single_choice_stock).setSelectedPos(1, false, true)
        waitFor { "HSBC Holdings" in texts(page) && "Tencent" !in texts(page) }
    }

    @Test
    fun financeRowOpensTheIndustryCompareWithTheServersPeers() {
        val aapl = IBContract("AAPL", "Apple", Region.US)
        val finance = open(StockFinanceActivity::class.java) { StockDetailNavigations.startStockFinancePage(it, aapl, "income") }
        // A tap on a row of the income statement opens its industry comparison.
        var row: View? = null
        waitFor {
            row = finance.window.decorView.tableRow("Total revenue")
            row != null
        }
        // A page start within 800 ms of the last one is dropped, as a double tap would be.
        runMainLooperFor(Duration.ofSeconds(1))
        val page = open(StockFinanceCompareActivity::class.java, finance) { row!!.performClick() }
        waitFor { page.findViewById<TextView>(R.id.industry_info).text.contains("Consumer Electronics") }
        waitFor { "Sony Group Corp." in texts(page) }
        assertTrue(page.findViewById<TextView>(R.id.report_title).text.contains("2025"))
    }

    @Test
    fun financeTableShowsItsValuesAgainAfterThePageIsRecreated() {
        val aapl = IBContract("AAPL", "Apple", Region.US)
        val intent = open(StockFinanceActivity::class.java) { StockDetailNavigations.startStockFinancePage(it, aapl, "income") }.intent
        val page = Robolectric.buildActivity(StockFinanceActivity::class.java, intent).setup()
        waitFor { "416.16B" in texts(page.get()) }
        // A rotation: the pages come back from the page's saved state while the table loads again.
        page.recreate()
        waitFor { page.get().window.decorView.tableRow("Total revenue") != null }
        runMainLooperFor(Duration.ofSeconds(1))
        assertTrue("416.16B" in texts(page.get()))
    }

    @Test
    fun optionSellScenarioChartsTheServersClosesAgainstTheStrike() {
        // A put from the premiums list, as its row hands it on.
        val item = GsonHelper.fromJson("""{"symbol": "AAPL", "strike": "185", "right": "put", "expiry": "20270115", "leftDays": 31,""" +
            """ "premium": "212.00", "bxmProfitProbability": "78.6%", "priceWithinProbability": 0.214, "market": "US", "secType": "OPT"}""",
            PremiumsItem::class.java)
        val page = open(OptionSellScenarioActivity::class.java) { OptionSellScenarioActivity.startThisActivity(it, item!!) }
        // The side boxes show once the underlying's closes arrive; above the strike a put keeps its premium.
        waitFor { page.findViewById<View>(R.id.chart_right_top_layout).visibility == View.VISIBLE }
        assertTrue(page.findViewById<TextView>(R.id.chart_right_top_text).text.contains("212.00"))
    }

    @Test
    fun bondTradingRulesListEachHolidayOnceAfterThePageComesBack() {
        // As the bond trading rules card's title opens it.
        val page = open(BondTradingRulesActivity::class.java) { Navigations.startActivity(it, Intent(it, BondTradingRulesActivity::class.java)) }
        val dates = page.findViewById<RecyclerView>(R.id.rv_bond_trading_rules_date)
        var answers = 0
        ViewModelProvider(page)[BondTradingRulesViewModel::class.java].bondMarketHistory.observeForever { answers++ }
        waitFor { dates.adapter!!.itemCount == 12 }
        // Leaving the page and coming back asks the server for the holidays again.
        val before = answers
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(page); callActivityOnResume(page) }
        waitFor { answers > before }
        assertEquals(12, dates.adapter!!.itemCount)
    }

    @Test
    fun fcnDetailListsEachTermOnceAfterThePageIsRecreated() {
        Api.BASE_QUOTE_URL = server.baseUrl()
        val intent = Intent(app, FCNDetailActivity::class.java).putExtra("symbol", "FCN-AAPL-6M")
        val page = Robolectric.buildActivity(FCNDetailActivity::class.java, intent).setup()
        val terms = { page.get().findViewById<RecyclerView>(R.id.list_terms).adapter!!.itemCount }
        waitFor { terms() > 0 }
        val count = terms()
        var answers = 0
        ViewModelProvider(page.get())[FCNDetailViewModel::class.java].fcnTermsLiveData.observeForever { answers++ }
        // A rotation: the page asks for the detail again while its model still holds the terms.
        page.recreate()
        waitFor { answers > 1 }
        assertEquals(count, terms())
    }

    /** The clickable table row that shows [text]. */
    private fun View.tableRow(text: String): View? {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        var v: View? = found.firstOrNull { it.id == R.id.text_key }
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        return v
    }
}
