/*
 * Shows a paged, sortable list of option rankings under a horizontal row of tabs that chooses the
 * ranking category. Pull-to-refresh, load-more, sort-header clicks and tab clicks each reset or
 * advance the page and sort state, then call loadData. loadData requests 20 rows and hands the
 * result to onLoadDataComplete only if no newer request has started since. The first successful
 * page-0 response supplies the tabs and the column headers, and its first header becomes the
 * default sort, descending. Page 0 replaces the adapter's rows; later pages append to them.
 */
package com.quaroza.option.ui

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.removeSelfFromParent
import base.stock.tools.unwrapTigerContext
import base.stock.tools.view.TextViewUtil
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.widget.FakeActionBar
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.data.OptionRankingData
import com.quaroza.quote.data.TopOptionsRanking
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.ptr.PtrRecyclerController
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeaderListener
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeadersLinearLayoutManager
import com.quaroza.stock.ui.widget.LoadMoreView
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

open class OptionRankingFragment : BaseLoaderFragment(), StickyHeaderListener {

    /**
     * Ranking id sent with every request; when the tabs are built, null or any value <= 0 is
     * replaced by the first tab's id.
     */
    protected var tabId: Int? = null

    private lateinit var ptrController: PtrRecyclerController

    /**
     * Filled once, from the first page-0 response that carries rankings; it is never refilled
     * while it is non-empty.
     */
    private val tabList = arrayListOf<TopOptionsRanking>()
    /**
     * Tab views kept across initTab calls and reused by index, so entry i always shows tabList[i].
     */
    private var tabViewList = ArrayList<TextView>()

    /**
     * Zero-based page index: 0 replaces the list contents, any higher value appends to them.
     */
    private var page: Int = 0
    private var sortField: String? = null
    /**
     * 0 is sent as "desc", 1 as "asc", and null sends no order.
     */
    private var sortState: Int? = null
    /**
     * Incremented for each request; a response is applied only if its captured number still equals
     * this. For example, a sort click (seq 3) followed by a tab click (seq 4) drops the seq 3
     * response even if it arrives last.
     */
    private var requestSeq: Int = 0

    protected lateinit var adapter: OptionRankingAdapter

    private var data: OptionRankingData? = null

    // 类型选择tab
    private val optionTypeTab: LinearLayout by lazyFind<LinearLayout>(R.id.option_type)
    private val optionTabScrollView: HorizontalScrollView by lazyFind<HorizontalScrollView>(R.id.option_tab_layout)
    /**
     * Index into tabViewList that centerGroupItem scrolls into view.
     */
    private var selectedPosition: Int = 0

    /**
     * Called with the clicked tab view after the new tab's load has been started.
     */
    private var changedTabClickListener: View.OnClickListener? = null

    private val recyclerView: RecyclerListView by lazyFind<RecyclerListView>(R.id.option_ranking_list)

    private val loadMoreContainer: LoadMoreRecyclerContainer by lazyFind<LoadMoreRecyclerContainer>(R.id.load_more_container)

    private val ptrFrameLayout: PtrClassicFrameLayout by lazyFind<PtrClassicFrameLayout>(R.id.ptr_frame_layout)

    private val actionBar: FakeActionBar? by lazyFind<FakeActionBar>(R.id.fake_action_bar)

    private val emptyView : View by lazyFind<View>(R.id.list_layout_empty_data)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(getRootLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Starts the first page load, using whatever tabId was set beforehand.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadData()
    }

    open fun getRootLayoutId(): Int {
        return R.layout.fragment_option_ranking_layout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Makes a recreated view start again from page 0; tabList and the sort state are kept.
        page = 0
    }

    /**
     * Only stores the id; it takes effect on the next initTab or loadData.
     */
    fun setSelectedTabId(tabId: Int?) {
        this.tabId = tabId
    }

    fun setChangedTabClickListener(listener: View.OnClickListener) {
        this.changedTabClickListener = listener
    }

