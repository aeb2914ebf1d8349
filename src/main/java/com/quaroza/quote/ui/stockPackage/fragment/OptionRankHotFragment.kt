/*
 * Shows a hot option ranking list for one region in a pinned-section recycler with
 * pull-to-refresh, load-more, an optional tab bar of labels and a portfolio filter button. The
 * arguments carry an Intent whose extras give the topic type, package id, region and a JSON label
 * list. With an id and labels, the tabs are built at once. Otherwise the fragment requests US or
 * HK market data and builds the tabs from the optionRanking topic in the broadcast reply. Each tab
 * switch replaces the adapter and OptionRankingPresenter, rebuilds the header and reattaches the
 * list adapter.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.Volatiles
import base.stock.tools.getDefaultValueByClass
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil
import com.google.gson.reflect.TypeToken
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.MarketDataset.Label
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.quote.ui.stockPackage.activity.OptionRankFragmentListener
import com.quaroza.quote.ui.stockPackage.activity.OptionRankListActivity
import com.quaroza.quote.ui.stockPackage.adapter.OptionRanking
import com.quaroza.quote.ui.stockPackage.presenter.BaseStockListPresenter
import com.quaroza.quote.ui.stockPackage.presenter.OptionRankingPresenter
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import com.quaroza.stock.ui.ptr.PtrPinnedRecyclerController
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.ListFooterTipsView
import com.quaroza.stock.ui.widget.TabBar
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.util.ArrayList
import kotlin.text.equals
import kotlin.lazy
import base.stock.tools.component.AndroidUtil
import com.quaroza.market.R

private const val ARG_PARAMS = "params"

open class OptionRankHotFragment : BaseLoaderFragment() {

    companion object {

        @JvmStatic
        fun newInstance(params: Intent) = OptionRankHotFragment().apply {
            arguments = Bundle().apply {
                putParcelable("params", params)
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // listener stays null unless the host implements OptionRankFragmentListener. The portfolio
        // button then skips the refreshing check and the callback.
        if (context is OptionRankFragmentListener) {
            listener = context
        }
    }

    /**
     * Each lazyFind call runs during property initialization and registers its own destroy-view
     * listener. The views themselves are looked up on first use, after the view exists.
     */
    private val emptyView by lazyFind<View>(R.id.layout_empty)
    private val pinnedSectionRecyclerView by lazyFind<PinnedSectionRecyclerView>(R.id.pinned_section_recycler_view)
    private val container by lazyFind<PinnedRecyclerLoadMoreContainer>(R.id.load_more_list_view_container)
    private val ptrFrameLayout by lazyFind<PtrFrameLayout>(R.id.ptr_frame)
    private val tabBarType by lazyFind<TabBar>(R.id.tab_bar_headers)
    /**
     * Created again in onViewCreated for each new view, so it holds the current container and frame.
     */
    private lateinit var ptrController: PtrPinnedRecyclerController

    private val portfolio by lazyFind<Button>(R.id.option_portfolio)

    private lateinit var header: View
    private var params: Intent? = null
    private var packageId: String? = null
    private var region: Region? = null
    private var presenter: BaseStockListPresenter? = null
    private lateinit var adapter: RecyclerArrayAdapter<*, *>
    /**
     * Gson type used to parse the labels JSON string into ArrayList<Label>.
     */
    private val TYPE_TOKEN_LIST = object : TypeToken<ArrayList<Label>>() {}.type
    private var topicType: String? = null
    private var labels: List<Label>? = null

    private var listener: OptionRankFragmentListener? = null

    private var listFooterTipsView: ListFooterTipsView? = null

    /**
     * Finds a view of this fragment lazily; the cached view is cleared when the fragment's view is destroyed.
     * The fallback builds a stand-in instance by reflection, and throws outside the online version.
     */
    private inline fun <reified T : View> lazyFind(id: Int): Lazy<T> {
        // ctx is resolved when lazyFind runs, and only the fallback uses it.
        val ctx: Context = (activity ?: AndroidUtil.getCurrentActivity() ?: context)!!
        val clearable = ClearableUnsafeLazyImpl<T>({ requireView().findViewById<T>(id) }, {
            val element = ctx
            if (!Volatiles.isOnlineVersion()) {
                throw IllegalStateException("\u5f53\u524d\u72b6\u6001\u4e0d\u5e94\u8be5\u8c03\u7528lazyFind")
            }
            // reified T gives the fallback T's constructors at runtime. The first constructor
            // receives the context where a parameter accepts it and getDefaultValueByClass values
            // elsewhere.
            val constructor = T::class.java.constructors.first()
            val args = T::class.java.constructors.first().parameterTypes.map {
                if (it.isAssignableFrom(element.javaClass)) element else getDefaultValueByClass(it)
            }.toTypedArray()
            constructor.newInstance(*args) as T
        })
        addOnDestroyViewListener(object : BaseFragment.OnDestroyViewListener {
            override fun onDestroyView() {
                clearable.clear()
            }
        })
        return clearable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only the Intent is read here. Its extras are unpacked later, in onViewCreated.
            params = it.getParcelable("params")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_option_rank_hot, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before initTabBar, which depends on packageId, labels and region.
        extractBundleExtra()

        ptrController = PtrPinnedRecyclerController(container, ptrFrameLayout)

        ptrController.setLoadMoreHandler { _ ->
            onLoadMore()
        }

        ptrController.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Refresh is allowed only when the pinned recycler, not the content view passed
                // in, is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pinnedSectionRecyclerView, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })
        pinnedSectionRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        pinnedSectionRecyclerView.setShadowVisible(false)

        // initTabBar either builds the tabs and the first list now, or starts a market data
        // request whose reply builds them.
        initTabBar()

        portfolio.setOnClickListener {
            // Taps are ignored while the listener reports a refresh in progress, so the filter
            // cannot toggle mid-refresh.
            if (listener?.isRefreshing() == true) {
                return@setOnClickListener
            }
            onPortfolioClicked()
            listener?.onPortfolioCheckListener(2)
        }
    }

    private fun initTabBar() {
        if (!TextUtils.isEmpty(packageId) && !CollectionUtil.isEmpty(labels)) {
            val ids = labels?.map {
                it.id
            }

            // indexOf returns -1 when packageId is not among the label ids. The tab bar is then
            // hidden and no tab is preselected, but switchListType still builds the list for that
            // id.
            val pos = ids?.indexOf(packageId) ?: 0

            tabBarType.visibleOrGone((labels?.size ?: 0) != 0 && pos != -1)
            tabBarType.tabCount = labels?.size ?: 0
            tabBarType.setMyLayoutMode(3)
            tabBarType.update(labels?.map{
                it.name
            })
            if (pos != -1) {
                tabBarType.currentTab = pos
            }

            // Selecting a tab replaces packageId with that label's id, rebuilds the list for it
            // and tracks the choice.
            tabBarType.setTabSelectedListener { select, position ->
                val label = labels?.get(position)
                packageId = label?.id
                switchListType()
                onTrackSubTab(region, topicType, packageId)
            }

            // Builds the list for the initial packageId.
            switchListType()
        } else {
            when {
                // Without an id and labels, market data is requested with totalVolume for US or
                // HK, and other regions request nothing. The reply arrives through the broadcasts
                // registered in onCreateEventHandler.
                region?.isUs() == true -> MarketModel.loadMarketUSStockData(null, null, "totalVolume", null)
                region?.isHk() == true -> MarketModel.loadMarketHKStockData(null, null, "totalVolume", null)
            }
        }
    }

    fun onPortfolioClicked() {
        // The button's selected state is the filter flag. It is copied to the presenter before
        // refreshing, and getHeaderResourceId copies it to each new presenter, so the filter
        // survives tab changes.
        portfolio.isSelected = !portfolio.isSelected
        presenter?.portfolioChecked = portfolio.isSelected
        onRefresh()
    }

    private fun switchListType() {
        // getHeaderResourceId also replaces adapter and presenter, so it must run before the
        // adapter is attached below.
        val resId = getHeaderResourceId()

        if (resId != 0) {
            val container = requireView().findViewById<LinearLayout>(R.id.base_layout_header_container)
            container.removeAllViews()
            if (null != container) {
                ViewUtil.setVisibleOrGone(container, true)
                // The header is inflated into the fixed container above the list and given the
                // theme's itemBg background.
                header = ViewUtil.newInstance(activity, resId)
                header.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBg))
                container.addView(header)
            } else {
                header = ViewUtil.newInstance(pinnedSectionRecyclerView, resId)
                header.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBg))
                pinnedSectionRecyclerView.addHeaderView(header)
            }
        }
        if(region?.isHk() == true){
            listFooterTipsView = ListFooterTipsView(activity)
        }
        // The new presenter is bound to the lifecycle only here, after getHeaderResourceId has
        // created it.
        presenter?.registerLifeCycle(lifecycle)
        // The freshly created adapter is attached last, replacing the previous tab's adapter.
        pinnedSectionRecyclerView.setAdapter(adapter)
    }

    private fun onTrackSubTab(region: Region?, topicType: String?, labelId: String?) {
        val tab1 = MarketListAdapter.getTabNameByRegion(region)
        val tab2 = MarketListAdapter.getRankNameByTopicType(topicType)
        val tab3 = MarketListAdapter.getPackageNameByLabelId(labelId)
        val tab = "${tab2}二级页-$tab3"

        // The event is sent only when the region tab name, rank name and package name are all
        // non-empty. Its label joins the rank name and package name around fixed text.
        if (!TextUtils.isEmpty(tab1) && !TextUtils.isEmpty(tab2) && !TextUtils.isEmpty(tab3)) {
            TrackUtils.onAppBehavior(tab1, tab)
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()

        // US and HK data replies both go to the same handler, which searches them for the
        // optionRanking topic.
        registerEvent(Event.MARKET_US_STOCK_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
        registerEvent(Event.MARKET_HK_STOCK_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    private fun onLoadDataComplete(intent: Intent) {
        // Only successful, non-repeated replies are parsed.
        if (IntentUtil.isSuccessNotRepeat(intent)) {
            val `object` = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
            `object`?.let {
                it.topics.forEach { topic ->
                    if (topic.type.equals("optionRanking", true)) {
                        packageId = topic.id
                        labels = topic.labels
                        if (!TextUtils.isEmpty(packageId) && !CollectionUtil.isEmpty(labels)) {
                            initTabBar()
                        }
                        return
                    }
                }
            }
        }
    }

    private fun onLoadMore() {
        presenter?.onLoadMore()
    }

    fun onRefresh(){
        (activity as OptionRankListActivity?)?.showActionBarProgress()
        presenter?.onRefresh()
    }

    private fun getHeaderResourceId(): Int {
        // The old presenter is told to unregister all its events before it is replaced.
        presenter?.unregisterAllEvent()
        val type = OptionRanking.StockRankingAdapter()
        adapter = type
        // packageId and region are asserted non-null; they come from the extras or the market data
        // reply. The activity must be OptionRankListActivity, or the cast throws.
        presenter = OptionRankingPresenter(
            packageId!!, region!!, adapter as OptionRanking.StockRankingAdapter,
            this.activity as OptionRankListActivity
        )
        presenter?.portfolioChecked = portfolio.isSelected
        // The header layout id comes from the freshly built presenter.
        return presenter!!.getHeaderResourceId()
    }

    fun renderHeaderView(headers: List<String>) {
        // header must already have been set by switchListType with a non-zero layout id.
        presenter?.renderHeaderView(header, headers)
    }

    fun onRefreshCompleted(){
        ptrController.refreshComplete()
    }

    fun onLoadMoreFinish(emptyResult: Boolean, hasMore: Boolean){
        ptrController.loadMoreFinish(emptyResult,hasMore)
    }

    fun onLoadFinishSuccess(){
        // The list frame and the empty view are shown one at a time, depending on whether the
        // adapter holds any rows.
        ptrFrameLayout.visibleOrGone(adapter.data.isNotEmpty())
        emptyView.visibleOrGone(adapter.data.isEmpty())
    }

    protected open fun extractBundleExtra() {
        params?.let {
            it.extras?.let { bundle ->
                topicType = bundle.getString("type")
                packageId = bundle.getString("id")
                // Region defaults to US when package_region is absent from the extras.
                region = Region.fromString(bundle.getString("package_region", Region.US.name))
                // If labels end up null or empty, initTabBar takes the market data route instead
                // of building tabs.
                labels = GsonHelper.fromJson<List<Label>>(
                    bundle.getString("labels"),
                    TYPE_TOKEN_LIST
                )
            }
        }
    }
}
