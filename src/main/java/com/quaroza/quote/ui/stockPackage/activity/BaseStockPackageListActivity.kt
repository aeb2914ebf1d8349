/*
 * Hosts a stock package list screen with pull-to-refresh, load-more, an optional header view and
 * an optional row of label tabs; subclasses supply the data loading. `onCreate` reads the launch
 * extras first, then inflates the layout and sets up the tab bar, the pull and load-more handlers
 * and the header. After that, pulling down, the right icon, a tab click and the initial
 * `loadDataOnCreate` all go through `onRefresh`. Subclasses report back through
 * `onRefreshCompleted` and `onLoadMoreFinish`. The companion's `addExtra` writes the same extra
 * keys that `extractBundleExtra` reads, and `getComparator` orders stock rows for sorting.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visibleOrGone

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.market.adapter.MarketListAdapter
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.loadmore.PinnedRecyclerLoadMoreContainer
import com.quaroza.stock.ui.ptr.PtrPinnedRecyclerController
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.ui.widget.ListFooterTipsView
import com.quaroza.stock.ui.widget.TabBar

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * Subclasses override the empty `onRefresh`, `onLoadMore` and `getHeaderResourceId` (which returns
 * 0 by default) to supply data and an optional header layout.
 */
abstract class BaseStockPackageListActivity : BaseStockActivity() {
    protected val pinnedSectionRecyclerView: PinnedSectionRecyclerView by lazyFind(R.id.pinned_section_recycler_view)
    protected val container: PinnedRecyclerLoadMoreContainer by lazyFind(R.id.load_more_list_view_container)

    /**
     * Assigned only by `switchListType` when a header layout id is non-zero, so reading it before
     * then throws.
     */
    protected lateinit var header: View

    protected var name: String? = null

    protected var topicType: String? = null
    protected var id: String? = null
    protected var region: Region? = null
    protected var labels: List<MarketDataset.Label>? = null
    private var layoutTabBarType: View? = null
    /**
     * Created only for a Hong Kong region, so `updateListFooterTips` does nothing elsewhere.
     */
    private var listFooterTipsView: ListFooterTipsView? = null
    protected var tabBarType: TabBar? = null