    private fun onLoadDataComplete(data: OptionRankingData?) {
        // There is no more to load when the response is null, has no results, or says it has no
        // more. For example, 20 results with hasMore false gives loadMoreFinish(false, false).
        val noMore = data == null || CollectionUtil.isEmpty(data.results) || !data.hasMore()
        ptrController.refreshComplete()
        loadMoreContainer.loadMoreFinish(CollectionUtil.isEmpty(data?.results), !noMore)

        this.data = data
        if (page == 0) {
            // A failed first page shows the empty view and returns early, so the rows already
            // shown stay in place.
            if (data == null) {
                //失败
                emptyView.visible()
                return
            } else {
                // The tabs are built only from the first response that has rankings.
                if (!CollectionUtil.isEmpty(data.rankings) && CollectionUtil.isEmpty(tabList)) {
                    tabList.addAll(data.rankings)
                    initTab()
                }

                if (CollectionUtil.isEmpty(data.headers)) {
                    // 头部header
                } else {

                    // A non-empty sortField (set by a header click or an earlier response) is
                    // kept; otherwise the first header column becomes the sort key, descending.
                    if (!TextUtils.isEmpty(sortField)) {
                        // no operation
                    } else {
                        sortField = data.headers!![0].c
                        sortState = 0
                    }
                    // Neither !! can fail here, because sortField and sortState are always
                    // assigned together.
                    adapter.setHeaderList(data.headers, sortField!!, sortState!!)
                }

                adapter.setDataAndClear(data.results ?: emptyList())
            }
            // The empty view depends on the adapter's row count after the replacement.
            emptyView.visibleOrGone(adapter.dataSize == 0)

        } else {
            // 加载更多
            if (data != null && !CollectionUtil.isEmpty(data.results)) {
                adapter.addData(data.results!!)
            }
        }
    }

    private fun loadData() {
        // Converts sortState into the order parameter sent to the server.
        val order = when (sortState) {
            0 -> "desc"
            1 -> "asc"
            else -> null
        }
        // Walk the context chain up to the hosting AppCompatActivity
        var ctx: Context? = context.unwrapTigerContext()
        var hostActivity: AppCompatActivity? = null
        // Stops at the first AppCompatActivity, or when a context is not a ContextWrapper.
        while (ctx != null) {
            if (AppCompatActivity::class.java.isAssignableFrom(ctx.javaClass)) {
                hostActivity = ctx as AppCompatActivity
                break
            }
            val baseContext = (ctx as? ContextWrapper)?.baseContext ?: break
            ctx = baseContext.unwrapTigerContext()
        }
        // Each response is compared with requestSeq using the number captured here.
        val seq = ++requestSeq
        // Asks for 20 rows per page. On failure, response is null, so onLoadDataComplete receives
        // null.
        UniversalQuoteModel.getTopOptions(tabId, 20, page, sortField, order)
            .scheduleUIResumed(hostActivity as AppCompatActivity)
            .whenComplete { response, throwable ->
                if (seq == requestSeq) onLoadDataComplete(response?.data)
            }

    }

