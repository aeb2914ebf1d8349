/*
 * Shows a paged ranking of stocks by change rate for the pre-market and post-market sessions, with
 * two tabs that switch between the two page ids. Every request goes through onLoadMore, which asks
 * MarketModel for 20 rows. The results come back through the Event.MARKET_STOCK_PACKAGE_RANK
 * broadcast, which onLoadDataComplete handles. Pull-down, the right icon, a tab change, a sort
 * toggle and the first load all reset page to 0 before requesting, while load-more keeps the
 * current page. The fields page, currentPageId and sortState together make up each request, and
 * page advances after every response, whether it succeeds or fails.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.model.MarketModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.loadmore.LoadMoreRecyclerContainer
import com.quaroza.stock.ui.ptr.PtrRecyclerController
import com.quaroza.stock.ui.recyclerview.HeaderFooterRecyclerView
import com.quaroza.stock.ui.recyclerview.HeaderViewRecyclerAdapter
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.widget.LoadMoreView
import com.quaroza.stock.ui.widget.TabBar

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

/**
 * 盘前 盘后 涨幅榜
 * 根据 api 返回的数据驱动
 */
class HourTradingRankActivity : BaseStockActivity() {
    /**
     * These ids are sent as the page id of each request, and renderHeaderView compares against the
     * pre-market one to choose the header texts.
     */
    private val PRE_MARKET_PAGE_ID = "preHourTradingChangeRate"
    private val POST_MARKET_PAGE_ID = "postHourTradingChangeRate"

    private val recyclerView by lazyFind<RecyclerListView>(R.id.pre_post_market_rank_list)
    private val container by lazyFind<LoadMoreRecyclerContainer>(R.id.load_more_container)
    private val tabBarType by lazyFind<TabBar>(R.id.tab_bar_headers)
    private val headerPrice by lazyFind<TextView>(R.id.pre_post_market_header_price)
    private val headerChangeRate by lazyFind<TextView>(R.id.pre_post_market_header_change_rate)
    private val noticeView by lazyFind<TextView>(R.id.pre_post_market_notice)
    //分页数
    private var page = 0
    /**
     * The screen starts on the pre-market list, and only a tab selection changes this id.
     */
    private var currentPageId = PRE_MARKET_PAGE_ID
    private lateinit var ptrController: PtrRecyclerController
    private lateinit var adapter: HourTradingRankAdapter

