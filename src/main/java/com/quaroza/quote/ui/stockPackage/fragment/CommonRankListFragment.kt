/*
 * Builds a ranking list screen with a title bar, tab strip, optional region dropdown and a
 * pull-to-refresh list that loads more rows as it scrolls, with its first row pinned as a sticky
 * header. When the view is created, a presenter is chosen from rankType and region, and every tab,
 * region, refresh and load-more action is forwarded to it. The presenter reports each loaded page
 * back through onLoadDataCompletedListener. Page 0 replaces the tabs, headers and rows, and later
 * pages append rows.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.widget.FakeActionBar
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.data.quote.CommonRankListData
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.adapter.CommonRankListAdapter
import com.quaroza.quote.ui.stockPackage.presenter.BaseRankPresenter
import com.quaroza.quote.ui.stockPackage.presenter.ContraRankPresenter
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.ptr.PtrRecyclerController
import com.quaroza.stock.ui.recyclerview.HeaderFooterRecyclerView
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeaderListener
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeadersLinearLayoutManager
import com.quaroza.stock.ui.widget.CommonEmptyView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.LoadMoreView
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * Implements StickyHeaderListener so the sticky layout manager can ask this fragment which adapter
 * positions stay pinned.
 */
class CommonRankListFragment : BaseLoaderFragment(), StickyHeaderListener {

    private val actionBar by lazyFind<FakeActionBar>(R.id.action_bar)
    private val tabLayout by lazyFind<PagerSlidingTabStrip>(R.id.rank_tab)
    private val changeRegionButton by lazyFind<TextView>(R.id.change_region_button)
    private val recyclerView by lazyFind<RecyclerListView>(R.id.rank_list)
    private val loadMoreContainer by lazyFind<LoadMoreRecyclerContainer>(R.id.load_more_container)
    private val ptrFrameLayout by lazyFind<PtrClassicFrameLayout>(R.id.ptr_frame_layout)
    private val emptyView by lazyFind<CommonEmptyView>(R.id.layout_empty_view)

    private lateinit var adapter: CommonRankListAdapter
    private lateinit var ptrController: PtrRecyclerController

    /**
     * region and rankType are read only by initRankPresenter during onViewCreated, so they must be
     * set before the view is created; later changes do not reach the existing presenter.
     */
    var region: Region? = null
    var rankType: RankType = RankType.NULL

    /**
     * Assigned in initRankPresenter, where only RankType.CONTRA_TRADING produces a presenter.
     */
    internal var rankPresenter: BaseRankPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(getRootLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // The presenter must exist first, because the title, tab listener and adapter below all
        // read it.
        initRankPresenter()
        // Title Bar
        actionBar.setTitle(rankPresenter!!.rankTitle)
        actionBar.setOnClickIconLeftListener {
            activity?.finish()
        }
        actionBar.setIconRight(ResourceUtil.getResIdByAttr(activity, R.attr.refreshIcon))
        actionBar.setOnClickIconRightListener {
            onRefresh()
        }
        tabLayout.setOnTabClickListener(object : PagerSlidingTabStrip.OnTabSelectedListener {
            override fun onSelected(pos: Int) {
                rankPresenter!!.onSwitchTab(pos)
            }
        })

        ptrController = PtrRecyclerController(loadMoreContainer, ptrFrameLayout)
        // The load-more container is bound to the list before its footer view is attached on the
        // next line.
        loadMoreContainer.setUp(recyclerView as HeaderFooterRecyclerView<*>)
        LoadMoreView.setLoadMoreView(context, loadMoreContainer)
        ptrController.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // The pull-down check looks at recyclerView rather than the content view passed
                // in, so refresh starts only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })
        // The presenter fetches the next page and delivers it through the same completion listener
        // used for refreshes.
        loadMoreContainer.setLoadMoreHandler { _ ->
            rankPresenter?.onLoadMore()
        }

        val presenter = rankPresenter!!
        adapter = CommonRankListAdapter(recyclerView, presenter)
        // Passing this lets isStickyHeader decide which rows are pinned.
        recyclerView.layoutManager = StickyHeadersLinearLayoutManager<CommonRankListAdapter>(
                context,
                LinearLayoutManager.VERTICAL,
                false,
                this)
        recyclerView.adapter = adapter

        // The region button appears only when the presenter supplies at least one region.
        changeRegionButton.visibleOrGone(!CollectionUtil.isEmpty(rankPresenter?.regionList))
        if (!CollectionUtil.isEmpty(rankPresenter?.regionList)) {
            changeRegionButton.text = rankPresenter!!.selectedRegion?.marketString
            // The popup and its item list are built once here, from the region list as it stands
            // at view creation.
            val window = DropdownPopupWindow(requireContext())
            val list = rankPresenter!!.regionList!!.map { region ->
                val marketString = region.marketString
                DropdownPopupWindow.ItemData(
                        text = marketString,
                        tag = region)
            }
            changeRegionButton.setOnClickListener {
                window.setData(list, rankPresenter!!.regionList!!.indexOf(rankPresenter!!.selectedRegion))
                window.setOnDropdownItemClickListener {
                    val text = it.text
                    val selectedRegion = rankPresenter!!.selectedRegion!!
                    // Picking the entry whose market string matches the current region returns
                    // early, so no reload is triggered.
                    if (StringUtil.equals(text, selectedRegion.marketString)) {
                        return@setOnDropdownItemClickListener
                    }
                    changeRegionButton.text = it.text
                    rankPresenter!!.selectedRegion = it.tag as Region
                    // The presenter's state is reset before the reload, so the new region's data
                    // starts again from the first page.
                    rankPresenter!!.setDefaultState()
                    rankPresenter!!.onRefresh()
                }
                window.showAsDropDown(changeRegionButton)
            }
        }
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        // The first load calls the presenter directly and does not show the action bar progress
        // that onRefresh shows.
        rankPresenter?.onRefresh()
    }

