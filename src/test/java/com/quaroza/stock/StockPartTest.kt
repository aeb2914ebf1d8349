/*
 * Checks separate rules of the stock module's shared widgets and navigation. These are red-dot
 * counts that add up a tree of ids, a cap on a pull-to-refresh layout's paging slop, the extras of
 * the profit-and-loss page start, the debug flag of a web page's bridge, the network error view's
 * refresh, a header added to a list after its adapter, and an option depth view cleared on one
 * side. Each test builds its own activity or object. The one that changes the global online flag
 * sets it back in a finally block.
 */
package com.quaroza.stock

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.data.contract.OptRight
import base.stock.data.contract.SecType
import base.stock.tools.Volatiles
import base.stock.tools.hardware.DensityUtil
import com.quaroza.common.ui.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.pnl.ProfitAndLossActivity
import com.quaroza.stock.ui.InnerBrowser
import com.quaroza.stock.ui.TigerBridge
import com.quaroza.stock.ui.quote.UsOptionLv2DepthView
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.reddot.DotHelperImpl
import com.quaroza.stock.ui.widget.NetworkErrorView
import com.quaroza.stock.ui.reddot.IDotHelperConfig
import com.quaroza.stock.utils.horizontalMoveOptimized
import com.quaroza.stock.utils.pagingTouchSlop
import `in`.srain.cube.views.ptr.PtrFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StockPartTest {

    /**
     * Builds a red-dot node that knows only its own id and its parent's; 0 is the root.
     */
    private fun node(self: Int, parent: Int) = object : IDotHelperConfig.IDotNode {
        override fun getSelfId() = self
        override fun getParentId() = parent
    }

    @Test
    fun redDotsAddUpFromLeavesToTheirAncestors() {
        // 1 (mine tab) <- 2 (settings) <- 3 and 4; 5 hangs off the root on its own.
        val nodes = listOf(node(1, 0), node(2, 1), node(3, 2), node(4, 2), node(5, 0))
        val helper = DotHelperImpl(object : IDotHelperConfig {
            override fun getDotNodes() = nodes
            // Only 3 and 4 are leaves. traverse marks leaf 3 as set from the start and leaves leaf
            // 4 unset.
            override fun getLeafNodes() = listOf(nodes[2], nodes[3])
            override fun traverse(leaf: Int) = leaf == 3
        })
        // Leaf 3's mark reaches its parent 2 and its grandparent 1.
        assertTrue(helper.getDataByID(2))
        assertTrue(helper.getDataByID(1))
        // Node 5 has no set leaf under it, so it reads false.
        assertFalse(helper.getDataByID(5))

        helper.setNumByID(3, 2)
        // With 2 on leaf 3 and 5 on leaf 4, node 2 sums to 7, and node 1, whose only child is 2,
        // also holds 7.
        helper.setNumByID(4, 5)
        assertEquals(7, helper.getNumByID(2))
        assertEquals(7, helper.getNumByID(1))

        helper.setNumByID(3, 0)
        // Once both leaves are cleared (a count of 0 and a false flag), no mark is left for node
        // 1.
        helper.setDataByID(4, false)
        assertFalse(helper.getDataByID(1))
        // Unknown ids read as nothing and are ignored when set.
        helper.setNumByID(42, 3)
        // Setting a count on an unknown id changes nothing, and reading it gives 0.
        assertEquals(0, helper.getNumByID(42))
    }

    @Test
    fun horizontalMoveOptimizedCapsThePagingSlopAtSixDp() {
        // The cap is 6 dp in pixels for the test device's density.
        val cap = DensityUtil.dp2px(6f)
        val layout = PtrFrameLayout(RuntimeEnvironment.getApplication())
        // Starts at four times the cap, so the call has to bring it down.
        layout.pagingTouchSlop = cap * 4
        layout.horizontalMoveOptimized()
        assertEquals(cap, layout.pagingTouchSlop)
        // The call also sets the layout's resistance to 2.0.
        assertEquals(2.0f, layout.resistance)

        // A smaller slop is never raised.
        layout.pagingTouchSlop = 1
        layout.horizontalMoveOptimized()
        // A slop of 1 is already under the cap and stays as it is.
        assertEquals(1, layout.pagingTouchSlop)
    }

    @Test
    fun profitAndLossNavigationOpensThePnlScreenOnTheAskedTab() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The tap comes a while after the app's start: the SDK drops a page start within 800 ms of the last.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Asks for the futures segment on the list tab.
        IPNLNavigations.startProfitAndLoss(activity, SegType.FUT, ProfitAndLossActivity.TAB_LIST)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ProfitAndLossActivity::class.java.name, started.component?.className)
        // The segment travels as its enum name under "seg_type", and the tab under "tab".
        assertEquals(SegType.FUT.name, started.getStringExtra("seg_type"))
        assertEquals(ProfitAndLossActivity.TAB_LIST, started.getStringExtra("tab"))
    }

    @Test
    fun aWebPageInTheOnlineBuildIsToldItIsNoDebugBuild() {
        // Volatiles holds the online flag globally, so the finally block sets it back for later
        // tests.
        Volatiles.setOnlineVersion(true)
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Navigations.startInnerBrowser(activity, "https://example.org/help")
            // Opens the browser from the intent that startInnerBrowser produced.
            val browser = Robolectric.buildActivity(InnerBrowser::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            val webView = browser.findViewById<WebView>(R.id.web_view_browser)
            // The page's JavaScript sees the bridge registered as "TigerBridge", and in the online
            // build its isDebug is false.
            assertFalse((shadowOf(webView).getJavascriptInterface("TigerBridge") as TigerBridge).isDebug)
        } finally {
            Volatiles.setOnlineVersion(false)
        }
    }

    @Test
    fun networkErrorRefreshRunsTheCallbackAndPlaysTheThemesErrorAnimation() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = NetworkErrorView(activity, Robolectric.buildAttributeSet().build())
        var refreshed = false
        // Registers the callback that the refresh text must run.
        view.onRefresh { refreshed = true }
        view.findViewById<View>(R.id.txt_refresh_page).performClick()
        assertTrue(refreshed)
        // After the refresh, the animated error view is shown and the still error image is hidden.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pag_error).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.imv_error).visibility)
    }

    @Test
    fun aHeaderAddedAfterTheAdapterIsLaidOutInTheList() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerListView(activity)
        // A plain adapter with three text rows, set before any header exists.
        list.setAdapter(object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "row $position"
            }
            override fun getItemCount() = 3
        })
        activity.setContentView(list)
        // Lets the first layout run, so the header below is added to a list that is already laid
        // out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val header = TextView(activity)
        list.addHeaderView(header)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The header counts as laid out only once it is attached to the window.
        assertTrue(header.isAttachedToWindow)
    }

    @Test
    fun anOptionDepthSideLeftEmptyShowsNoOldRows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // A US call option on AAPL, expiring 20270115 at strike 150.
        val option = IBContract("AAPL", "Apple", Region.US, SecType.OPT, "20270115", "150", OptRight.CALL)
        val depth = UsOptionLv2DepthView(activity, null)
        depth.updateContract(option, 10)
        fun tape(ask: MarketAskBidTape.Item?, bid: MarketAskBidTape.Item) = MarketAskBidTape().apply {
            symbol = option.optionKey
            // listOfNotNull turns a null ask into an empty ask list.
            this.ask = ArrayList(listOfNotNull(ask))
            this.bid = arrayListOf(bid)
        }
        // The first tape has one ask and one bid.
        depth.onLoadFinished(tape(MarketAskBidTape.Item(1.25, 3.0, "CBOE"), MarketAskBidTape.Item(1.20, 5.0, "CBOE")))
        // The last offer is taken: the ask side comes empty while bids stay.
        depth.onLoadFinished(tape(null, MarketAskBidTape.Item(1.21, 4.0, "CBOE")))
        // The second tape's empty ask side must clear the old ask row rather than keep it.
        assertEquals(0, depth.findViewById<RecyclerView>(R.id.layout_ask_list).adapter!!.itemCount)
        // The bid side keeps one row, the new bid.
        assertEquals(1, depth.findViewById<RecyclerView>(R.id.layout_bid_list).adapter!!.itemCount)
    }
}
