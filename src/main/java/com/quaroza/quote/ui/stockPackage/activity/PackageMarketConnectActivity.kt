/*
 * Shows market-connect data for one package code in three tabs: turnover top 10, constituents and
 * holding ratio. A SingleChoiceView switches between the two codes of one connect direction, and
 * the tab bar swaps the list adapter and header layout, then reloads. Each loader copies
 * packageCode before its request and drops the response if the code has changed by the time it
 * arrives. Constituents and holding ratio are paged through constituentPage and holdingRatioPage,
 * which refreshes and tab switches reset to 0. Turnover sorting reorders the loaded rows in place,
 * while holding-ratio sorting sends the chosen order to the server.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.market.R
import com.quaroza.quote.data.MarketConnectConstituent
import com.quaroza.quote.data.MarketConnectHoldingRatio
import com.quaroza.quote.data.MarketConnectTurnOverTop10
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.quote.ui.stockPackage.adapter.ConstituentAdapter
import com.quaroza.quote.ui.stockPackage.adapter.HoldingRatioAdapter
import com.quaroza.quote.ui.stockPackage.adapter.TurnoverTopAdapter
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.SingleChoiceView
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stock.utils.SortStateHelper

class PackageMarketConnectActivity : BaseStockPackageListActivity() {
    private val singleChoiceView by lazyFind<SingleChoiceView>(R.id.single_choice)
    private val tabBar by lazyFind<TabBar>(R.id.tab_bar)
    private var textTurnoverDate: TextView? = null
    private val headerBuyIn by lazyFind<TextView>(R.id.tv_header_buy_in)
    private val headerBuyOut by lazyFind<TextView>(R.id.tv_header_buy_out)
    private val headerRankTimes by lazyFind<TextView>(R.id.tv_header_rank_times)
    private val headerTotalAmount by lazyFind<TextView>(R.id.tv_header_total_amount)
    /**
     * Starts as the intent extra and is then replaced by the code picked in singleChoiceView;
     * loaders compare their captured copy against it to spot stale responses.
     */
    private var packageCode: String? = null
    private var headerTurnoverTop: View? = null
    private var turnoverTopAdapter: TurnoverTopAdapter? = null

    private var constituentAdapter: ConstituentAdapter? = null
    private var headerConstituent: View? = null
    /**
     * Sent as the order argument of the constituent request; the third constituent header toggles
     * it between "asc" and "desc", so the first click gives "asc".
     */
    private var constituentOrder: String = "desc"
    /**
     * Next constituent page to request; set to data.page + 1 after each response.
     */
    private var constituentPage: Int = 0

    //持股占比
    private var layoutHeaderHoldingRatio: View? = null

    private val headerHoldingAmount by lazyFind<TextView>(R.id.header_holding_amount)
    private val headerHoldingChange by lazyFind<TextView>(R.id.header_holding_change)
    private val headerHoldingRatio by lazyFind<TextView>(R.id.header_holding_ratio)
    /**
     * Keyed by header view; the click handler resets every other header, so at most one entry is
     * left in a non-default state, and loadHoldingRatio reads that entry.
     */
    private val holdingRatioMap: HashMap<TextView, SortStateHelper> = HashMap<TextView, SortStateHelper>()
    /**
     * Sort state for the turnover headers; these sorts reorder the adapter's list and send no
     * request.
     */
    private val turnOverMap: HashMap<TextView, SortStateHelper> = HashMap<TextView, SortStateHelper>()
    private var holdingRatioAdapter: HoldingRatioAdapter? = null
    private var textHoldingRatioDate: TextView? = null
    private var holdingRatioPage: Int = 0

    /**
     * Dates offered by the date popup; replaced only when a response carries more than one date,
     * so otherwise the earlier list is kept.
     */
    private var historyDates: List<String>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        packageCode = intent.getStringExtra(EXTRA_PACKAGE_CODE)
        headerConstituent = findViewById(R.id.layout_constituent)
        headerTurnoverTop = findViewById(R.id.layout_turnover_top10)
        layoutHeaderHoldingRatio = findViewById(R.id.layout_holding_ratio)

        textTurnoverDate = findViewById(R.id.text_turnover_date)
        textHoldingRatioDate = findViewById(R.id.text_holding_ratio_date)

        turnoverTopAdapter = TurnoverTopAdapter()

        constituentAdapter = ConstituentAdapter()
        holdingRatioAdapter = HoldingRatioAdapter()
        //init SingleChoiceView and TabBar
        val marketConnectCodes = if (MarketConnectDetailActivity.IDHK.contains(packageCode)) MarketConnectDetailActivity.IDHK else MarketConnectDetailActivity.IDCN
        val marketConnectNames: MutableList<String> = ArrayList()
        if (MarketConnectDetailActivity.IDHK.contains(packageCode)) {
            marketConnectNames.add(ResourceUtil.getString(R.string.common_sh_to_hk))
            marketConnectNames.add(ResourceUtil.getString(R.string.common_sz_to_hk))
        } else {
            marketConnectNames.add(ResourceUtil.getString(R.string.common_sh_connect))
            marketConnectNames.add(ResourceUtil.getString(R.string.common_sz_connect))
        }
        singleChoiceView.setData(marketConnectNames)
        singleChoiceView.onChoiceChangedListener = object : SingleChoiceView.OnChoiceChangedListener {
            override fun onChoiceChanged(pos: Int, byUser: Boolean) {
                packageCode = marketConnectCodes[pos]
                onRefresh()
            }
        }
        // Tab positions 0, 1 and 2 map to turnover, constituents and holding ratio, matching
        // setAdapter; paging restarts so the new tab loads its first page.
        tabBar.setTabSelectedListener { byUser, pos ->
            ViewUtil.setVisibleOrGone(headerTurnoverTop, pos == 0)
            ViewUtil.setVisibleOrGone(headerConstituent, pos == 1)
            ViewUtil.setVisibleOrGone(layoutHeaderHoldingRatio, pos == 2)
            constituentPage = 0
            holdingRatioPage = 0
            setAdapter(pos)
        }

        //默认选择
        setAdapter(0)
        singleChoiceView.setSelectedPos(0)
        tabBar.setCurrentTabCallListener(0)

        // turnover top 10 sort headers, sorted by total amount by default
        turnOverMap[headerBuyIn] = SortStateHelper(headerBuyIn)
        turnOverMap[headerBuyOut] = SortStateHelper(headerBuyOut)
        turnOverMap[headerRankTimes] = SortStateHelper(headerRankTimes)
        turnOverMap[headerTotalAmount] = SortStateHelper(headerTotalAmount)
        // Turned once so the total amount header starts out sorted rather than in its default
        // state.
        turnOverMap[headerTotalAmount]!!.turnSortType()
        headerTotalAmount.setOnClickListener { sortTurnOver(it, { item -> item.totalTurnover }) }
        headerBuyIn.setOnClickListener { sortTurnOver(it, { item -> item.buyTurnover }) }
        headerBuyOut.setOnClickListener { sortTurnOver(it, { item -> item.sellTurnover }) }
        // Converted so the rank count fits the Double selector shared by all four headers.
        headerRankTimes.setOnClickListener { sortTurnOver(it, { item -> item.rankCount.toDouble() }) }

        // holding ratio sort headers, sorted by ratio descending by default
        holdingRatioMap[headerHoldingRatio] = SortStateHelper(headerHoldingRatio, "default", "rate")
        // The third argument becomes the sortType sent by loadHoldingRatio, such as "rate" for
        // this header.
        holdingRatioMap[headerHoldingAmount] = SortStateHelper(headerHoldingAmount, "default", "volume")
        holdingRatioMap[headerHoldingChange] = SortStateHelper(headerHoldingChange, "default", "changeVolume")
        holdingRatioMap[headerHoldingRatio]!!.setSortIcon("desc")
        // Cycles the clicked header's sort and reloads through onRefresh, which resets
        // holdingRatioPage to 0 so the newly ordered list replaces the old one.
        val onHoldingRatioHeaderClick = { view: View ->
            for (key in holdingRatioMap.keys) {
                if (key != view) {
                    holdingRatioMap[key]?.resetSortIcon()
                }
            }
            holdingRatioMap[view]!!.turnSortType()
            onRefresh()
        }
        headerHoldingRatio.setOnClickListener(onHoldingRatioHeaderClick)
        headerHoldingAmount.setOnClickListener(onHoldingRatioHeaderClick)
        headerHoldingChange.setOnClickListener(onHoldingRatioHeaderClick)

        // Worked out once here: the dropdown arrow appears only if the turnover tab is selected,
        // and the date text is hidden only on the constituent tab.
        val dateIcon = if (tabBar.selectedTab == 0) R.attr.triangleDownIcon else 0
        ViewUtil.setVisibleOrGone(textTurnoverDate, tabBar.selectedTab != 1)
        ViewUtil.setTextViewDrawableByAttr(textTurnoverDate, dateIcon, 2)
        // The popup opens only when more than one history date is known.
        textTurnoverDate!!.setOnClickListener {
            if (CollectionUtil.moreThan(historyDates, 1)) {
                showDatePopup(it, historyDates!!)
            }
        }
    }

    /**
     * Resets the other turnover headers, cycles the clicked one, then sorts the loaded rows by
     * selector; lists of one row or none are left as they are. A state other than "asc" or "desc"
     * reloads the rows from the server and shows total amount as descending again.
     */
    private fun sortTurnOver(targetView: View, selector: (MarketConnectTurnOverTop10.ItemBean.ItemsBean) -> Double) {
        val set = turnOverMap.keys
        for (view in set) {
            if (view != targetView) {
                turnOverMap[view]?.resetSortIcon()
            }
        }
        turnOverMap[targetView]?.turnSortType()
        // The adapter's own list, sorted in place, so notifyDataSetChanged below is enough to
        // redraw it.
        val data = turnoverTopAdapter!!.data

        when (turnOverMap[targetView]?.currentSort) {
            "asc" -> if (data.size > 1) data.sortBy(selector)
            "desc" -> if (data.size > 1) data.sortByDescending(selector)
            else -> {
                loadTurnoverTop(null)
                if (targetView != headerTotalAmount) turnOverMap[headerTotalAmount]!!.setSortIcon("desc")
            }
        }

        turnoverTopAdapter!!.notifyDataSetChanged()
    }

    /**
     * Installs the tab's adapter and loads its data; positions other than 0 to 2 do nothing.
     */
    private fun setAdapter(pos: Int) {
        when (pos) {
            0 -> {
                pinnedSectionRecyclerView.setAdapter(turnoverTopAdapter)
                loadTurnoverTop(null)
            }
            1 -> {
                pinnedSectionRecyclerView.setAdapter(constituentAdapter)
                loadMarketConstituent()
            }
            2 -> {
                pinnedSectionRecyclerView.setAdapter(holdingRatioAdapter)
                loadHoldingRatio()
            }
        }
    }

    override val rootResourceId: Int get() =
            R.layout.activity_market_connect_detail

    /**
     * Only the turnover list loads at first, matching tab 0, which onCreate selects.
     */
    override fun loadDataOnCreate() {
        showActionBarProgress()
        loadTurnoverTop(null)
    }

    private fun loadMarketConstituent() {
        val code = packageCode
        // The code is converted by getNTLCode before use; pages hold 20 rows and use the current
        // constituentOrder.
        UniversalQuoteModel.getMarketConnectConstituent(Region.HK, MarketConnectDetailActivity.getNTLCode(code!!), constituentPage, 20, constituentOrder).scheduleUIResumed(this).whenComplete { marketConnectConstituent: MarketConnectConstituent?, throwable: Throwable? ->
            if (code != this@PackageMarketConnectActivity.packageCode) {
                return@whenComplete
            }
            val data = marketConnectConstituent?.data
            var noMore = false
            if (data != null) {
                if (!CollectionUtil.isEmpty(data.items)) {
                    // Page 0 clears the existing rows so a refresh replaces the list; later pages
                    // append.
                    if (data.page == 0) {
                        constituentAdapter!!.clear()
                    }
                    data.items?.let { constituentAdapter!!.addAll(it) }
                }
                if (!CollectionUtil.isEmpty(data.headers)) {
                    renderConstituentHeaderView(data.headers!!)
                }
                // Checked before constituentPage moves on: with totalPage 3 and page 2 requested,
                // 3 <= 2 + 1, so no more pages.
                noMore = data.totalPage <= constituentPage + 1
                constituentPage = data.page + 1
            }
            hideActionBarProgress()
            onRefreshCompleted()
            // Passes whether a page has been loaded and whether more remain.
            onLoadMoreFinish(constituentPage > 0, !noMore)
            updateListFooterTips()
        }
    }

    private fun loadTurnoverTop(date: String?) {
        val code = packageCode
        // Asks for 10 rows for the current code and the given date, where null comes from
        // refreshes and a date string comes from the popup.
        UniversalQuoteModel.getTurnOverTop10(Region.HK, code!!, 10, code, date).scheduleUIResumed(this).whenComplete { marketConnectTurnOverTop10: MarketConnectTurnOverTop10?, throwable: Throwable? ->
            if (code != packageCode) {
                return@whenComplete
            }
            if (marketConnectTurnOverTop10?.item != null) {
                val item = marketConnectTurnOverTop10.item
                if (item != null && !CollectionUtil.isEmpty(item.items)) {
                    textTurnoverDate!!.text = item.date?.replace("-", "/")
                    turnoverTopAdapter!!.addAll(item.items, true)
                    if (CollectionUtil.moreThan(marketConnectTurnOverTop10.item?.historyDates, 1)) {
                        historyDates = marketConnectTurnOverTop10.item?.historyDates
                    }
                }
            }
            hideActionBarProgress()
            onRefreshCompleted()
            // Turnover rows are not paged, so both load-more flags are false.
            onLoadMoreFinish(false, false)
        }
    }

    /**
     * Builds sortOrder and sortType from the header not in "default"; if every header is default,
     * both go out as empty strings.
     */
    private fun loadHoldingRatio() {
        var sortOrder = ""
        var sortType = ""
        for (view in holdingRatioMap.keys) {
            if (holdingRatioMap[view]?.currentSort != "default") {
                sortOrder = holdingRatioMap[view]?.currentSort!!
                sortType = holdingRatioMap[view]?.key!!
            }
        }
        val code = packageCode

        UniversalQuoteModel.getHoldingRatio(Region.HK, code!!, holdingRatioPage, 20, code, sortOrder, sortType).scheduleUIResumed(this).whenComplete { marketConnectConstituent: MarketConnectHoldingRatio?, throwable: Throwable? ->
            if (code != packageCode) {
                return@whenComplete
            }
            if (marketConnectConstituent?.item != null) {
                val item = marketConnectConstituent.item!!
                if (!CollectionUtil.isEmpty(item.items)) {
                    // The first page replaces the list; later pages append.
                    if (item.page == 0) {
                        holdingRatioAdapter!!.clear()
                    }
                    textHoldingRatioDate!!.text = item.date?.replace("-", "/")
                    holdingRatioAdapter!!.addAll(item.items)
                    holdingRatioPage = item.page + 1
                }
                // More pages remain while totalPage exceeds the next page, e.g. totalPage 5 after
                // page 1 gives 5 > 2.
                onLoadMoreFinish(holdingRatioPage > 0, item.totalPage > holdingRatioPage)
            } else {
                // With no item in the response, more pages are still reported as available.
                onLoadMoreFinish(holdingRatioPage > 0, true)
            }
            // Also shown in the turnover date text, which stays visible on this tab; "--" when the
            // response has no date.
            val date = marketConnectConstituent?.item?.date?.replace("-", "/") ?: "--"

            textTurnoverDate!!.text = date
            hideActionBarProgress()
            onRefreshCompleted()
        }
    }

    /**
     * The turnover tab is not paged, so load-more does nothing there.
     */
    override fun onLoadMore() {
        when (tabBar.selectedTab) {
            1 -> loadMarketConstituent()
            2 -> loadHoldingRatio()
        }
    }

    /**
     * Resetting the page to 0 makes the paged loaders clear their list when the first page
     * returns.
     */
    override fun onRefresh() {
        showActionBarProgress()
        when (tabBar.selectedTab) {
            0 -> loadTurnoverTop(null)
            1 -> {
                constituentPage = 0
                loadMarketConstituent()
            }
            2 -> {
                holdingRatioPage = 0
                loadHoldingRatio()
            }
        }
    }


    companion object {
        private const val EXTRA_PACKAGE_CODE = "package_code"
        private const val KEY_POSITION = "position"

        @JvmStatic
        fun addPackageExtra(intent: Intent?, code: String?, pos: Int) {
            intent?.putExtra(EXTRA_PACKAGE_CODE, code)
            intent?.putExtra(KEY_POSITION, pos)
        }
    }

    /**
     * Lists each date in a dropdown; picking one shows its title and reloads the turnover list for
     * that date.
     */
    private fun showDatePopup(view: View?, dates: List<String>) {
        if (view != null && !CollectionUtil.isEmpty(dates)) {
            val itemDatas: MutableList<DropdownPopupWindow.ItemData> = ArrayList()

            val count = dates.size

            for (index in 0 until count) {
                itemDatas.add(DropdownPopupWindow.ItemData(title = dates[index]))
            }

            DropdownPopupWindow(context).apply {
                setData(itemDatas, -1)
                // The destructured third component of the clicked item is its title, which is the
                // date string passed on.
                setOnDropdownItemClickListener { (_, _, title) ->
                    this@PackageMarketConnectActivity.textTurnoverDate!!.setText(title)
                    loadTurnoverTop(title)
                }
                showAsDropDown(view)
            }
        }
    }

    /**
     * Header titles are set only when at least three arrive. The third header's click listener is
     * installed again on each response that has headers, replacing the previous one; each click
     * flips constituentOrder, sets the matching arrow icon and reloads from page 0.
     */
    private fun renderConstituentHeaderView(headers: List<String>) {
        val text_header2 = findViewById<TextView>(R.id.text_header2)
        val text_header1 = findViewById<TextView>(R.id.text_header1)
        val text_header3 = findViewById<TextView>(R.id.text_header3)

        if (CollectionUtil.moreOrEqualThan(headers, 3)) {
            text_header1.setText(headers[0])
            text_header2.setText(headers[1])
            text_header3.setText(headers[2])
        }

        text_header3.setOnClickListener {
            if (constituentOrder == "asc") {
                constituentOrder = "desc"
                ViewUtil.setTextViewDrawableByAttr(text_header3, R.attr.sortDownIcon, 2)
            } else {
                constituentOrder = "asc"
                ViewUtil.setTextViewDrawableByAttr(text_header3, R.attr.sortUpIcon, 2)
            }
            onRefresh()
        }
    }
}
