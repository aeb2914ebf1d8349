/*
 * Shows one package of market quotes as two linked lists: a header list that only scrolls
 * vertically, and a content list that is kept level with it through cross-wired scroll listeners.
 * Launch extras supply the package id, title, region and tab labels. The package id picks one of
 * three adapter and presenter pairs, and these are rebuilt each time a tab is selected. The
 * presenter fills both adapters and renders the column titles, while the activity forwards
 * refresh, load-more and tab events to it. Load-more requests are gated by the hasMore flag that
 * onLoadMoreFinish stores.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.data.Region
import base.stock.tools.GsonHelper
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar

import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.PackageType
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.adapter.GlobalBondAdapter
import com.quaroza.quote.ui.stockPackage.adapter.GlobalForexAdapter
import com.quaroza.quote.ui.stockPackage.adapter.GlobalIndicesAdapter
import com.quaroza.quote.ui.stockPackage.adapter.StockListHorizontalScrollContentAdapter
import com.quaroza.quote.ui.stockPackage.adapter.StockListHorizontalScrollHeaderAdapter
import com.quaroza.quote.ui.stockPackage.presenter.BaseStockListPresenter
import com.quaroza.quote.ui.stockPackage.presenter.GlobalBondPresenter
import com.quaroza.quote.ui.stockPackage.presenter.GlobalForexPresenter
import com.quaroza.quote.ui.stockPackage.presenter.GlobalIndicesPresenter
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.widget.TabBar

import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * Being open, with protected name, labels and extractBundleExtra, lets subclasses reuse the parsed
 * launch extras.
 */
open class PackageStockHorizontalScrollListActivity: BaseStockActivity() {
    private var packageId: String? = null
    protected var name: String? = null
    protected var labels: List<MarketDataset.Label>? = null
    private var region: Region? = null

    /**
     * syncScroll assigns both listeners, and each one re-adds the other. Both must therefore exist
     * before either list scrolls.
     */
    lateinit var headerScrollListener: RecyclerView.OnScrollListener
    lateinit var contentScrollListener: RecyclerView.OnScrollListener
    private lateinit var header: View

    private val contentRecyclerView: RecyclerView by lazyFind(R.id.recycler_view_content)
    private val headerRecyclerView: RecyclerView by lazyFind(R.id.pinned_section_header)
    private val fakeActionBar: FakeActionBar by lazyFind(R.id.fake_ab)
    private val ptrFrameLayout: PtrFrameLayout by lazyFind(R.id.ptr_frame)
    /**
     * Null until recreatePresenter matches a supported package type. On each tab switch it is
     * replaced, after the old one's events are unregistered.
     */
    private var presenter: BaseStockListPresenter? = null
    private lateinit var headerAdapter: StockListHorizontalScrollHeaderAdapter
    private lateinit var contentAdapter: StockListHorizontalScrollContentAdapter<*>
    private lateinit var tabBarType: TabBar

    /**
     * Holds the last value given to onLoadMoreFinish. While it is false, the load-more listener
     * stops requesting pages.
     */
    private var hasMore = true

    private fun switchListType() {
        updateHeaderView()
        presenter?.registerLifeCycle(lifecycle)
    }

