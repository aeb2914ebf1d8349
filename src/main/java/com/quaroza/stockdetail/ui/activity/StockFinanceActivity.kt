/*
 * Shows a stock's financial statements as a paged table: a fixed left column of row titles and
 * horizontally swiped pages of values, one per reporting period. onCreate reads the contract and
 * statement type from the intent. loadDataOnCreate then fetches the finance data together with the
 * stock detail used for the title. Finance results arrive either inline from getEarningsTable or
 * through the STOCK_FINANCE_DETAIL receiver, and both paths run getTab for currentPeriod, then
 * setStockFinanceTables, then updateDateAfterScroll. Each page is a StockFinanceFragment fed by
 * adapterHolder and reporting to this activity, which mirrors vertical scrolling onto the left
 * column and the visible page. The compare checkbox state is saved and pushed to every fragment
 * after a short delay.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import base.stock.widget.AdapterLinearLayout
import base.stock.widget.PagerSlidingTabStrip
import com.google.gson.JsonObject
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.ResponseData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.FinanceTextUtils
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.FundamentalModel
import com.quaroza.quote.model.QuoteItems
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.QuoteSymbol
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.SyncScrollView
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.IntentValueHolder
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.adapter.StockFinanceAdapterHolder
import com.quaroza.stockdetail.ui.fragment.StockFinanceFragment
import com.quaroza.stockdetail.ui.widget.FinanceTabBar
import java.lang.reflect.Proxy
import java.util.Collections

/**
 * Serves as its own scroll listener, click listener and scroll position provider; every page
 * fragment it creates is given this activity as its provider.
 */
