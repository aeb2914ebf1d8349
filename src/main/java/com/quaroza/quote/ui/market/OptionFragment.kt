/*
 * Builds the US options market tab as a list whose content is a stack of header rows: market
 * trend, zero-day-to-expire options, unusual bulk orders, a top-options ranking, option learning
 * and academy. Feature flags decide which of these rows are added. doLoad fetches the market trend
 * and the bulk-order/ranking data, loadDataOnCreate and loadDataOnVisible fetch the learning and
 * college content, and a broadcast pushes live market-trend updates while the tab is visible.
 * hasOptionPermission gates the network loads and toggles an embedded empty-state fragment. The
 * tab chosen in the ranking view is stored and sent with the next bulk-order request.
 */
package com.quaroza.quote.ui.market

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.isNotNull
import base.stock.tools.visibleOrGone
import base.stock.tools.component.extractMsg
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SDKFeatureConfig
import com.quaroza.kernel.data.community.OptionCollegeResponse
import com.quaroza.kernel.data.community.OptionLearning
import com.quaroza.kernel.data.community.OptionLearningResponse
import com.quaroza.kernel.data.quote.MarketTrendData
import com.quaroza.kernel.data.quote.MarketTrendResponse
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.option.ui.active.BulkOrderView
import com.quaroza.option.ui.widget.TopOptionsView
import com.quaroza.quote.data.OptionBulkOrderAndRankingData
import com.quaroza.quote.data.OptionBulkOrderAndRankingResponse
import com.quaroza.quote.model.OptionModel2
import com.quaroza.quote.model.QuoteConnectModel
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.market.adapter.ViewHolderAcademy
import com.quaroza.quote.ui.market.adapter.ViewHolderMarketTrend
import com.quaroza.quote.ui.market.adapter.ViewHolderOptionLearning
import com.quaroza.quote.ui.market.adapter.ViewHolderTop0DTE
import com.quaroza.stock.interfaces.StockDetailOptionFragmentDisable
import com.quaroza.stock.utils.horizontalMoveOptimized

class OptionFragment : MarketTabListFragment<MarketListAdapter>() {
    private var bulkOrderView: BulkOrderView? = null
    private var topOptionsView: TopOptionsView? = null
    private var marketTrend: ViewHolderMarketTrend? = null
    private var optionLearning: ViewHolderOptionLearning? = null
    private var emptyFragment: StockDetailOptionFragmentDisable? = null
    private var academy: ViewHolderAcademy? = null
    private val optionEmptyView: FrameLayout by lazyFind(R.id.option_empty_fragment)
    /**
     * Set from the clicked ranking tab's tag; stays null until a tab is clicked, so the first
     * request sends a null tab.
     */
    private var tabId: Int? = null
    private var top0DTE: ViewHolderTop0DTE? = null
    override fun getRegion(): Region {
        return Region.US
    }

    /**
     * Both requests are skipped without option permission. The trend result is handled even on
     * error, where null data switches the screen back to shimmer. The bulk-order result is applied
     * only when no error occurred.
     */
    override fun doLoad() {
        if (hasOptionPermission()) {
            OptionModel2.getMarketTrend()
                .scheduleUIResumed(this)
                .whenComplete { x: MarketTrendResponse?, e: Throwable? ->
                    onLoadMarketTrendComplete(
                        x?.data
                    )
                }
            UniversalQuoteModel.getBulkOrderAndTopOptions(tabId?.toString())
                .scheduleUIResumed(this)
                .whenComplete { x: OptionBulkOrderAndRankingResponse?, e: Throwable? ->
                    if (e == null) {
                        onLoadDataComplete(
                            x?.data
                        )
                    }
                }
        }
    }