    /**
     * Reads the extras under the keys id, name, package_region and labels, where labels is a JSON
     * array. Without an extras bundle every field stays null.
     */
    protected fun extractBundleExtra() {
        val bundle = intent.extras
        if (bundle != null) {
            packageId = bundle.getString("id")
            name = bundle.getString("name")
            region = Region.fromString(bundle.getString("package_region"))
            labels = GsonHelper.listFromJson(bundle.getString("labels"), MarketDataset.Label::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)
        useA1Mode()
        extractBundleExtra()
        setContentView(R.layout.activity_stock_package_list_horizontal_scroll)

        fakeActionBar.setBackEnabled(true)
        name?.let { fakeActionBar.setTitle(it) }
        fakeActionBar.setOnClickIconLeftListener { onBackPressed() }
        fakeActionBar.setIcon2Right(ResourceUtil.getDrawableResId(context, R.attr.abSearchIcon))
        fakeActionBar.setOnClickIcon2RightListener {
            ICommunityNavigations.startSearchActivity(context)
        }
        fakeActionBar.setIconRight(ResourceUtil.getDrawableResId(context, R.attr.refreshIcon))
        fakeActionBar.setOnClickIconRightListener { onRefresh() }
        // checkCanDoRefresh always returns false, so the pull gesture never starts a refresh.
        // Refreshing goes through the action bar icon instead.
        ptrFrameLayout.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return false
            }

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
            }
        })

        tabBarType = findViewById(R.id.tab_bar_headers)
        // Index of the current package among the label ids. It is -1 if absent and 0 when labels
        // is null. For ids [a, b, c] and packageId b, it is 1.
        val tabPosition = labels?.map { it.id }?.indexOf(packageId) ?: 0
        // Tabs are hidden for a CN region. Otherwise they are shown only when there is at least
        // one label and the current package is among them.
        val visibility = if (region?.isCn() == true) {
            false
        } else {
            (labels?.size ?: 0) != 0 && tabPosition != -1
        }
        tabBarType.visibleOrGone(visibility)
        tabBarType.tabCount = labels?.size ?: 0
        tabBarType.setMyLayoutMode(3)
        tabBarType.update(labels?.map { it.name })
        if (tabPosition != -1) {
            tabBarType.setCurrentTab(tabPosition)
        }
        // The current presenter is told the new id before switchListType replaces it with a
        // presenter built for that id.
        tabBarType.setTabSelectedListener { _, curPos ->
            labels?.get(curPos)?.id.let {
                packageId = it
                presenter?.onAppBehavior(packageId)
                switchListType()
            }
        }

        contentRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        headerRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Built once from the launch id and shared by every presenter created later. The launch
        // extras must contain an id here.
        headerAdapter = StockListHorizontalScrollHeaderAdapter(packageId!!)
        // Creates the first presenter and content adapter, which the load-more listener from
        // syncScroll reads through contentAdapter.
        updateHeaderView()
        presenter?.registerLifeCycle(lifecycle)
        syncScroll()
    }

    private fun syncScroll() {
        // 头部和内容一起到底部,触发加载更多
        val loadMoreListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = contentRecyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // Fires when the last visible row is one of the final four. With 20 rows,
                    // position 16 passes because 16 > 15, but 15 does not. An empty list never
                    // requests more.
                    if (lastCompletelyVisibleItemPosition > contentAdapter.size() - 5 && hasMore) {
                        if (contentAdapter.size() != 0) onLoadMore()
                    }
                }
            }
        }

        // 头部上下滚动时内容跟着上下，头部不左右滚动
        // 内容上下左右滚动
        contentScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Header listeners are removed first so that the scrollBy below does not trigger
                // headerScrollListener and push the scroll back into the content. Clearing also
                // drops the load-more listener, so both are added back.
                headerRecyclerView.clearOnScrollListeners()
                // Only vertical movement is copied, so the header never moves sideways.
                headerRecyclerView.scrollBy(0, dy)
                headerRecyclerView.addOnScrollListener(headerScrollListener)
                headerRecyclerView.addOnScrollListener(loadMoreListener)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }
        }
        headerScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                contentRecyclerView.clearOnScrollListeners()
                // A header drag moves the content by the same offset. contentScrollListener is
                // detached meanwhile for the same reason as above.
                contentRecyclerView.scrollBy(dx, dy)
                contentRecyclerView.addOnScrollListener(contentScrollListener)
                contentRecyclerView.addOnScrollListener(loadMoreListener)
            }
        }
        headerRecyclerView.addOnScrollListener(headerScrollListener)
        contentRecyclerView.addOnScrollListener(contentScrollListener)
        contentRecyclerView.addOnScrollListener(loadMoreListener)
        headerRecyclerView.addOnScrollListener(loadMoreListener)
    }

    private fun updateHeaderView() {
        val headerLayout = findViewById<FrameLayout>(R.id.list_header_frame_layout)
        val headerResourceId = getHeaderResourceId()
        // A non-positive layout id or a missing frame keeps the previous header view.
        if (headerResourceId > 0 && headerLayout != null) {
            headerLayout.removeAllViews()
            val view: ViewGroup = ViewUtil.newInstance(headerLayout, headerResourceId) as ViewGroup
            header = view.findViewById(R.id.list_header_layout)
            headerLayout.addView(view)
        }
        // Column titles are the new content adapter's sort types, mapped to their string
        // resources. The presenter draws them into the header view.
        renderHeaderView(contentAdapter.sortTypes.map { ResourceUtil.getString(it.textRes) }.toMutableList())
    }

    /**
     * First rebuilds the presenter and content adapter for the current packageId, then asks the
     * new presenter for its header layout.
     */
    fun getHeaderResourceId(): Int {
        recreatePresenter()
        return presenter!!.getHeaderResourceId()
    }

    private fun recreatePresenter() {
        presenter?.unregisterAllEvent()
        // Each supported type gets its own content adapter and a matching presenter that shares
        // the one header adapter. For any other type, neither field is reassigned.
        when (PackageType.fromString(packageId)) {
            PackageType.GLOBAL_TAB_FOREX -> {
                contentAdapter = GlobalForexAdapter()
                presenter = GlobalForexPresenter(packageId!!, headerAdapter, contentAdapter as GlobalForexAdapter, this)
            }
            PackageType.GLOBAL_TAB_BOND -> {
                contentAdapter = GlobalBondAdapter()
                presenter = GlobalBondPresenter(packageId!!, headerAdapter, contentAdapter as GlobalBondAdapter, this)
            }
            PackageType.GLOBAL_TAB_INDICES-> {
                contentAdapter = GlobalIndicesAdapter()
                presenter = GlobalIndicesPresenter(packageId!!, headerAdapter, contentAdapter as GlobalIndicesAdapter, this)
            }
            else -> {}
        }
        // Both adapters are set again so the lists show the newly created content adapter.
        contentRecyclerView.adapter = contentAdapter
        headerRecyclerView.adapter = headerAdapter
    }

    fun onLoadMore() {
        presenter?.onLoadMore()
    }

    fun onRefresh() {
        // The spinner stays visible until onLoadMoreFinish hides it.
        fakeActionBar.showActionBarProgress()
        presenter?.onRefresh()
    }

    fun renderHeaderView(headers: List<String>) {
        presenter?.renderHeaderView(header, headers)
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Registers the current presenter with this lifecycle, as onCreate and switchListType also
        // do.
        presenter?.registerLifeCycle(lifecycle)
    }

    fun onLoadMoreFinish(emptyResult: Boolean, hasMore: Boolean) {
        // The stored flag decides whether later near-bottom scrolls call onLoadMore.
        this.hasMore = hasMore
        fakeActionBar.hideActionBarProgress()
    }
}