    open fun initView() {
        actionBar?.let {
            val title = ResourceUtil.getString(R.string.mobile_comm_common_top_options)
            it.setTitle(title)
        }
        actionBar?.visible()
        actionBar?.setOnClickIconLeftListener {
            activity?.finish()
        }
        // Pull-to-refresh and load-more share one controller; refreshComplete in
        // onLoadDataComplete ends the pull animation.
        ptrController = PtrRecyclerController(loadMoreContainer, ptrFrameLayout)
        loadMoreContainer.setUp(recyclerView)
        LoadMoreView.setLoadMoreView(context, loadMoreContainer)
        ptrController.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                page = 0
                loadData()
            }
        })

        loadMoreContainer.setLoadMoreHandler {
            // Moves to the next page before requesting it, so the response is appended.
            page++
            loadData()
        }

        adapter = OptionRankingAdapter(recyclerView)
        adapter.setSortListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The header view's tag holds the column key; a click without a tag is ignored.
                val clickSortField = v?.tag as String? ?: return
                if (clickSortField != sortField) {
                    sortField = clickSortField
                    sortState = 0
                } else {
                    // Clicking the same column toggles between 0 and 1 (desc, then asc, then desc
                    // again); a different column always starts at desc.
                    sortState = (sortState!! + 1) % 2
                }
                page = 0
                loadData()
            }
        })
        // Passing this as the listener pins row 0, the header row, as a sticky header.
        recyclerView.layoutManager =
            StickyHeadersLinearLayoutManager<OptionRankingAdapter>(context, this)
        recyclerView.adapter = adapter

        // When the view is recreated, tabList is still filled, so the tabs are rebuilt right away
        // without waiting for data.
        if (!CollectionUtil.isEmpty(tabList)) {
            initTab()
        }
    }

    private fun initTab() {
        // A missing or non-positive tabId falls back to the first tab.
        if (tabId == null) {
            tabId = tabList[0].id
            updateTabStatus(tabId)
            selectedPosition = 0
        } else if (tabId!! <= 0) {
            tabId = tabList[0].id
            updateTabStatus(tabId)
            selectedPosition = 0
        }
        // All tabs are removed here and added back in tabList order.
        optionTypeTab.removeAllViews()
        for ((pos, rank) in tabList.withIndex()) {
            var tv: TextView
            when (pos < tabViewList.size) {
                true -> {
                    tv = tabViewList[pos]
                    // addView throws if the view already has a parent, so a reused view is
                    // detached first.
                    tv.removeSelfFromParent()
                }
                else -> {
                    tv = View.inflate(context, R.layout.option_ranking_tab_item, null) as TextView
                    tabViewList.add(tv)
                }
            }
            tv.text = rank.name
            tv.tag = rank.id
            // A tab is marked selected when its tag matches tabId, and that tab's index becomes
            // selectedPosition.
            tv.isSelected = (tabId != null) && (tabId!! == rank.id)
            TextViewUtil.setTextMedium(tv, tabId != null && tabId == rank.id)

            if (tv.isSelected) {
                selectedPosition = pos
            }

            // The margins are set after addView because that call gives the inflated view its
            // LinearLayout.LayoutParams; it has none before.
            optionTypeTab.addView(tv)
            (tv.layoutParams as LinearLayout.LayoutParams).setMargins(
                0,
                0,
                DensityUtil.dp2px(10f),
                0
            )
            // Clearing the sort lets the new tab's first response choose its own default column.
            tv.setOnClickListener {
                val rankingId = (tv.tag as Int?)
                tabId = rankingId
                selectedPosition = pos
                updateTabStatus(rankingId)
                sortState = null
                sortField = null
                page = 0
                loadData()
                changedTabClickListener?.onClick(tv)
                TrackUtils.onActionClick("期权Tab", "期权排行-" + tabId)
            }
        }

        // Re-centres the selected tab after each layout pass.
        val layoutListener = object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                centerGroupItem()
            }
        }
        optionTypeTab.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
        // Removing before adding keeps one registration per attach; detaching removes it so it
        // does not stay on the old tree observer.
        optionTypeTab.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
                v.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
            }
        })
    }

    /**
     * A positive id selects the tab whose tag matches it; any other value selects the first tab.
     */
    private fun updateTabStatus(id: Int?) {
        if (id != null && id > 0) {
            tabViewList.forEach {
                it.isSelected = (it.tag == id)
                TextViewUtil.setTextMedium(it, it.tag == id)
            }
        } else {
            tabViewList.forEachIndexed { index, view ->
                view.isSelected = index == 0
                TextViewUtil.setTextMedium(view, index == 0)
            }
        }
    }

    /**
     * If the selected tab's right edge already fits in the scroll view, it does not scroll.
     * Otherwise it scrolls so that edge sits at the centre. For example, right 900 and width 600
     * give scrollTo(600), which puts the edge at x=300.
     */
    private fun centerGroupItem() {
        val position = selectedPosition
        val itemRight: Int = tabViewList[position].right
        val scrollViewWidth: Int = optionTabScrollView.width
        if (itemRight <= scrollViewWidth) {
            return
        }
        val offset: Int = itemRight - (scrollViewWidth / 2)
        optionTabScrollView.scrollTo(offset, 0)
    }

    /**
     * Only adapter position 0, the header row, sticks.
     */
    override fun isStickyHeader(position: Int) = position == 0
}
