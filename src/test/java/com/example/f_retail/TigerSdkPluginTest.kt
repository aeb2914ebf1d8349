/*
 * Drives the "TigerPlugins" channel from a simulated Dart side, bound to the shared Flutter
 * engine, while a Robolectric MainActivity hosts the app. Each test sends channel calls or SDK
 * interceptor calls, then checks the reply, the next started intent, the latest dialog or whether
 * a host is finishing. Replies to the native side's "requestApi" calls are preloaded in
 * dart.answers by API path, and dart.received records what was sent to Dart as "channel method
 * payload" strings. setUp must run in its order: start the application, empty its static host
 * lists, bind the player to the engine, then build MainActivity.
 */
package com.example.f_retail

import android.os.Looper
import android.widget.TextView
import base.stock.data.Region
import base.stock.data.contract.SecType
import base.stock.tools.LanguageUtil
import com.example.f_retail.dialog.NoticeDialog
import com.example.f_retail.wealth.ui.AssetHoldingsActivity
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.data.trade.TradeContractInfo
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.ui.FlutterViewActivity
import com.quaroza.stock.ui.FragmentContainerActivity
import io.flutter.embedding.android.FlutterFragment
import io.flutter.host.DartSidePlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The "TigerPlugins" channel as Flutter uses it, with MainActivity hosting the shared engine. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class TigerSdkPluginTest {

    /**
     * Reads and writes the channel for the whole test, as the Dart side of the engine would.
     */
    private lateinit var dart: DartSidePlayer
    /**
     * The first host page, which is the only one in RetailApplication's lists when a test begins.
     */
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        startRetailApplication()
        // These lists live on RetailApplication rather than on one activity, so hosts left by an
        // earlier test would otherwise count in popVC and in closing every page.
        RetailApplication.activityList.clear()
        RetailApplication.pages.clear()
        // Built before the activity, so the player is already on the engine when MainActivity
        // attaches to it.
        dart = DartSidePlayer(RetailApplication.shareFlutterEngine)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Each call comes a second after the last, as a user's taps do: the SDK drops a page start soon after another. */
    private fun call(method: String, arguments: Any? = null): DartSidePlayer.Reply {
        // idleFor also runs the tasks queued during that second, so work posted by the previous
        // call finishes before the next call is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return dart.invoke("TigerPlugins", method, arguments)
    }

    /**
     * Robolectric removes the intent from its queue as it returns it, and gives null once nothing
     * more has been started, so each call checks only what came after the last check.
     */
    private fun nextStarted() = shadowOf(activity).nextStartedActivity

    @Test
    fun tradeButtonAsksFlutterForAdmissionAndShowsTheUnopenedAccountNotice() {
        // With the SDK initialised first, the trade click reaches Flutter instead of stopping
        // earlier.
        assertEquals(true, call("initSdk", mapOf("env" to "uat", "language" to "en_US")).value())
        // This reply for the admission path is the one that is expected to show the
        // unopened-account notice.
        dart.answers["/trade/work/securities/admissionReview"] = mapOf("code" to "810048", "msg" to "no account")

        SDKInterceptors.tradeActionInterceptor.onClickTradeCallBack(
            "00700", Region.HK, SecType.STK, TradeContractInfo(false, "BUY")) {}
        shadowOf(Looper.getMainLooper()).idle()

        // single fails on zero or on several requestApi messages, so the click asks Flutter
        // exactly once.
        val request = dart.received.single { it.startsWith("TigerPlugins requestApi") }
        assertTrue(request, request.contains("/trade/work/securities/admissionReview"))
        // For the HK contract the JSON body must carry HKD as its currency and "01" as its type.
        assertTrue(request, request.contains("\"currency\":\"HKD\"") && request.contains("\"type\":\"01\""))
        // The cast throws if the last dialog is of another kind, so the test also checks which
        // dialog was shown.
        val notice = ShadowDialog.getLatestDialog() as NoticeDialog
        assertEquals(activity.getString(R.string.mt_stock_unopen_tip), notice.findViewById<TextView>(R.id.notice_tv)!!.text.toString())
    }

    @Test
    fun tradeButtonOfAContractWithoutSecTypeOpensTheOrderPageOnceAdmitted() {
        call("initSdk", mapOf("env" to "uat", "language" to "en_US"))
        // A success code with a product hint, so the order page opens with no notice in front of
        // it.
        dart.answers["/trade/work/securities/admissionReview"] = mapOf("code" to "000000", "data" to mapOf("productHint" to "0"))

        SDKInterceptors.tradeActionInterceptor.onClickTradeCallBack(
            "00700", Region.HK, null, TradeContractInfo(false, "BUY")) {}
        shadowOf(Looper.getMainLooper()).idle()

        // The order page goes to TestActivity, with the route and the contract symbol in its
        // extras.
        val intent = nextStarted()
        assertEquals(TestActivity::class.java.name, intent.component!!.className)
        assertEquals("/orderPage", intent.getStringExtra("routePath"))
        assertEquals("00700", intent.getBundleExtra("bundle")!!.getString("symbol"))
    }

    @Test
    fun anAccountErrorInFlutterReplyClosesEveryPage() {
        call("initSdk", mapOf("env" to "uat", "language" to "zh_HK"))
        dart.answers["/trade/work/tiger/query/orders"] = mapOf("code" to "000002")

        SDKInterceptors.tradeActionInterceptor.onModifyOrder("A-1") {}

        // MainActivity is the only host after setUp, so its finishing shows that the close-all
        // ran.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginWithoutTokenGetsNoAnswer() {
        // An empty token and a missing token both leave the call without any reply.
        assertFalse(call("login", mapOf("token" to "")).isAnswered)
        assertFalse(call("login", emptyMap<String, Any>()).isAnswered)
    }

    @Test
    fun marketPageOpensUsOrHkAndNothingElse() {
        call("openMarketPage", mapOf("market" to "0"))
        // Market "0" opens the SDK's fragment host.
        assertEquals(FragmentContainerActivity::class.java.name, nextStarted().component!!.className)

        call("openMarketPage", mapOf("market" to "2"))
        // This is null only because nextStarted already took the intent from the first call.
        assertNull(nextStarted())
    }

    @Test
    fun stockHomeAndOrdersOpenSdkPages() {
        call("stockHome")
        assertEquals(FragmentContainerActivity::class.java.name, nextStarted().component!!.className)

        call("startOrders")
        // Only checks that some page was started.
        assertTrue(nextStarted() != null)
    }

    @Test
    fun myPositionPageOpensAssetHoldingsInTheRequestedLanguage() {
        call("openMyPositionPage", mapOf("language" to "en_US", "selectTab" to "2", "hasAdvicePermission" to true))

        val intent = nextStarted()
        assertEquals(AssetHoldingsActivity::class.java.name, intent.component!!.className)
        assertEquals("2", intent.getBundleExtra("bundle")!!.getString("selectTab"))
        assertTrue(intent.getBundleExtra("bundle")!!.getBoolean("hasAdvicePermission"))
        // The language in the call's arguments is stored on the application, not only placed in
        // the intent.
        assertEquals("en_US", RetailApplication.currentLanguage)
        // The page draws its own header (back, the total's currency, help): no action bar above it.
        assertNull(Robolectric.buildActivity(AssetHoldingsActivity::class.java, intent).setup().get().supportActionBar)
    }

    @Test
    fun androidPageIsOpenedByClassNameWithItsParams() {
        // The params map becomes the bundle with each value keeping its type, here a String and an
        // Int.
        call("openAndroidPage", mapOf("searchKey" to KotlinCodeActivity::class.java.name, "params" to mapOf("a" to "x", "b" to 2)))
        val intent = nextStarted()
        assertEquals(KotlinCodeActivity::class.java.name, intent.component!!.className)
        assertEquals("x", intent.getBundleExtra("bundle")!!.getString("a"))
        assertEquals(2, intent.getBundleExtra("bundle")!!.getInt("b"))

        // A class name that does not resolve starts nothing, and the call does not throw.
        call("openAndroidPage", mapOf("searchKey" to "com.example.f_retail.NoSuchPage"))
        assertNull(nextStarted())
    }

    @Test
    fun sdkPagesOfTheHostOpenAsFlutterRoutesThatBackCloses() {
        // Waits the same second that call() waits, since this page start goes through Navigations
        // and not through the channel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Navigations.startQuoteSettingPage(activity)
        val page = Robolectric.buildActivity(FlutterViewActivity::class.java, nextStarted()).setup().get()
        val flutter = page.supportFragmentManager.fragments.single() as FlutterFragment
        // The route is a string that holds the SDK page name in quotes.
        assertTrue(flutter.initialRoute.contains("\"quoteSetting\""))
        page.onBackPressed()
        assertTrue(page.isFinishing)
    }

    @Test
    fun popVcClosesTheTopHostButNeverTheLastOne() {
        // With MainActivity as the only host, popVC leaves it open.
        call("popVC")
        assertFalse(activity.isFinishing)

        val second = Robolectric.buildActivity(TestActivity::class.java).setup().get()
        call("popVC")
        // Once a second host exists, popVC finishes that newer one and leaves the first open.
        assertTrue(second.isFinishing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun changeLanguageSwitchesTheSdkLanguageAndLeavesUnknownCodesAlone() {
        call("changeLanguage", mapOf("language" to "zh_HK"))
        // The SDK is set to "zh_TW" when the channel gives "zh_HK".
        assertEquals("zh_TW", LanguageUtil.getAppLanguage())

        call("changeLanguage", mapOf("language" to "fr_FR"))
        // An unknown code leaves the earlier language in place.
        assertEquals("zh_TW", LanguageUtil.getAppLanguage())
    }

    @Test
    fun debugPageOpensTheSelfServiceHelperAndListsItsChecks() {
        call("openTigerDebugPage")
        val intent = nextStarted()
        assertEquals(FragmentContainerActivity::class.java.name, intent.component!!.className)
        // Each section row shows its title, each check row its label and value.
        val page = Robolectric.buildActivity(FragmentContainerActivity::class.java, intent).setup().get()
        // Polled through waitFor rather than asserted once, since the rows appear after the page
        // is built.
        waitFor { shown(page.window.decorView).containsAll(listOf("SDK & 环境", "SDK 版本", "连接服务器")) }
    }
}