    private fun initRankPresenter() {
        rankPresenter = when (rankType) {
            RankType.CONTRA_TRADING -> ContraRankPresenter(requireContext())
            else -> null
        }
        if (region != null) {
            rankPresenter!!.selectedRegion = region!!
        }
        rankPresenter!!.onLoadDataCompletedListener = object : BaseRankPresenter.OnLoadDataCompletedListener {
            override fun onLoadDataComplete(data: CommonRankListData) {
                // isEmpty is true when the page has no items or hasMore() is false, and its
                // negation tells the load-more container whether more pages may follow.
                val isEmpty = data == null ||
                        CollectionUtil.isEmpty(data.items) ||
                        !data.hasMore()
                // Every response ends the pull-to-refresh animation and hides the progress
                // indicator, whichever page it is.
                ptrController.refreshComplete()
                loadMoreContainer.loadMoreFinish(CollectionUtil.isEmpty(data?.items), !isEmpty)
                actionBar.hideActionBarProgress()
                // For example, a page 0 with 20 items replaces all rows, and a following page 1
                // with 20 items appends them for 40 in total.
                if (data != null && data.page == 0) {
                    if (!CollectionUtil.isEmpty(rankPresenter?.tabList)) {
                        tabLayout.setTabs(rankPresenter!!.tabList!!.map { tabItem -> tabItem.name ?: "" })
                        // Selects the tab matching the presenter's topic name, using an empty
                        // string when there is none.
                        tabLayout.selectTab(rankPresenter!!.topicName ?: "")
                        recyclerView.scrollToPosition(0)
                    }
                    // An empty headers list keeps the headers from the previous load.
                    if (!CollectionUtil.isEmpty(data.headers)) {
                        adapter.headerList = data.headers
                    }
                    if (CollectionUtil.isEmpty(data.items)) {
                        emptyView.visible()
                        // Clears the rows while the empty view is shown.
                        adapter.addData(null, true)
                    } else {
                        emptyView.gone()
                        adapter.addData(data.items, true)
                    }
                } else {
                    // A later page without items leaves the list unchanged.
                    if (!CollectionUtil.isEmpty(data?.items)) {
                        adapter.addData(data!!.items)
                    }
                }
            }
        }
    }

    private fun onRefresh() {
        // A manual refresh shows the progress indicator, and the completion listener hides it
        // again.
        actionBar.showActionBarProgress()
        rankPresenter!!.onRefresh()
    }

    @LayoutRes
    private fun getRootLayoutId(): Int {
        return R.layout.fragment_common_rank_list
    }

    override fun isStickyHeader(position: Int): Boolean {
        // Only the row at position 0 is pinned.
        return position == 0
    }

    enum class RankType(val type: String) {
        CONTRA_TRADING("contra"),
        NULL("");

        companion object {
            /**
             * Scans every constant for one whose type equals key: "contra" gives CONTRA_TRADING,
             * an empty string gives NULL, and any other key, including null, gives null.
             */
            fun getTypeByKey(key: String?): RankType? {
                for (type in values()) {
                    if (type.type == key)
                        return type
                }
                return null
            }
        }
    }
}