    /**
     * The option-market push subscription started here is released in onInvisible. Option learning
     * is refetched every time the tab becomes visible.
     */
    override fun loadDataOnVisible() {
        super.loadDataOnVisible()
        if (hasOptionPermission()) {
            QuoteConnectModel.subOptionMarket()
            KernelService.getCommunityService().getOptionLearning().scheduleUIResumed(this)
                .whenComplete { o: OptionLearningResponse?, r: Throwable? -> onLoadOptionLearningComplete(o?.data) }
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        QuoteConnectModel.unsubOptionMarket()
    }

    override fun onTimerInitialized() {
        super.onTimerInitialized()
    }

    /**
     * The learning title stays hidden until either the learning list or the college data arrives
     * non-empty.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        optionLearning?.showOptionTitle(false)
        KernelService.getCommunityService().getOptionLearning().scheduleUIResumed(this)
            .whenComplete { x: OptionLearningResponse?, e: Throwable? ->
                onLoadOptionLearningComplete(
                    x?.data
                )
            }
        KernelService.getCommunityService().getOptionCollege()
            .scheduleUIResumed(this)
            .whenComplete { x: OptionCollegeResponse?, e: Throwable? ->
                onLoadOptionCollegeComplete(
                   x
                )
            }
    }

    /**
     * On an unhealthy network the list is hidden and the shimmer is shown only with permission.
     * The shimmer animation is started in every case.
     */
    override fun shimmerOnBadNetworks() {
        if (KernelService.getAndroidService().isNetworkStatusUnhealthy) {
            ViewUtil.setVisibleOrGone(shimmerFrameLayout, hasOptionPermission())
            ViewUtil.setVisibleOrGone(refreshableListView, false)
        }
        shimmerFrameLayout.startShimmer()
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_main_market
    }

    override fun getRefreshableListResId(): Int {
        return R.id.prl_market
    }

    override fun getShimmerLayoutId(): Int {
        return R.id.shimmer_container
    }

    override fun getShimmerChildId(): Int {
        return R.layout.shimmer_main_market_us
    }

    /**
     * Header order here fixes the ListView row positions, and the scroll listener depends on them.
     * The empty-state fragment is (re)attached into option_empty_fragment each time the view is
     * created.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val initView = super.onCreateView(inflater, container, savedInstanceState)
        if (emptyFragment == null) {
            emptyFragment = StockDetailOptionFragmentDisable()
        }
        emptyFragment!!.contract = IBContract("", "", Region.US)
        // commitAllowingStateLoss does not throw if the host's state was already saved.
        childFragmentManager.beginTransaction().replace(R.id.option_empty_fragment, emptyFragment!!).commitAllowingStateLoss()
        topOptionsView = TopOptionsView(context)
        if (FeaturesConfigModel.isFalse("OptionChannelMarketTrendsIsHide")) {
            marketTrend = ViewHolderMarketTrend(context)
            listView.addHeaderView(marketTrend)
        }
        if (FeaturesConfigModel.isFalse("OptionChannelExpireOptionIsHide")) {
            top0DTE = ViewHolderTop0DTE(context)
            listView.addHeaderView(top0DTE)
        }
        bulkOrderView = BulkOrderView(context)
        optionLearning = ViewHolderOptionLearning(context)
        academy = ViewHolderAcademy(context)
        refreshableListView.horizontalMoveOptimized()
        listView.addHeaderView(bulkOrderView)
        listView.addHeaderView(topOptionsView)
        // Example: with the trend and 0DTE flags both false, the headers so far are trend, 0DTE,
        // bulk order and ranking, so the value is 4; hiding the trend row gives 3. If
        // CommunityHide is set, this index refers to the next row added instead.
        val optionLearningPosition = listView.headerViewsCount
        if (FeaturesConfigModel.isFalse("CommunityHide")) {
            listView.addHeaderView(optionLearning)
        }
        if (FeaturesConfigModel.isFalse("AcademyHide")) {
            listView.addHeaderView(academy)
        }
        // The position is the header count taken just before the optionLearning header is added,
        // so it matches that header's list position whichever headers above it are shown.
        listView.setOnScrollChangeListener(OptionLearningScrollListener(optionLearningPosition))
        // Only records the tab id; the new tab takes effect on the next doLoad.
        topOptionsView!!.setTabOnClickListener { view: View? -> tabId = view?.tag as Int? }
        return initView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is set after the headers were added in onCreateView. ListView before KitKat
        // requires this order.
        adapter = MarketListAdapter(context, { 1 }, false, false)
        listView.adapter = adapter
        listView.onItemClickListener = adapter
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Live trend updates arrive as JSON in the broadcast. A message that parses to null is
        // ignored, so a bad push leaves the current list shown.
        registerEvent(Event.OPTION_MARKET, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val data = GsonHelper.fromJson(extractMsg(intent), MarketTrendData::class.java)
                data?.let {
                    onLoadMarketTrendComplete(data)
                }
            }
        })
        // A permission change refreshes the empty-state fragment, shows it only when permission is
        // missing, and reloads the tab.
        registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                emptyFragment!!.onRefresh()
                optionEmptyView.visibleOrGone(!hasOptionPermission())
                onRefresh()
            }
        })
    }

    /**
     * A null response passes null to both views.
     */
    private fun onLoadDataComplete(data: OptionBulkOrderAndRankingData?) {
        topOptionsView?.setData(data?.ranking)
        bulkOrderView?.update(data?.unusual)
    }

    /**
     * Without permission, a status update is requested. The empty-state view is shown exactly when
     * permission is currently missing.
     */
    override fun onResume() {
        super.onResume()
        if(!hasOptionPermission()){
            AccountStatusModel.doUpdatePermissionStatus()
        }
        emptyFragment!!.onRefresh()
        optionEmptyView.visibleOrGone(!hasOptionPermission())
    }

    /**
     * The timer is restarted by the scroll listener once the learning row scrolls into view again.
     */
    override fun onPause() {
        super.onPause()
        optionLearning?.stopTimer()
    }

    // Runs the option-learning timer only while its header row is on screen.
    private inner class OptionLearningScrollListener(private val optionLearningPosition: Int) : AbsListView.OnScrollListener,
        View.OnScrollChangeListener {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}
        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}
        /**
         * The visibility check is inclusive at both ends: with optionLearningPosition 4, a visible
         * range of 2..6 starts the timer and a range of 5..9 stops it.
         */
        override fun onScrollChange(view: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
            if (view != null) {
                if(listView.firstVisiblePosition <= optionLearningPosition && optionLearningPosition <= listView.lastVisiblePosition) {
                    optionLearning?.initTimer()
                } else {
                    optionLearning?.stopTimer()
                }
            }
        }
    }

    /**
     * Success means only that the response data is non-null. The trend and 0DTE rows bind their
     * parts of the same object, each only if that row was created.
     */
    private fun onLoadMarketTrendComplete(data: MarketTrendData?) {
        val success = data.isNotNull()
        if (success) {
            marketTrend?.bindData(data!!.marketTrends, lifecycleScope)
            top0DTE?.bindData(data!!.zeroDayToExpireOptions, lifecycleScope)
            shimmerFrameLayout.stopShimmer()
        } else {
            shimmerFrameLayout.startShimmer()
        }
        // The shimmer shows only after a failed load when the user is permitted; the list shows
        // only after success. The two are never visible together here.
        ViewUtil.setVisibleOrGone(shimmerFrameLayout, !success && hasOptionPermission())
        ViewUtil.setVisibleOrGone(refreshableListView, success)
        // Reports the outcome to the inherited completion handler, which is a different overload
        // from the private data handler.
        onLoadDataComplete(success)
    }

    /**
     * A non-null list is bound even when empty, but the title is shown only for a non-empty list.
     */
    private fun onLoadOptionLearningComplete(response: OptionLearning?) {
        response?.let {
            it.list?.let { list ->
                optionLearning?.bindData(list)
                if(!list.isNullOrEmpty()) {
                    optionLearning?.showOptionTitle(true)
                }
            } 
        }
    }

    /**
     * Non-empty college data also reveals the learning title, so the title appears if either
     * source has content.
     */
    private fun onLoadOptionCollegeComplete(response: OptionCollegeResponse?) {
        if (response != null && response.data.isNotNull()) {
            academy?.bindData(response.data!!)
            if (!response.data.isNullOrEmpty()) {
                optionLearning?.showOptionTitle(true)
            }
        }
    }

    override fun getTopBannerArriveFrom(): String {
        return "TODO"
    }

    override fun getTrackComponent(): String {
        return "OptionsTab"
    }
    /**
     * When the SDK config does not require a check, every user counts as permitted; otherwise the
     * account's US option flag decides.
     */
    private fun hasOptionPermission(): Boolean {
        return if (SDKFeatureConfig.getConfig().optionMarketCheckPermission) AccountKernelModel.getInstance().isUsOption else true
    }
}