    protected val ptrFrameLayout by lazyFind<PtrFrameLayout>(R.id.ptr_frame)
    protected val ptrController by lazy { PtrPinnedRecyclerController(container, ptrFrameLayout) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before `initLabels` and `switchListType`, which read `region`, `labels` and
        // `id` from the extras.
        extractBundleExtra()
        setContentView(rootResourceId)
        tabBarType = findViewById<TabBar>(R.id.tab_bar_headers)
        layoutTabBarType = findViewById(R.id.layout_tab_bar_headers)
        // `initLabels` dereferences `tabBarType` with `!!`, so it runs only when the layout has
        // the tab bar.
        if (tabBarType != null) {
            initLabels(labels, id)
        }
        setBackEnabled(true)
        // The "RIRanking" topic gets a text action that opens the recurring investment home; other
        // topics get a refresh icon whose click calls `onRefresh` through `onClickIconRight`.
        if (topicType == "RIRanking") {
            setActionTextRight(getString(R.string.mobile_comm_common_recurring_investment))
            setOnClickTextRightListener {
                IStockRINavigations.startStockRIHomePage(context)
            }
        } else {
            setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))
        }
        ptrController.setLoadMoreHandler {
            onLoadMore()
        }

        ptrController.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Tests the pinned recycler view rather than the passed content view, so a pull
                // starts a refresh only when that list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, pinnedSectionRecyclerView, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })
        pinnedSectionRecyclerView.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        pinnedSectionRecyclerView.setShadowVisible(false)
        switchListType()
        updateTitle(name)
    }

    open fun initLabels(labels: List<MarketDataset.Label>?, packageId: String?) {
        this.labels = labels
        this.id = packageId
        var index = 0
        if (labels != null) {
            // Becomes -1 when `packageId` matches no label id; with null labels it stays 0. For
            // example, ids [a, b, c] and packageId "b" give index 1.
            index = labels.map { it.id }.indexOf(packageId)
        }
        // The tab row is shown only for a known region that is not mainland China, with at least
        // one label, and with the current package among the labels.
        layoutTabBarType.visibleOrGone(region != null && !region!!.isCn && (labels?.size ?: 0) != 0 && index != -1)
        // Null labels give zero tabs and pass null names to `update`.
        tabBarType!!.setTabCount(this.labels?.size ?: 0)
        tabBarType!!.setMyLayoutMode(3)
        tabBarType!!.update(this.labels?.map { it.name })
        if (index != -1) {
            tabBarType!!.setCurrentTab(index)
            if (tabBarType!!.parent is HorizontalScrollView) {
                tabBarType!!.scrollToPosition(index, tabBarType!!.parent as HorizontalScrollView)
            }
        }

        // A tab click makes that label the current package, rebuilds the header, reloads and
        // records tracking; the lambda reads the `labels` argument captured here.
        tabBarType!!.setTabSelectedListener { _, index ->
            this.id = labels?.get(index)?.id
            switchListType()
            onRefresh()
            onTrackSubTab(region, topicType, this.id)
            if (topicType == "RIRanking") {
                TrackUtils.onActionClick("美股定投榜单页", "定投榜单tag按钮",
                        mutableMapOf("tag_name" to labels?.get(index)?.name))
            }
        }
    }

    /**
     * Sends the behavior event only when the tab, rank and package names all resolve to non-empty
     * text.
     */
    fun onTrackSubTab(region: Region?, topicType: String?, labelId: String?) {
        val tabName = MarketListAdapter.getTabNameByRegion(region)
        val rankName = MarketListAdapter.getRankNameByTopicType(topicType)
        val packageName = MarketListAdapter.getPackageNameByLabelId(labelId)
        if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(rankName) && !TextUtils.isEmpty(packageName)) {
            TrackUtils.onAppBehavior(tabName, "${rankName}二级页-$packageName")
        }
    }

    open fun updateTitle(titleString: CharSequence?) {
        setTitle(titleString)
    }

    /**
     * Does nothing to the header when `getHeaderResourceId` returns 0; subclasses may call it
     * again on tab changes to swap the header.
     */
    open fun switchListType() {
        val headerResId = getHeaderResourceId()
        if (headerResId != 0) {
            // If the layout has a header container, the previous header is replaced there.
            // Otherwise the previous header view is replaced in the list by a new one.
            val layoutHeaderContainer = findViewById<LinearLayout>(R.id.base_layout_header_container)
            layoutHeaderContainer?.removeAllViews()
            if (layoutHeaderContainer != null) {
                ViewUtil.setVisibleOrGone(layoutHeaderContainer, true)
                header = ViewUtil.newInstance(this, headerResId)
                header.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBg))
                layoutHeaderContainer.addView(header)
            } else {
                // The first call has no earlier header to remove, hence the initialization check.
                if (::header.isInitialized) pinnedSectionRecyclerView.removeHeaderView(header)
                header = ViewUtil.newInstance(pinnedSectionRecyclerView, headerResId)
                header.setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.itemBg))
                pinnedSectionRecyclerView.addHeaderView(header)
            }
        }
        // The footer tips view is made at most once, and only for a Hong Kong region.
        if (region?.isHk == true && listFooterTipsView == null) {
            listFooterTipsView = ListFooterTipsView(activity)
        }
    }

    open fun renderHeaderView(headers: List<String>, empty: Boolean = false) {

    }


    /**
     * Passes the wrapped adapter's item count so the footer reflects the number of loaded rows.
     */
    fun updateListFooterTips() {
        listFooterTipsView?.updateState(pinnedSectionRecyclerView, PortfolioGroupType.HK, pinnedSectionRecyclerView.wrappedAdapterItemCount, false, true)
    }

    protected open val rootResourceId: Int
        get() = R.layout.activity_stock_package_list

    /**
     * With no extras every field stays null; the keys match those written by `addExtra`.
     */
    protected open fun extractBundleExtra() {
        val ex = intent.extras
        if (ex != null) {
            id = ex.getString("id")
            name = ex.getString("name")
            topicType = ex.getString("type")
            region = Region.fromString(ex.getString("package_region"))
            labels = GsonHelper.listFromJson(ex.getString("labels"), MarketDataset.Label::class.java)
        }
    }

    /**
     * Starts the first load once the activity is created.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        onRefresh()
    }

    override fun onClickIconRight() {
        onRefresh()
    }

    /**
     * Subclasses call this when a refresh ends so the pull header is released.
     */
    open fun onRefreshCompleted() {
        ptrController.refreshComplete()
    }

    /**
     * Forwards whether the page came back empty and whether more pages remain, which decides if
     * load-more stays active.
     */
    open fun onLoadMoreFinish(emptyResult: Boolean, hasMore: Boolean) {
        ptrController.loadMoreFinish(emptyResult, hasMore)
    }

    protected open fun onLoadMore() {}
    protected open fun getHeaderResourceId(): Int {
        return 0
    }

    protected open fun onRefresh() {}
    open fun onLoadFinishSuccess() {}

    companion object {

        /**
         * Does nothing for a null intent. Labels are stored as JSON, and the region key is written
         * only when a region is given, so a missing region reads back from a null string.
         */
        @JvmStatic
        fun addExtra(intent: Intent?, packageId: String?, name: String?, topicType: String?,
                     labels: List<MarketDataset.Label>, region: Region?) {
            if (intent != null) {
                intent.putExtra("id", packageId)
                intent.putExtra("name", name)
                intent.putExtra("type", topicType)
                intent.putExtra("labels", GsonHelper.toJson(labels))
                if (region != null) {
                    intent.putExtra("package_region", region.toString())
                }
            }
        }

        @JvmStatic
        fun addExtra(intent: Intent?, packageId: String?, name: String?, region: Region?) {
            if (intent != null) {
                intent.putExtra("id", packageId)
                intent.putExtra("name", name)
                if (region != null) {
                    intent.putExtra("package_region", region.toString())
                }
            }
        }

        /**
         * Rows with headers go first and inactive rows go last. Other rows are ordered by parsed
         * percent when the first row has one, else by ratio.
         */
        @JvmStatic
        fun getComparator(sortState: Int): Comparator<in MarketDataset.StockItem> {
            return Comparator<MarketDataset.StockItem> { item1, item2 ->
                if (!CollectionUtil.isEmpty(item1?.headers)) {
                    return@Comparator -1
                }
                if (!CollectionUtil.isEmpty(item2?.headers)) {
                    return@Comparator 1
                }
                if (item1?.isInactive == true && item2?.isInactive == true) {
                    return@Comparator 0
                }
                if (item1?.isInactive == true) {
                    return@Comparator 1
                }
                if (item2?.isInactive == true) {
                    return@Comparator -1
                }
                val ret: Int
                ret = if (!TextUtils.isEmpty(item1?.percent)) {
                    val signum = Math.signum(NumberUtil.parseDouble(item1?.percent) - NumberUtil.parseDouble(item2?.percent))
                    signum.toInt()
                } else {
                    // A missing ratio becomes NaN; signum of NaN converts to 0, so such rows
                    // compare as equal.
                    Math.signum((item1?.ratio ?: Double.NaN) - (item2?.ratio ?: Double.NaN)).toInt()
                }

                // A `sortState` of 0 flips the sign for descending order. For example, percents
                // "1.5" and "3.0" give signum(-1.5) = -1, which becomes 1, so 3.0 sorts first; any
                // other state sorts ascending.
                return@Comparator ret * if (sortState != 0) 1 else -1
            }
        }
    }
}