class StockFinanceActivity : BaseStockActivity(), SyncScrollView.OnScrollChangeListener, View.OnClickListener
        , StockFinanceFragment.ScrollPositionProvider {


    // Last parsed response; null until the first successful load, and the dropdown and cell clicks
    // do nothing while it is null.
    private var stockFinanceData: StockFinanceData? = null
    // Lowercased in extractExtra and replaced on each tab click; its value decides which loader
    // loadStockFinanceData uses and which tab title tabByType selects.
    private lateinit var type: String ///财务指标 收益表(income)，资产负债表（balance），现金流明细表（cash），利润分析（analysis）
    private lateinit var contract: IBContract
    // Last vertical offset seen in onScrollChanged, handed to the fragments through getScrollY.
    private var pageScrollY: Int = 0
    // Keeps the page-swipe hint in scrollOnce to at most once per activity instance, even though
    // tables are rebuilt on every load.
    private var hasScrollOnce: Boolean = false
    // Pages of stockFinanceData that match currentPeriod; its page index equals the pager
    // position, because setStockFinanceTables builds one fragment per page in order.
    private var tabData: StockFinanceData.Tab? = null
    // Built in onCreate after extractExtra, because it needs the contract; it holds the
    // left-column adapters and the per-page right adapters.
    private lateinit var adapterHolder: StockFinanceAdapterHolder

    private val layoutHeader by lazyFind<RelativeLayout>(R.id.layout_line)
    private val textCurrency by lazyFind<TextView>(R.id.text_currency)
    private val textDate by lazyFind<TextView>(R.id.text_date)
    private val rightArrow by lazyFind<View>(R.id.scroll_right)
    private val leftArrow by lazyFind<View>(R.id.scroll_left)
    // One fragment per page of tabData, in page order, so a pager position indexes both this list
    // and tabData.pages.
    private val scrollFragments: MutableList<Fragment> = mutableListOf()
    private val viewPager: ViewPager by lazyFind(R.id.vp_finance_table)
    private val syncScrollViewTableHead: SyncScrollView by lazyFind(R.id.sync_scroll_finance_table_head)
    private val adapterLinearLayout: AdapterLinearLayout by lazyFind(R.id.adapter_layout_finance_table_head)
    private val topLinearLayout: AdapterLinearLayout by lazyFind(R.id.adapter_layout_finance_table_top)
    private val layoutHkStockFinanceTips: LinearLayout by lazyFind<LinearLayout>(R.id.layout_hk_stock_finance_tips)
    // Starts at the ALL filter text; the dropdown changes it and it is also shown as the right
    // action text.
    private var currentPeriod: String = FinanceTabBar.TabType.ALL.getText()
    private val textNoData: TextView by lazyFind(R.id.text_no_finance_hint)
    private val compare: CheckBox by lazyFind(R.id.checkbox_compare)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setContentView(R.layout.activity_stock_finance)
        setActionTextRight(currentPeriod)
        setTitle(R.string.common_financial_data)
        // Must run before the adapter holder, initTabBar and initTableHead, which all read
        // contract.
        extractExtra()
        adapterHolder = StockFinanceAdapterHolder(context, contract)
        progressBar = findViewById(R.id.progress_container)

        // The pager restores no pages: a page rebuilt by the system has no adapters, so each load
        // shows the pages built with them in setStockFinanceTables.
        viewPager.isSaveEnabled = false
        // On every scroll, the current page and both neighbours get willShow; getOrNull yields
        // null past either end, so the first and last pages need no special case.
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (positionOffset >= 0.0f) {
                    (scrollFragments.getOrNull(viewPager.currentItem) as StockFinanceFragment?)?.willShow()
                    (scrollFragments.getOrNull(viewPager.currentItem + 1) as StockFinanceFragment?)?.willShow()
                    (scrollFragments.getOrNull(viewPager.currentItem - 1) as StockFinanceFragment?)?.willShow()
                }
            }

            // Refreshes the date label and arrow visibility for whichever page was selected,
            // whether by swipe or by the arrow buttons.
            override fun onPageSelected(position: Int) {
                updateDateAfterScroll(tabData)
            }
        })
        findViewById<View>(R.id.image_hk_stock_finance_tips_close).setOnClickListener(this)
        leftArrow.setOnClickListener(this)
        rightArrow.setOnClickListener(this)
        // Cleared before the listener is attached, so this reset neither saves a preference nor
        // notifies fragments.
        compare.isChecked = false
        // The preference is saved at once, while the fragments are told DELAY_MILLIS (150 ms)
        // later.
        compare.setOnCheckedChangeListener { _, isChecked ->
            compare.postDelayed({
                notifyAllFragmentChecked(isChecked)
            }, DELAY_MILLIS.toLong())
            StockDetailUIPrefs.setFinanceCompare(isChecked)
        }
        initTabBar()
        initTableHead()
    }

    // Loads finance data and stock detail side by side; tab clicks call this again, so switching
    // statements also refetches the detail. US and HK fetch the detail over HTTP here; other
    // markets go through QuoteModel, whose STOCK_DETAIL_DATA event is handled by the receiver in
    // onCreateEventHandler.
    override fun loadDataOnCreate() {
        super.loadDataOnCreate()
        loadStockFinanceData()
        when {
            contract.isUs -> UniversalQuoteModel.getStockDetail(Region.US, QuoteItems(Collections.singletonList(QuoteSymbol(contract.key)))).scheduleUIResumed(this).whenComplete { response, _ ->
                if (response.isSuccessful) {
                    // The first element of "items" is parsed into a StockDetail and stored,
                    // replacing any cached entry, before the title is refreshed from the cache.
                    val jsonObjectBody = response.body() as JsonObject?
                    val jsonArrayItems = jsonObjectBody?.getAsJsonArray("items")
                    val stockItemInfo = jsonArrayItems?.get(0)
                    QuoteModel.addOrReplaceStockDetailByHttp(StockDetail.fromString(stockItemInfo.toString()), true)
                    onLoadStockDetailComplete()
                }
            }
            // Same as the US branch, with Region.HK.
            contract.isHk -> UniversalQuoteModel.getStockDetail(Region.HK, QuoteItems(Collections.singletonList(QuoteSymbol(contract.key)))).scheduleUIResumed(this).whenComplete { response, _ ->
                if (response.isSuccessful) {
                    val jsonObjectBody = response.body() as JsonObject?
                    val jsonArrayItems = jsonObjectBody?.getAsJsonArray("items")
                    val stockItemInfo = jsonArrayItems?.get(0)
                    QuoteModel.addOrReplaceStockDetailByHttp(StockDetail.fromString(stockItemInfo.toString()), true)
                    onLoadStockDetailComplete()
                }
            }
            else -> QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        }
        // Hidden again by the finance completion paths, one inline and one in
        // onLoadStockFinanceDataComplete.
        showProgressBar()
    }

    // The first four types are fetched here and handled inline. The other four go to
    // FundamentalModel, and no result is handled here; any other type loads nothing. Nothing runs
    // if type or the symbol is empty.
    private fun loadStockFinanceData() {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(contract.symbol))
            when (type) {
                "income", "analysis", "balance", "cash" ->
                    UniversalQuoteModel.getEarningsTable(type, contract.symbol, contract.region.toString()).scheduleUIResumed(this).whenComplete { response, _ ->
                        if (response.isSuccessful) {
                            val responseData: ResponseData<JsonObject>? = response.body()
                            // The data object is turned back into text because
                            // StockFinanceData.fromJson parses a string.
                            val data = responseData?.data.toString()
                            stockFinanceData = StockFinanceData.fromJson(data)
                            if (stockFinanceData != null) {
                                // Same order as the broadcast path; updateDateAfterScroll reads
                                // the pager adapter that setStockFinanceTables has just installed.
                                tabData = getTab(stockFinanceData!!, currentPeriod)
                                setStockFinanceTables(tabData)
                                updateDateAfterScroll(tabData)
                            }
                        }
                        // Runs whether or not the request succeeded.
                        hideProgressBar()
                    }
                "equity", "profit", "cashflow", "forecast" ->
                    FundamentalModel.loadStockFinanceData(contract, type)
                else -> return
            }
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        // The right action text shows currentPeriod; tapping it opens the period dropdown anchored
        // to that text.
        toggleFinanceTableWindow(actionTextRight)
    }

    private fun toggleFinanceTableWindow(view: View) {
        // Nothing to offer until data has loaded and it yields at least one sorted period.
        if (stockFinanceData == null) {
            return
        }
        // getSortedPeriods is an extension brought into scope by FinanceTextUtils through with.
        val types = with(FinanceTextUtils) { stockFinanceData!!.getSortedPeriods() }
        if (CollectionUtil.isEmpty(types)) {
            return
        }
        DropdownPopupWindow(this).apply {
            setData(types.map { DropdownPopupWindow.ItemData(text = it) })
            // The third component of the clicked item is compared with currentPeriod; picking the
            // period already shown does nothing.
            setOnDropdownItemClickListener { (_, _, currentNewPeriod) ->
                if (stockFinanceData != null) {
                    // The rebuild runs 150 ms after the pick.
                    viewPager.postDelayed({
                        if (currentNewPeriod != currentPeriod) {
                            currentPeriod = currentNewPeriod
                            setActionTextRight(currentPeriod)
                            tabData = getTab(stockFinanceData!!, currentPeriod)
                            setStockFinanceTables(tabData)
                            updateDateAfterScroll(tabData)
                            // The new fragments get the current compare state another 150 ms
                            // later.
                            compare.postDelayed({
                                notifyAllFragmentChecked(compare.isChecked)
                            }, DELAY_MILLIS.toLong())
                        }
                    }, DELAY_MILLIS.toLong())
                }
            }
            showAsDropDown(view)
        }
    }

    private fun extractExtra() {
        // A missing or empty "contract" falls back to DEFAULT_CONTRACT. A type such as "Income"
        // becomes "income", and a missing type becomes "profit".
        if (intent.extras != null) {
            val result = intent.extras?.getString("contract")
            this.contract = if (!TextUtils.isEmpty(result)) {
                IBContract.fromString(result)
            } else {
                IBContract.DEFAULT_CONTRACT
            }
            val value = intent.extras?.getString(KEY_TYPE)
            type = if (value != null) {
                value.lowercase()
            } else {
                "profit"
            }
        }
    }

    // Maps both type families onto the shared tab titles, so "profit" and "income" both select the
    // income statement tab; an empty or unknown type falls back to the income statement title too.
    private val tabByType: String
        get() {
            if (!TextUtils.isEmpty(type)) {
                when (type) {
                    "income" -> return ResourceUtil.getString(R.string.common_income_statement)
                    "analysis" -> return ResourceUtil.getString(R.string.common_financial_analysis)
                    "balance" -> return ResourceUtil.getString(R.string.common_balance_sheet)
                    "cash" -> return ResourceUtil.getString(R.string.common_cash_flow_statement)
                    "profit" -> return ResourceUtil.getString(R.string.common_income_statement)
                    "cashflow" -> return ResourceUtil.getString(R.string.common_cash_flow_statement)
                    "equity" -> return ResourceUtil.getString(R.string.common_balance_sheet)
                    "forecast" -> return ResourceUtil.getString(R.string.common_profit_trend_forecast)
                }
            }
            return ResourceUtil.getString(R.string.common_income_statement)
        }

    /**
     * A股：利润、资产负债表、现金流量表；其他市场：利润、财务分析、资产负债表、现金流量表。
     */
    private fun initTabBar() {
        val slidingTabStrip = findViewById<PagerSlidingTabStrip>(R.id.sliding_tabbar)
        when {
            // CN contracts get three tabs backed by the FundamentalModel types; the regions in the
            // next branch get four tabs backed by the getEarningsTable types. Contracts in neither
            // group get no tabs set.
            contract.isCn -> {
                val titles = mutableListOf<String>().apply {
                    add(ResourceUtil.getString(R.string.common_income_statement))
                    add(ResourceUtil.getString(R.string.common_balance_sheet))
                    add(ResourceUtil.getString(R.string.common_cash_flow_statement))
                }
                slidingTabStrip.setTabs(titles)
                slidingTabStrip.selectTab(tabByType)
                slidingTabStrip.setOnTabClickListener {
                    // If the box was checked, unchecking it fires the checked listener, which also
                    // saves false as the compare preference.
                    compare.isChecked = false
                    when (it) {
                        0 -> type = "profit"
                        1 -> type = "equity"
                        2 -> type = "cashflow"
                    }
                    slidingTabStrip.selectTab(it)
                    // Reloads finance data and stock detail for the new type.
                    loadDataOnCreate()
                }
            }
            contract.isUs || contract.isUk || contract.isHk || contract.isSi || contract.isAu || contract.isNz -> {
                val titles = mutableListOf<String>().apply {
                    add(ResourceUtil.getString(R.string.common_income_statement))
                    add(ResourceUtil.getString(R.string.common_financial_analysis))
                    add(ResourceUtil.getString(R.string.common_balance_sheet))
                    add(ResourceUtil.getString(R.string.common_cash_flow_statement))
                }
                slidingTabStrip.setTabs(titles)
                slidingTabStrip.selectTab(tabByType)
                // Unlike the CN branch, this leaves the compare checkbox as it is.
                slidingTabStrip.setOnTabClickListener {
                    when (it) {
                        0 -> type = "income"
                        1 -> type = "analysis"
                        2 -> type = "balance"
                        3 -> type = "cash"
                    }
                    slidingTabStrip.selectTab(it)
                    loadDataOnCreate()
                }
            }
        }
    }

    private fun initTableHead() {
        when {
            // The HK tips banner stays visible until it is dismissed once; any other market never
            // shows it.
            contract.isHk -> if (!QuotePrefs.isNoticeHKFinanceTips()) {
                layoutHkStockFinanceTips.visibility = View.VISIBLE
            } else {
                layoutHkStockFinanceTips.visibility = View.GONE
            }
            else -> layoutHkStockFinanceTips.visibility = View.GONE
        }
        // Bound once; setStockFinanceTables later calls adapterHolder.update with each new tab.
        topLinearLayout.adapter = adapterHolder.leftHeadAdapter
        adapterLinearLayout.adapter = adapterHolder.leftBodyAdapter
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.image_hk_stock_finance_tips_close -> {
                ViewUtil.setVisibleOrGone(layoutHkStockFinanceTips, false)
                // Persisted so that initTableHead hides the banner on later visits.
                QuotePrefs.setNoticeHKFinanceTips(true)
            }
            R.id.scroll_left -> scrollLeft()
            R.id.scroll_right -> scrollRight()
        }
    }

    // Shows the current page's date and sets the arrows. Each call may shrink the date by 1 sp
    // when the text is wider than the screen minus 260 dp, so on a 360 dp screen the limit is 100
    // dp.
    private fun updateDateAfterScroll(tab: StockFinanceData.Tab?) {
        val adapter = viewPager.adapter
        val currentItem = viewPager.currentItem
        // Guards the lookup of the page at currentItem in tab.pages.
        if (tab != null && CollectionUtil.moreThan(tab.pages, currentItem)) {
            tab.pages[currentItem]?.apply {
                if (isValid(contract.isCn)) {
                    textDate.text = getDateOrYear(contract.isCn)
                    if (ViewUtil.getTextWidth(textDate) > DensityUtil.getScreenWidth() - DensityUtil.dp2px(260f)) {
                        textDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, DensityUtil.px2sp(textDate.textSize) - 1)
                    }
                }
            }
        }
        // With 3 pages: item 0 shows only the right arrow, item 2 only the left, item 1 both. With
        // 0 or 1 pages the arrows are left as they were.
        if (adapter != null && adapter.count > 1) when (currentItem) {
            adapter.count - 1 -> {
                ViewUtil.setVisibleOrInvisible(leftArrow, true)
                ViewUtil.setVisibleOrInvisible(rightArrow, false)
            }
            0 -> {
                ViewUtil.setVisibleOrInvisible(leftArrow, false)
                ViewUtil.setVisibleOrInvisible(rightArrow, true)
            }
            else -> {
                ViewUtil.setVisibleOrInvisible(leftArrow, true)
                ViewUtil.setVisibleOrInvisible(rightArrow, true)
            }
        }
    }

    // Moves one page right with animation and refreshes the date and arrows directly.
    private fun scrollRight() {
        val adapter = viewPager.adapter
        if (adapter != null && viewPager.currentItem < adapter.count) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
            updateDateAfterScroll(tabData)
        }
    }

    private fun scrollLeft() {
        val adapter = viewPager.adapter
        // Stops at page 0, so the left arrow never moves before the first page.
        if (adapter != null && viewPager.currentItem < adapter.count && viewPager.currentItem > 0) {
            viewPager.setCurrentItem(viewPager.currentItem - 1, true)
            updateDateAfterScroll(tabData)
        }
    }

    // Jumps to page 1 without animation, then animates back to page 0 after 600 ms, showing that
    // more pages lie to the right.
    private fun scrollOnce() {
        if (!hasScrollOnce) {
            viewPager.currentItem = 1
            if (!hasScrollOnce) {
                viewPager.postDelayed({
                    viewPager.setCurrentItem(0, true)
                }, 600)
                updateDateAfterScroll(tabData)
                hasScrollOnce = true
            }
        }
    }

    override fun onClickIconRight() {
        super.onClickIconRight()
        // Refresh reloads only finance data, not the stock detail, and shows the action-bar
        // spinner.
        loadStockFinanceData()
        showActionBarProgress()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Finance results delivered by broadcast go through the same table build as the inline
        // path.
        registerEvent(Event.STOCK_FINANCE_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockFinanceDataComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete()
            }
        })
    }

    private fun onLoadStockFinanceDataComplete(intent: Intent) {
        // An empty message or a failed broadcast leaves the current tables in place; the progress
        // bar is hidden either way.
        if (IntentUtil.isSuccess(intent)) {
            val result = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(result)) {
                stockFinanceData = StockFinanceData.fromJson(result)
                if (stockFinanceData != null) {
                    tabData = getTab(stockFinanceData!!, currentPeriod)
                    setStockFinanceTables(tabData)
                    updateDateAfterScroll(tabData)
                }
            }
        }
        hideProgressBar()
    }

    private fun onLoadStockDetailComplete() {
        // Works only from the cached stock detail; with no cached entry the title stays unchanged.
        QuoteModel.getStockDetail(contract.key)?.let {
            when {
                // Future contracts get the futures icon; all others get the icon for their region.
                contract.isFuture -> ViewUtil.setTextViewDrawable(titleView, R.drawable.ic_region_future, 0)
                else -> ViewUtil.setTextViewDrawable(titleView, UIUtils.getRegionImageRes(contract.region), 0)
            }
            val stringT = it.nameAndSymbol
            // The name is cut with a limit of 22 before being shown beside the detail's
            // name-and-symbol text.
            val name = StringUtil.cutStringByLen(contract.getNameCN(), 22)
            setTitle(name, stringT, DensityUtil.dp2px(25f))
            titleView.setMaxLines(1)
            titleView.ellipsize = TextUtils.TruncateAt.END
            // Keeps the title to one ellipsized line no wider than the screen minus 200 dp.
            titleView.maxWidth = DensityUtil.getScreenWidth() - DensityUtil.dp2px(200f)
        }
    }

    // Rebuilds the pager from a tab, or shows the no-data hint when the tab is null or has no
    // pages. Either way it ends by restoring the saved compare state.
    private fun setStockFinanceTables(tab: StockFinanceData.Tab?) {
        if (tab == null || CollectionUtil.isEmpty(tab.pages)) {
            scrollFragments.clear()
            (viewPager.adapter as PagesAdapter?)?.count = 0
            viewPager.adapter?.notifyDataSetChanged()
            viewPager.removeAllViewsInLayout()
            adapterHolder.clear()
            updateNoDataHint(true)
        } else {
            val pages = tab.pages
            updateNoDataHint(false)
            // The currency label comes from the first page; CN data with no currency falls back to
            // a string resource.
            var currency = pages[0].currency
            if (contract.isCn && currency == null) {
                currency = ResourceUtil.getString(R.string.common_cnh_2)
            }
            textCurrency.text = ResourceUtil.getString(R.string.common_currency_s, currency)
            // tab.type holds currentPeriod, so the quarterly filter labels the box as
            // quarter-on-quarter and every other filter as year-on-year.
            compare.text = if (tab.type == ResourceUtil.getString(com.quaroza.tigerkernel.R.string.common_quarterly)) {
                StockFinanceActivity@ ResourceUtil.getString(R.string.common_qoq_1)
            } else {
                StockFinanceActivity@ ResourceUtil.getString(R.string.common_yoy)
            }
            // Applies the saved header flags before the adapters are updated with this tab.
            tab.updateHeaderFlags(QuotePrefs.getFinanceTableFlags())
            adapterHolder.update(tab)
            // Row taps open the compare screen only for non-CN income, balance and cash tables;
            // both the left column and every right page report the tapped row.
            if (!contract.isCn && (`type` == "income" || `type` == "balance" || `type` == "cash")) {
                adapterHolder.leftBodyAdapter.setOnPositionClickListener { position ->
                    performCellClick(position)
                }
                adapterHolder.rightBodyAdapterList.forEach {
                    it.setOnPositionClickListener { position ->
                        performCellClick(position)
                    }
                }
            }
            scrollFragments.clear()
            for (i in 0 until pages.size) {
                // With no per-page header adapters, every page shares the default one.
                // rightBodyAdapterList must hold at least pages.size entries.
                val headEntityAdapter = (if (adapterHolder.rightHeaderAdapterList.isNotEmpty())
                    adapterHolder.rightHeaderAdapterList[i]
                else
                    adapterHolder.defaultRightHeaderAdapter)
                val bodyEntityAdapter = adapterHolder.rightBodyAdapterList[i]
                scrollFragments.add(StockFinanceFragment.newInstance(headEntityAdapter, bodyEntityAdapter))
            }
            // A fresh adapter is made on each rebuild; the pager saves no state, so old pages are
            // not restored over it.
            val pagerAdapter = PagesAdapter(supportFragmentManager, scrollFragments)
            viewPager.adapter = pagerAdapter
            // With several pages the swipe hint runs (once); a single page is refreshed directly
            // instead.
            if (scrollFragments.size > 1) {
                scrollOnce()
            } else if (scrollFragments.size == 1) {
                (scrollFragments[0] as StockFinanceFragment?)!!.notifyDataSetChanged()
            }
            // The head scroll is reset to the top, and every fragment gets this activity as
            // provider for the shared offset.
            syncScrollViewTableHead.setScrollChangeListener(this)
            syncScrollViewTableHead.scrollTo(0, 0)
            scrollFragments.forEach {
                (it as StockFinanceFragment?)?.setProvider(this)
            }
        }
        // If compare was saved as on but the box is unchecked, the fragments are told after 150
        // ms. Checking the box then fires its listener, which posts a second notification and
        // saves the preference again.
        if (StockDetailUIPrefs.isFinanceCompare() && !compare.isChecked) {
            compare.postDelayed({
                notifyAllFragmentChecked(true)
            }, DELAY_MILLIS.toLong())
            compare.isChecked = StockDetailUIPrefs.isFinanceCompare()
        }
    }

    // Calls onCheckBoxChanged on every page fragment; entries that are not StockFinanceFragment
    // are skipped.
    private fun notifyAllFragmentChecked(isChecked: Boolean) {
        if (!CollectionUtil.isEmpty(scrollFragments)) {
            for (fragment in scrollFragments) {
                if (fragment is StockFinanceFragment) {
                    fragment.onCheckBoxChanged()
                }
            }
        }
    }

    private fun updateNoDataHint(showNoDataHint: Boolean) {
        if (showNoDataHint) {
            // With no data, the period dropdown text and the table header are hidden along with
            // the tables.
            hideTextRight()
            layoutHeader.gone()
            textNoData.text = ResourceUtil.getString(R.string.common_no_data_1)
            textNoData.visible()
        } else {
            showTextRight()
            layoutHeader.visible()
            textNoData.gone()
        }
    }

    override fun getScrollY(): Int {
        // Gives fragments the last vertical offset so that their pages can match it.
        return pageScrollY
    }

    override fun getScrollChangedListener(): SyncScrollView.OnScrollChangeListener {
        return this
    }

    // Mirrors any page's scroll onto the left header column and the currently shown page, keeping
    // row titles level with their values.
    override fun onScrollChanged(scrollView: NestedScrollView, x: Int, y: Int, oldX: Int, oldY: Int) {
        pageScrollY = y
        syncScrollViewTableHead.scrollTo(x, y)
        val scrollContentView = scrollFragments[viewPager.currentItem] as StockFinanceFragment?
        if (scrollContentView != null && scrollContentView.scrollView != null) {
            scrollContentView.scrollView?.scrollTo(x, y)
        }
    }

    // Opens the compare screen for a tapped row. It needs loaded data, a position within the left
    // column, and a row whose dataItemId is not negative.
    private fun performCellClick(position: Int) {
        if (stockFinanceData == null) {
            return
        }
        if (position >= adapterHolder.leftBodyAdapter.count) {
            return
        }
        val leftHeadEntity = adapterHolder.leftBodyAdapter.getItem(position)
        if (leftHeadEntity!!.dataItemId < 0) {
            return
        }
        val currentItem = viewPager.currentItem
        if (tabData != null && CollectionUtil.moreThan(tabData!!.pages, currentItem)) {
            val page = tabData!!.pages[currentItem]!!
            // The period index is where the current page's tabTypeName first appears in
            // periodInfoList; no match opens nothing.
            val currentPeriodIndex = stockFinanceData!!.periodInfoList.indexOfFirst { periodInfo ->
                periodInfo.typeName == page.tabTypeName
            }
            if (currentPeriodIndex < 0) {
                return
            }
            // The type index is counted only among non-column headers. For headers [column,
            // revenue, cost], tapping the cost row gives index 1.
            val currentTypeIndex = stockFinanceData!!.header.filter {
                !it.isColumn
            }.indexOfFirst { headEntity ->
                headEntity.dataItemId == leftHeadEntity.dataItemId
            }
            if (currentTypeIndex < 0) {
                return
            }
            val intent = Intent(this, StockFinanceCompareActivity::class.java)
            val runtimeInterface = StockFinanceCompareExtra::class.java
            // The extra is a proxy that writes each value into the intent
            val extra = Proxy.newProxyInstance(runtimeInterface.classLoader, arrayOf(runtimeInterface),
                    ArgumentsHandler(IntentValueHolder(intent))) as StockFinanceCompareExtra
            // The type list is built with the same non-column filter as currentTypeIndex, so the
            // index points into it.
            with(extra) {
                extra.extraFinanceTypeList = ArrayList(stockFinanceData!!.header.filter {
                    !it.isColumn
                })
                extra.extraPeriodList = ArrayList(stockFinanceData!!.periodInfoList)
                extra.extraCurrentTypeIndex = currentTypeIndex
                extra.extraCurrentPeriodIndex = currentPeriodIndex
                extra.extraContract = contract
            }
            Navigations.startActivity(this@StockFinanceActivity, intent)
        }
    }

    // A null type gives null. ALL returns every page for CN and only isAllPeriod pages otherwise;
    // any other type keeps the pages whose tabTypeName equals it. With no matches the tab is
    // empty, which setStockFinanceTables shows as no data.
    fun getTab(stockFinanceData: StockFinanceData, type: String?): StockFinanceData.Tab? {
        type ?: return null
        val tab = StockFinanceData.Tab()
        tab.type = type
        tab.headers = stockFinanceData.header
        if (!CollectionUtil.isEmpty(stockFinanceData.page)) {
            if (FinanceTabBar.TabType.ALL.getText() == type) {
                if (contract.isCn) {
                    tab.pages.addAll(stockFinanceData.page)
                } else {
                    tab.pages.addAll(stockFinanceData.page.filter { it.isAllPeriod })
                }
                return tab
            }
            for (page in stockFinanceData.page) {
                if (type == page.tabTypeName) {
                    tab.addPage(page)
                }
            }
        }
        return tab
    }

    // Lists ALL first, then each distinct non-empty tabTypeName in page order; pages typed [Q, Q,
    // Annual] give [ALL, Q, Annual].
    fun getTabs(stockFinanceData: StockFinanceData): List<String> {
        val tabs = mutableListOf<String>()
        tabs.add(FinanceTabBar.TabType.ALL.getText())
        val tempList = HashSet<String>()
        if (stockFinanceData.page != null) {
            for (page in stockFinanceData.page) {
                val typeName = page.tabTypeName
                if (!TextUtils.isEmpty(typeName) && !tempList.contains(typeName)) {
                    tempList.add(typeName)
                    tabs.add(typeName)
                }
            }
        }
        return tabs
    }

    companion object {

        /**
         * Shared by putExtra and extractExtra.
         */
        const val KEY_TYPE = "type"
        /**
         * Delay in milliseconds for every compare notification and for the dropdown rebuild.
         */
        const val DELAY_MILLIS = 150

        @JvmStatic
        fun putExtra(intent: Intent, contract: IBContract?, type: String?) {
            intent.putExtra("contract", IBContract.toString(contract))
            intent.putExtra(KEY_TYPE, type)
        }
    }
}
