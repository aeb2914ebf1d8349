package base.stock.trade.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ListView
import base.stock.tiger.trade.data.entrust.AdvisorStrategyPositionInfo
import base.stock.trade.ui.asset.MultiAssetPreviewActivity
import base.stock.trade.ui.entrust.EntrustTradeActivity
import base.stock.trade.ui.entrust.EntrustedStrategyPreviewActivity
import base.stock.trade.ui.viewmodel.HomeAccountModel
import brokeragestub.BrokerageStubServer
import com.example.f_retail.MainActivity
import com.example.f_retail.RetailApplication
import com.example.f_retail.shown
import com.example.f_retail.startRetailApplication
import com.example.f_retail.views
import com.example.f_retail.waitFor
import com.quaroza.kernel.api.Api
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.FragmentContainerActivity
import io.flutter.host.DartSidePlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import java.nio.file.Paths
import java.time.Duration

/** The trade home as the host shows it (the trade navigation's main trade page), fed by the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TradeHomeTest {

    private lateinit var server: BrokerageStubServer

    /** Pages left open would keep the models' listeners for the next tests. */
    private val pages = mutableListOf<ActivityController<*>>()

    @After
    fun tearDown() {
        pages.forEach { it.pause().stop().destroy() }
        AccountKernelModel.getInstance().logOut(false)
        server.stop()
    }

    /** The host's start: the SDK takes its server addresses from the config server, then signs in. */
    private fun signIn(): MainActivity {
        startRetailApplication()
        server = BrokerageStubServer.start(0, Paths.get("../" + BrokerageStubServer.DEFAULT_DATA_DIR), 0)
        Api.setConfigUrlOnline(server.baseUrl())
        val dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart.invoke("TigerPlugins", "initSdk", mapOf("env" to "pro", "language" to "en_US"))
        waitFor { Api.BASE_OMNIBUS_TRADE_URL == server.baseUrl() }
        val login = dart.invoke("TigerPlugins", "login", mapOf("token" to "oauth-code"))
        waitFor { login.isAnswered }
        // Page starts are a second apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return main
    }

    /** The page that the navigation started, brought up. */
    private fun <T : Activity> started(type: Class<T>): View {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        return Robolectric.buildActivity(type, intent).setup().also { pages.add(it) }.get().window.decorView
    }

    @Test
    fun theTradeHomeShowsTheServersAssetsAndPositions() {
        FragmentContainerActivity.start(signIn(), ITradeNavigations.getMainTradeFragmentClass())
        val screen = started(FragmentContainerActivity::class.java)

        // The server's account (portfolio_assets.json) above its positions (portfolio_positions.json),
        // and the count of today's orders, open of all (orders_active.json).
        waitFor { shown(screen, R.id.text_position_code).size == 2 }
        assertTrue(shown(screen).contains("52,730.50"))
        assertEquals(listOf("AAPL", "00700"), shown(screen, R.id.text_position_code))
        assertEquals(listOf("Apple", "Tencent"), shown(screen, R.id.text_position_name))
        waitFor { shown(screen).contains(RuntimeEnvironment.getApplication().getString(R.string.common_todays_orderss, "1/1")) }
        // The trade entries that the server configures (personalization_v3_config_portfolioFunctionModulePro.json),
        // among them the withdrawal, which the built-in entries leave out.
        waitFor { shown(screen).contains(RuntimeEnvironment.getApplication().getString(R.string.common_withdrawal_1)) }
    }

    @Test
    fun theAssetPreviewTotalsTheServersAssetsOfEachAccount() {
        ITradeNavigations.startMultiAssetPreviewPage(signIn(), "test")
        val screen = started(MultiAssetPreviewActivity::class.java)

        // The signed-in omnibus account's assets (portfolio_assets.json, 52,730.50 USD) and the global
        // account's (portfolio_asset.json, 18,420.00 USD), asked for by the page.
        waitFor { shown(screen, R.id.asset_preview_real_total_asset) == listOf("71,150.50") }
    }

    @Test
    fun theAdvisorAccountShowsTheServersTotalAndStrategies() {
        ITradeNavigations.startEntrustTrade(signIn())
        val screen = started(EntrustTradeActivity::class.java)

        // The advisor account's calls go to the trade server that the config names (advisor_account_*.json).
        waitFor { shown(screen, R.id.text_entrust_name) == listOf("Global Balanced", "US Tech Growth") }
        // The total comes in its own answer, which may arrive after the strategies.
        waitFor { shown(screen, R.id.text_entrust_total_asset) == listOf("25,680.40") }
    }

    @Test
    fun aStrategysPreviewShowsItsAssetsAndPositions() {
        ITradeNavigations.startEntrustTrade(signIn())
        val account = started(EntrustTradeActivity::class.java)
        waitFor { shown(account, R.id.text_entrust_name).contains("Global Balanced") }
        views(account).first { it.id == R.id.layout_entrust_holding_item && shown(it).contains("Global Balanced") }.performClick()
        val screen = started(EntrustedStrategyPreviewActivity::class.java)

        // The strategy that the row names: its assets (advisor_strategy_asset_3101.json), then, as it is
        // in progress (advisor_strategy_status_3101.json), its positions (advisor_strategy_position_3101.json).
        val list = screen.findViewById<ListView>(R.id.strategy_preview_list_view)
        waitFor { list.count == 3 && shown(screen, R.id.entrusted_holding_code).firstOrNull() == "SPY" }
        assertEquals(listOf("SPY", "AAPL", "00700"), (0 until 3).map { (list.getItemAtPosition(it) as AdvisorStrategyPositionInfo).symbol })
        assertTrue(shown(screen).containsAll(listOf("15,420.25", "920.25", "14,500.00")))
    }

    @Test
    fun theHomePageAccountModelLoadsTheServersAdBanner() {
        signIn()
        // The config names no banner server; the stand-in server answers for it in this test only.
        val stream = Api.BASE_BI_STREAM_URL
        Api.BASE_BI_STREAM_URL = server.baseUrl()
        try {
            val model = HomeAccountModel()
            val refresh = model.refresh()
            waitFor { refresh.isDone }
            // The first material of the home ad group (stream_public_v2_popup.json).
            assertEquals("home-ad-1", model.homeBanner?.materialInfo?.materialId)
        } finally {
            Api.BASE_BI_STREAM_URL = stream
        }
    }

    @Test
    fun theHotTradeRankListsTheRowsOfItsMarket() {
        IDiscoveryNavigations.startHotTradeRankList(signIn(), 1)
        val screen = started(HotTradeRankListActivity::class.java)

        // The signed-in account has US and HK quotes: the second tab asks for HK (market_trade_rank_HK.json).
        waitFor { shown(screen, R.id.text_name) == listOf("Tencent", "Alibaba", "Meituan") }
    }
}