    //涨跌幅排序
    private var sortState = 0
    /**
     * Nothing here reassigns it, so every request is sent with Region.US.
     */
    private var region = Region.US
    /**
     * initTabBarList rebuilds this list with exactly two entries, pre then post, and a tab index
     * is used directly as an index into it.
     */
    private var labels = arrayListOf<MarketDataset.Label>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_hour_trading_rank_layout)
        // This must run before initView, which reads labels.size for the tab count. With null it
        // only fills labels with local strings and does not touch the tab bar.
        initTabBarList(null)
        setBackEnabled(true)
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))
        setTitle(ResourceUtil.getString(R.string.common_prepostmarket))
        initView()
        renderHeaderView()
    }

    private fun initView() {
        tabBarType.setTabCount(labels.size)
        tabBarType.update(labels.map { it.name })
        tabBarType.setMyLayoutMode(1)
        tabBarType.currentTab = 0
        // If the selected label has a null id, the pre-market id is used. The list then reloads
        // from page 0 and the header texts are switched.
        tabBarType.setTabSelectedListener { _: Boolean, newIndex: Int ->
            currentPageId = labels[newIndex].id ?: PRE_MARKET_PAGE_ID

            onRefresh()
            renderHeaderView()
        }

        val ptrFrameLayout = findViewById<PtrFrameLayout>(R.id.ptr_frame_layout)
        ptrController = PtrRecyclerController(container, ptrFrameLayout)
        ptrController!!.setPtrHandler(object : PtrHandler {
            // The check uses recyclerView instead of the content view, so a pull starts a refresh
            // only when the list is scrolled to its top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                onRefresh()
            }
        })

        // This text is shown when loadMoreFinish reports an empty adapter.
        LoadMoreView.setLoadMoreView(container.context, container)?.setEmptyRes(R.string.common_no_data_1)
        container.setUp(recyclerView as HeaderFooterRecyclerView<*>)
        container.setLoadMoreHandler { onLoadMore() }

        adapter = HourTradingRankAdapter()

        recyclerView.setAdapter(HeaderViewRecyclerAdapter(null, null, adapter))

        noticeView.setOnClickListener {
            Navigations.startInnerBrowser(context, WebApi.getUrlPrePostMarketNotice())
        }
    }

    /**
     * Server titles are used when a response carries them, and local strings otherwise. The tab
     * bar is updated only in the non-null case, because initView sets the first names. It is
     * called after each successful response that has a first topic.
     */
    private fun initTabBarList(titleData: MarketDataset.PrePostTitle?) {
        val preRankTitle: String
        val postRankTitle: String

        if (titleData != null) {
            preRankTitle = titleData.getPreRankTitle()
            postRankTitle = titleData.getPostRankTitle()
        } else {
            preRankTitle = ResourceUtil.getString(R.string.common_pre)
            postRankTitle = ResourceUtil.getString(R.string.common_post_1)
        }

        labels.clear()
        labels.add(MarketDataset.Label(preRankTitle, PRE_MARKET_PAGE_ID))
        labels.add(MarketDataset.Label(postRankTitle, POST_MARKET_PAGE_ID))

        if (titleData != null) {
            tabBarType.update(labels.map { it.name })
        }
    }

    /**
     * This is the first load, and it goes through the same reset-to-page-0 path as a manual
     * refresh.
     */
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        onRefresh()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Every response handled by onLoadDataComplete arrives through this registered event.
        registerEvent(Event.MARKET_STOCK_PACKAGE_RANK, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadDataComplete(intent)
            }
        })
    }

    private fun renderHeaderView() {
        if (currentPageId == PRE_MARKET_PAGE_ID) {
            headerPrice.setText(ResourceUtil.getString(R.string.common_premktlast_price))
            headerChangeRate.setText(ResourceUtil.getString(R.string.common_premarket_chg))
        } else {
            headerPrice.setText(ResourceUtil.getString(R.string.common_post_mktlast_price))
            headerChangeRate.setText(ResourceUtil.getString(R.string.common_postmkt_chg))
        }

        // A sortState of 0 shows the down icon, and 1 shows the up icon.
        ViewUtil.setTextViewDrawableByAttr(
            headerChangeRate, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon,
            2
        )

        // Each render replaces the previous listener, so repeated tab changes never stack click
        // handlers.
        headerChangeRate.setOnClickListener {
            // This toggles between 0 and 1: 0 becomes 1 (1 % 2 = 1), and 1 becomes 2 % 2 = 0.
            sortState = ++sortState % 2

            ViewUtil.setTextViewDrawableByAttr(
                headerChangeRate, if (sortState == 0) R.attr.sortDownIcon else R.attr.sortUpIcon,
                2
            )

            onRefresh()
        }
    }

    override fun onClickIconRight() {
        onRefresh()
    }

    private fun onLoadMore() {
        // The response is not returned here; it comes back later through the broadcast. The sort
        // order goes out as the raw sortState.
        MarketModel.loadStockPackageRank(currentPageId, page, 20, sortState, region)
    }

    private fun onRefresh() {
        // Because page is still 0 when the response arrives, adapter.addAll receives true for its
        // second argument.
        page = 0
        onLoadMore()
    }

    private fun onLoadDataComplete(intent: Intent) {
        // This starts as true, so a failed request reports that nothing more can be loaded.
        var isLoadAll = true

        if (IntentUtil.isSuccess(intent)) {
            val msg = IntentUtil.extractMsg(intent)

            val dataset = MarketDataset.fromJson(msg)

            // A response that cannot be parsed also counts as everything loaded.
            isLoadAll = dataset == null || !dataset.topicsDataHasMoreData()

            if (dataset != null) {
                // Only the first topic is used. Every item receives the dataset's delay, which the
                // adapter uses to show the delay icon.
                dataset.topics?.getOrNull(0)?.let { topics ->
                    topics.items.forEach { it.delay = dataset.delay }

                    adapter.addAll(topics.items, page == 0)

                    initTabBarList(topics.title)
                }
            }
        }

        // The page advances even on failure. For example, after a refresh response page becomes 1,
        // so the next load-more asks for page 1.
        page++
        hideActionBarProgress()
        ptrController.refreshComplete()
        // The first argument is true when the adapter holds no rows, and the second argument is
        // whether more pages remain.
        container.loadMoreFinish(adapter.size() == 0, !isLoadAll)
    }
}
