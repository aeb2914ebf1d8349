package com.quaroza.stock.sdk

import android.app.Activity
import android.os.Looper
import base.stock.Contexts
import com.quaroza.kernel.initInterface
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.order.OrderNavigations
import com.quaroza.stock.ui.InnerBrowser
import com.quaroza.stock.ui.search.SearchStockActivity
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
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NavigationImplTest {

    private lateinit var activity: Activity

    @Before
    fun setUp() {
        Contexts.init(RuntimeEnvironment.getApplication(), null)
        Navigations.init(NavigationImpl())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Navigations drops launches closer together than its throttle allows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun aWebLinkOpensInTheSdksBrowserAndALinkInsideAWebViewStaysThere() {
        assertFalse(Navigations.handleInnerUrlLoading("", activity, null))
        val inWebView = Navigations.InnerUrlLoadingExtra.androidWebViewExtra(android.webkit.WebView(activity))
        assertFalse(Navigations.handleInnerUrlLoading("https://example.org/in", activity, inWebView))
        assertNull(shadowOf(activity).nextStartedActivity)

        Navigations.startInnerBrowser(activity, "https://example.org/help")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(InnerBrowser::class.java.name, started.component!!.className)
        assertEquals("https://example.org/help", started.getStringExtra("url"))
    }

    @Test
    fun searchOpensTheStockSearchPage() {
        Navigations.startSearchStockActivity(activity)
        assertEquals(SearchStockActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun moduleNavigationsAreTheRegisteredImplementations() {
        assertTrue(initInterface(IOrderNavigations::class.java) is OrderNavigations)
        assertEquals("base.stock.trade.TradeNavigationsImpl", initInterface(ITradeNavigations::class.java).javaClass.name)
    }
}
