/*
 * Shows one contract's main-business breakdown for a chosen report period, either by business line
 * or by region, as a paged list or as three charts. onCreate reads the contract, wires the header
 * controls and fires two requests: one fills the action-bar title, the other fills mainBusiness
 * and calls updateAll, which picks the list, chart or empty layout. The tab, view-type, y-axis,
 * compare and period controls each update the shared fields (dataType, viewType, yAxisType,
 * curPagerIndex, requestParamPeriod) and then either re-request or re-render. Vertical scroll is
 * mirrored between layoutScroller and the current page fragment, and the last offset is exposed to
 * fragments as scrollY.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import base.stock.data.Region
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.google.gson.JsonObject
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.MainBusinessDetail
import com.quaroza.kernel.data.Period
import com.quaroza.kernel.data.Revenue
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.QuoteItems
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.QuoteSymbol
import com.quaroza.quote.model.UniversalQuoteModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.fullheight.FullHeightListView
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.SyncScrollView
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stock.ui.widget.ViewPagerFixed
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.MainBusinessRightFragment
import com.quaroza.stockdetail.ui.widget.MainBusinessChartView
import com.quaroza.stockdetail.utils.MainBusinessUtils

import java.util.Collections

/**
 * Acts as the scroll-position provider handed to every page fragment and as the scroll listener of
 * layoutScroller, so one object keeps the name column and the pages aligned.
 */
class MainBusinessDetailActivity : BaseStockActivity(),
    MainBusinessRightFragment.ScrollPositionProvider, SyncScrollView.OnScrollChangeListener {

    private val layoutTabBusinessRegion by lazy { findViewById<RadioGroup>(R.id.layout_tab_business_region) }
    private val layoutViewTypeSwitcher by lazy { findViewById<RadioGroup>(R.id.layout_view_type_switcher) }
    private val txtYAxisType by lazy { findViewById<TextView>(R.id.txt_y_axis_type) }
    private val layoutYAxisSwitcher by lazy { findViewById<RadioGroup>(R.id.layout_y_axis_switcher) }
    private val layoutListTitle by lazy { findViewById<RelativeLayout>(R.id.layout_list_title) }
    private val textCurrency: TextView by lazy { findViewById<TextView>(R.id.text_currency) }
    private val chkCompare: CheckBox by lazy { findViewById<CheckBox>(R.id.checkbox_compare) }
    private val imvScrollLeft: ImageView by lazy { findViewById<ImageView>(R.id.scroll_left) }
    private val txtDate: TextView by lazy { findViewById<TextView>(R.id.text_date) }
    private val imvScrollRight: ImageView by lazy { findViewById<ImageView>(R.id.scroll_right) }
    private val layoutListContent by lazy { findViewById<LinearLayout>(R.id.layout_list_content) }
    private val layoutScroller by lazy { findViewById<SyncScrollView>(R.id.layout_scroller) }
    private val listRevenueName by lazy { findViewById<FullHeightListView>(R.id.list_revenue_name) }
    private val pager by lazy { findViewById<ViewPagerFixed>(R.id.vp_revenue) }
    private val layoutChartViews by lazy { findViewById<ScrollView>(R.id.layout_chart_views) }
    private val viewRevenue by lazy { findViewById<MainBusinessChartView>(R.id.view_revenue) }
    private val viewCost by lazy { findViewById<MainBusinessChartView>(R.id.view_cost) }
    private val viewGrossProfit by lazy { findViewById<MainBusinessChartView>(R.id.view_gross_profit) }
    private val txtEmpty by lazy { findViewById<TextView>(R.id.txt_all_empty) }

    /**
     * Stays null until the first response arrives, and becomes null again when a response does not
     * cast to MainBusinessDetail; every reader guards with ?. before using it.
     */
    private var mainBusiness: MainBusinessDetail? = null;
    private var dataType: Int = DATA_TYPE_BUSINESS
    private var yAxisType: Int = Y_AXIS_TYPE_VALUE
    private var viewType: Int = VIEW_TYPE_LIST;

    private var revenueNameAdapter: RevenueNameAdapter? = null
    private val pagerAdapterFragments: MutableList<Fragment> = ArrayList()
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    private lateinit var contract: IBContract
    private var curPagerIndex: Int = 0
    /**
     * Sent with every main-business request; it is cleared back to empty when the newly chosen
     * tab's period list lacks it.
     */
    private var requestParamPeriod: String = ""
    /**
     * Last vertical offset seen in onScrollChanged, read by page fragments through
     * ScrollPositionProvider.
     */
    override var scrollY: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_business_detail)
        setBackEnabled(true)
        setActionTextRight(ResourceUtil.getString(R.string.mobile_comm_common_all))

        // data
        val intentContract = intent.getExtras()?.getString("contract")
        // An empty or missing "contract" extra falls back to IBContract.DEFAULT_CONTRACT, so
        // contract is always set before any request reads it.
        this.contract = if (!TextUtils.isEmpty(intentContract)) {
            IBContract.fromString(intentContract)
        } else {
            IBContract.DEFAULT_CONTRACT
        }

        // view init
        initHeaderArea()
        // Resets layoutScroller to the top after registering this activity as its listener.
        initSynScrollView()

        // do request
        requestStockDetail()
        // Runs in parallel with the stock-detail request; the two results touch separate views, so
        // they may complete in either order.
        requestMainBusiness()
    }

    private fun initHeaderArea() {

        layoutTabBusinessRegion.check(R.id.btn_business)
        // A tab switch keeps the current period only if the new data type lists it, unchecks
        // compare, returns to the first page and re-requests; the old mainBusiness stays on screen
        // until the response replaces it.
        layoutTabBusinessRegion.setOnCheckedChangeListener { group, checkId: Int ->
            dataType = if (checkId == R.id.btn_business) DATA_TYPE_BUSINESS else DATA_TYPE_REGION
            mainBusiness?.run {
                if (!getPeriodList(dataType).contains(requestParamPeriod)) {
                    requestParamPeriod = ""
                    setActionTextRight(MainBusinessUtils.periodToText(requestParamPeriod))
                }
            }
            chkCompare.setChecked(false)
            curPagerIndex = 0
            requestMainBusiness()
            if (dataType == DATA_TYPE_BUSINESS) {
                TrackUtils.onAppBehavior("标的详情页", "公司-财务-主营构成-二级-切换业务")
            } else {
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-切换地区")
            }
        }

        // left margin of the switchers: width of the y-axis label plus spacing
        val paint = TextPaint()
        // Uses the y-axis label's width so both switchers line up after it; for example, a
        // measured width of 30 gives dp2px(47) as the left margin.
        paint.textSize = 13f
        paint.typeface = ResourceUtil.getDefaultFont(context)
        val yAxisTextWidth: Float = paint.measureText(ResourceUtil.getString(R.string.common_yaxis));
        val typeTextPadding: Int = DensityUtil.dp2px(yAxisTextWidth + 17f)
        layoutViewTypeSwitcher.check(R.id.btn_type_list)
        ViewUtil.setMarginLeftPixel(layoutViewTypeSwitcher, typeTextPadding)
        // Switching to list view resets to the first page, while chart view keeps curPagerIndex;
        // both paths re-render from the cached data without a new request.
        layoutViewTypeSwitcher.setOnCheckedChangeListener { group, i: Int ->
            viewType = if (i == R.id.btn_type_list) {
                TrackUtils.onAppBehavior("标的详情页", "公司-财务-主营构成-二级-切换列表视图")
                curPagerIndex = 0
                VIEW_TYPE_LIST
            } else {
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-切换图表视图")
                VIEW_TYPE_CHART
            }
            updateAll()
        }

        ViewUtil.setMarginLeftPixel(layoutYAxisSwitcher, typeTextPadding)
        layoutYAxisSwitcher.check(R.id.btn_y_axis_type_value)
        // Changing the y-axis type affects both the chart data and the emptiness check in
        // updateAll, so the screen can switch to the empty text without a new request.
        layoutYAxisSwitcher.setOnCheckedChangeListener { group, i: Int ->
            yAxisType = if (i == R.id.btn_y_axis_type_value) {
                TrackUtils.onAppBehavior("标的详情页", "公司-财务-主营构成-二级-纵坐标切换数额")
                Y_AXIS_TYPE_VALUE
            } else {
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-纵坐标切换同比增长率")
                Y_AXIS_TYPE_YOY
            }
            updateAll()
        }

        chkCompare.setChecked(false)
        // Runs again when updateAll programmatically unchecks the box, which then pushes false to
        // every page.
        chkCompare.setOnCheckedChangeListener { _, isChecked: Boolean ->
            chkCompare.postDelayed({
                // Posted with DELAY_MILLIS so the checkbox finishes its own state change first;
                // the hard cast holds because updateViewPager fills this list only with
                // MainBusinessRightFragment instances.
                for (fragment in pagerAdapterFragments) {
                    (fragment as MainBusinessRightFragment).updateCompare(isChecked)
                }
            }, DELAY_MILLIS.toLong())

            if (isChecked == true) {
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-列表模式展示同比")
            }
        }

        imvScrollLeft.setOnClickListener {
            scrollLeft()
        }

        imvScrollRight.setOnClickListener {
            scrollRight()
        }
    }

    /**
     * Scans the first five periods for a non-null value in slot 0, then slot 1, then slot 2 under
     * the current y-axis type; one hit anywhere is enough. A null or empty periods list skips the
     * block and falls through to the empty state.
     */
    private fun updateAll() {
        mainBusiness?.periods?.take(5)?.let { periods ->
            var hasData: Boolean = false
            for (o1 in periods) {
                if (!o1.isNull(0, yAxisType)) {
                    hasData = true
                    break;
                }
            }
            if (!hasData) {
                for (o1 in periods) {
                    if (!o1.isNull(1, yAxisType)) {
                        hasData = true
                        break;
                    }
                }
            }
            if (!hasData) {
                for (o1 in periods) {
                    if (!o1.isNull(2, yAxisType)) {
                        hasData = true
                        break;
                    }
                }
            }
            if (hasData) {
                if (viewType == VIEW_TYPE_LIST) {
                    // Every render in either mode unchecks compare, so compare never carries over
                    // a view, tab or period change.
                    chkCompare.setChecked(false)
                    ViewUtil.showViews(layoutListTitle, listRevenueName, layoutListContent)
                    ViewUtil.hideViews(txtYAxisType, layoutYAxisSwitcher, layoutChartViews)
                    updateViewPager(mainBusiness?.periods);
                    updateDate();
                    // Currency comes from the period at curPagerIndex, so the header follows the
                    // page index that the callers reset to 0 before re-rendering.
                    textCurrency.setText(ResourceUtil.getString(R.string.common_currency_s, mainBusiness!!.periods!!.get(curPagerIndex).currency))
                    updateRevenueName();
                } else {
                    chkCompare.setChecked(false)
                    ViewUtil.showViews(txtYAxisType, layoutYAxisSwitcher, layoutChartViews)
                    ViewUtil.hideViews(layoutListTitle, listRevenueName, layoutListContent)
                    viewRevenue.setData(mainBusiness!!, yAxisType)
                    viewCost.setData(mainBusiness!!, yAxisType)
                    viewGrossProfit.setData(mainBusiness!!, yAxisType)
                }
                txtEmpty.gone()
                return;
            }
        }
        // Empty state: the y-axis label and switcher stay visible in chart mode so the user can
        // still switch back to an axis type that has data.
        ViewUtil.hideViews(layoutListTitle, layoutListContent, layoutChartViews)
        txtEmpty.visible()
        txtYAxisType.visibleOrGone(viewType == VIEW_TYPE_CHART)
        layoutYAxisSwitcher.visibleOrGone(viewType == VIEW_TYPE_CHART)
    }

    override fun onClickTextRight() {
        super.onClickTextRight()
        toggleFinanceTableWindow(actionTextRight)
        TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-切换报告类型")
    }

    /**
     * Offers the current tab's period list, or a single empty entry when there is none, and labels
     * every entry through MainBusinessUtils.periodToText.
     */
    private fun toggleFinanceTableWindow(view: View) {
        val allPeriod = mutableListOf("")
        mainBusiness?.getPeriodList(dataType)?.takeIf { !it.isNullOrEmpty() }?.let {
            allPeriod.clear()
            allPeriod.addAll(it)
        }
        DropdownPopupWindow(this).run {
            setData(allPeriod.map {
                DropdownPopupWindow.ItemData(
                    text = MainBusinessUtils.periodToText(it), tag = it
                )
            })
            // Runs after DELAY_MILLIS so the popup can close first; picking the period already
            // shown does nothing, while any other period resets the page and re-requests.
            setOnDropdownItemClickListener {
                pager.postDelayed({
                    val period: String = it.tag as? String ?: ""
                    if (period != requestParamPeriod) {
                        requestParamPeriod = period
                        setActionTextRight(MainBusinessUtils.periodToText(requestParamPeriod))
                        curPagerIndex = 0
                        requestMainBusiness()
                    }
                }, DELAY_MILLIS.toLong())
            }
            showAsDropDown(view)
        }
    }

    /**
     * The period and data type are read at call time, so callers must update requestParamPeriod
     * and dataType before calling.
     */
    private fun requestMainBusiness() {
        UniversalQuoteModel.getMainBusinessDetail(contract.symbol, contract.region.toString(), requestParamPeriod, dataType)
            .scheduleUIResumed(this).whenComplete { data, e ->
                mainBusiness = data.data as? MainBusinessDetail
                // Called whether or not the request failed; a failed or wrong-typed result leaves
                // mainBusiness null and updateAll shows the empty state.
                updateAll()
            }
    }

    /**
     * The quote request is always made with Region.US and a single symbol built from contract.key,
     * whatever the contract's own region.
     */
    private fun requestStockDetail() {
        UniversalQuoteModel.getStockDetail(
            Region.US,
            QuoteItems(
                Collections.singletonList(
                    QuoteSymbol(
                        contract.key
                    )
                )
            )
        ).scheduleUIResumed(this)
            .whenComplete { response, e ->
                if (response.isSuccessful) {
                    // Only the first element of "items" is used, since the request asks for a
                    // single symbol.
                    val jsonObj = response.body() as? JsonObject
                    val items = jsonObj?.getAsJsonArray("items")
                    val firstItem = items?.get(0)
                    QuoteModel.addOrReplaceStockDetailByHttp(
                        StockDetail.fromString(firstItem.toString()), true
                    )
                    // Reads the detail back from QuoteModel after storing it, so the title uses
                    // the cached entry for contract.key rather than the parsed object directly.
                    val stockDetail: StockDetail? = QuoteModel.getStockDetail(contract.key)
                    actionBarView.clearSubtitleAnimation()
                    stockDetail?.run {
                        setTitle(this)
                        actionBarView.setSubtitle(priceInfoString)
                    }
                }
            }
    }

    private fun initSynScrollView() {
        layoutScroller.setScrollChangeListener(this)
        layoutScroller.scrollTo(0, 0)
    }

    /**
     * Icon priority is future, then digital currency, then the region image; the right offset is
     * 15dp, plus another 15dp when an icon is present, giving 30dp in that case.
     */
    private fun setTitle(stockDetail: StockDetail) {
        if (contract.isFuture) {
            ViewUtil.setTextViewDrawable(actionBarView.titleView as TextView, R.drawable.ic_region_future, 0)
        } else if (contract.isDigiccy()) {
            ViewUtil.setTextViewDrawable(actionBarView.titleView as TextView, R.drawable.ic_region_digiccy, 0)
        } else {
            val drawTitle = UIUtils.getRegionImageRes(contract.region)
            ViewUtil.setTextViewDrawable(actionBarView.titleView as TextView, drawTitle, 0)
        }
        // region draw
        var dp2pxDrawOffsRight = 0
        if (ViewUtil.hasTextViewDrawable(actionBarView.titleView as TextView, 0)) {
            dp2pxDrawOffsRight += DensityUtil.dp2px(15f) // 左边区域框
        }
        dp2pxDrawOffsRight += DensityUtil.dp2px(15f)

        val nameAndSymbol = stockDetail.nameAndSymbol
        val nameAndFullSymbol = stockDetail.getNameAndFullSymbol(20);
        actionBarView.setTitle(nameAndFullSymbol, nameAndSymbol, dp2pxDrawOffsRight, true);
        actionBarView.setTitleDrawableRight(0);
        actionBarView.titleDrawableEnd.setOnClickListener(null);

    }

    /**
     * updateDate runs right away for the arrow state; onPageSelected calls it again once the page
     * settles.
     */
    private fun scrollRight() {
        pager.adapter?.run {
            if (pager.currentItem < this.count) {
                pager.setCurrentItem(pager.currentItem + 1, true)
                updateDate()
            }
        }
    }

    /**
     * Moves back only when the pager is past the first page.
     */
    private fun scrollLeft() {
        pager.adapter?.run {
            if (pager.currentItem < this.count && pager.currentItem > 0) {
                pager.setCurrentItem(pager.currentItem - 1, true)
                updateDate()
            }
        }
    }

    /**
     * Builds one fragment per period, each with the same names list, and installs a fresh
     * PagesAdapter; it returns early when either the periods or mainBusiness is null.
     */
    private fun updateViewPager(periods: List<Period>?) {
        periods ?: return
        mainBusiness?.run {
            pagerAdapterFragments.clearAndAddAll(periods.map {
                MainBusinessRightFragment.newInstance(it, names)
            })
        } ?: return
        val fragments = pagerAdapterFragments
        fragments.forEach { item ->
            (item as MainBusinessRightFragment).provider = this
        }
        val adapter = PagesAdapter(supportFragmentManager, fragments)
        pager.adapter = adapter
        // Keeps two pages alive on each side of the current one, so neighbours can react to
        // willShow without being recreated.
        pager.offscreenPageLimit = 2;
        // Removes the previous listener first, so repeated renders do not stack listeners that
        // fire updateDate and tracking more than once.
        pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {

            // During a swipe, prepares the current page and both neighbours; getOrNull makes
            // out-of-range indices at the ends a no-op.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (positionOffset < 0) {
                    return
                }
                (fragments.getOrNull(pager.currentItem) as? MainBusinessRightFragment)?.willShow()
                (fragments.getOrNull(pager.currentItem + 1) as? MainBusinessRightFragment)?.willShow()
                (fragments.getOrNull(pager.currentItem - 1) as? MainBusinessRightFragment)?.willShow()
            }

            // Keeps curPagerIndex equal to the visible page, which updateDate and later renders
            // read.
            override fun onPageSelected(i: Int) {
                curPagerIndex = i;
                updateDate()
                TrackUtils.onAppBehavior("标的详情页", "公司Tab-财务-主营构成-二级-滑动切换报告期")
            }
        }.also { pager.addOnPageChangeListener(it) }
    }

    /**
     * Date text is the statement year, the 年 suffix only in Chinese, then the period label; for
     * example, 2023, a Chinese locale and some period P give "2023年" followed by P's text.
     */
    private fun updateDate() {
        mainBusiness?.run {
            periods.getOrNull(curPagerIndex)?.run {
                txtDate.text =
                    statementYear.toString() + (if (LanguageUtil.isNonChinese()) "" else "年") + MainBusinessUtils.periodToText(this.period)
            }
        }
        // Arrow visibility by position: a single page hides both arrows, the last page shows only
        // left, the first page shows only right, and middle pages show both. An adapter with no
        // pages leaves them unchanged, and invisible arrows keep their layout space.
        pager.adapter?.run {
            if (this.getCount() == 1) {
                ViewUtil.setVisibleOrInvisible(imvScrollLeft, false)
                ViewUtil.setVisibleOrInvisible(imvScrollRight, false)
            } else if (this.getCount() > 1) {
                when (pager.currentItem) {
                    this.getCount() - 1 -> {
                        ViewUtil.setVisibleOrInvisible(imvScrollLeft, true)
                        ViewUtil.setVisibleOrInvisible(imvScrollRight, false)
                    }
                    0 -> {
                        ViewUtil.setVisibleOrInvisible(imvScrollLeft, false)
                        ViewUtil.setVisibleOrInvisible(imvScrollRight, true)
                    }
                    else -> {
                        ViewUtil.setVisibleOrInvisible(imvScrollLeft, true)
                        ViewUtil.setVisibleOrInvisible(imvScrollRight, true)
                    }
                }
            }
        }
    }

    /**
     * Fills the fixed name column from the current period's value; a missing period gives a null
     * list. The adapter is created and attached once and then only refilled.
     */
    private fun updateRevenueName() {
        mainBusiness?.run {
            val sub = periods.getOrNull(curPagerIndex)?.value
            val dataList = if (sub != null) {
                with(MainBusinessUtils) { sub.toAdapterList(names) }
            } else {
                null
            }
            if (revenueNameAdapter != null) {
                revenueNameAdapter?.addAllAfterClear(dataList)
            } else {
                revenueNameAdapter = RevenueNameAdapter(context)
                revenueNameAdapter?.addAll(dataList)
                listRevenueName.setAdapter(revenueNameAdapter)
            }

        }
    }

    /**
     * Row layout depends on each Revenue's type. Type 0 inflates a recyclable name row, type 1
     * builds a new 40dp header TextView on every call, and any other type inflates a divider.
     */
    private class RevenueNameAdapter(context: Context) : MyArrayAdapter<Revenue>(context, 0) {

        /**
         * Three layouts are used, so the list keeps three separate recycling pools.
         */
        override fun getViewTypeCount(): Int {
            return 3;
        }

        override fun getItemViewType(position: Int): Int {
            return getItem(position).type
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            when (getItemViewType(position)) {
                VIEW_TYPE_LIST -> {
                    // Only this branch reuses convertView; the header and divider branches create
                    // a new view every time.
                    val root = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_main_business_revenue_name, parent, false)
                    ViewHolder.get<TextView>(root, R.id.txt_revenue_name).run {
                        TextViewUtil.adjustWidth(this, 2, DensityUtil.sp2px(context, 11f).toFloat(), 1.0f)
                        getItem(position)?.also {
                            text = it.name
                        }
                    }
                    return root
                }
                VIEW_TYPE_CHART -> {
                    val params = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(40f))
                    val nameHeader = TextView(context)
                    nameHeader.text = getItem(position)?.name
                    nameHeader.layoutParams = params
                    nameHeader.textSize = 16f
                    nameHeader.setTextColor(ResourceUtil.getColorFromTheme(nameHeader.context, android.R.attr.textColorPrimary))
                    nameHeader.gravity = Gravity.CENTER_VERTICAL
                    nameHeader.setPadding(DensityUtil.dp2px(15f), 0, 0, 0)
                    return nameHeader;
                }
                else -> {
                    return ViewUtil.newInstance(context, R.layout.list_item_main_business_divider)
                }
            }
        }
    }

    /**
     * VIEW_TYPE_LIST and VIEW_TYPE_CHART double as the row type ids that RevenueNameAdapter
     * switches on.
     */
    companion object {
        const val DATA_TYPE_BUSINESS = 1
        const val DATA_TYPE_REGION = 2

        const val VIEW_TYPE_LIST = 0
        const val VIEW_TYPE_CHART = 1

        const val Y_AXIS_TYPE_VALUE = 0   // 金额
        const val Y_AXIS_TYPE_YOY = 1 // 同比增长率

        /**
         * Milliseconds to wait before applying a compare toggle or a dropdown choice.
         */
        const val DELAY_MILLIS = 150
    }

    /**
     * Mirrors the new offset to the shared scroller and to the visible page fragment, and records
     * it so fragments created later can start at the same scrollY.
     */
    override fun onScrollChanged(scrollView: NestedScrollView, l: Int, t: Int, oldl: Int, oldt: Int) {
        this.scrollY = t
        layoutScroller.scrollTo(l, t)
        (pagerAdapterFragments[pager.currentItem] as? MainBusinessRightFragment)?.scrollTo(l, t)
    }

    /**
     * Returned to fragments so they can report their own scrolls back to this activity.
     */
    override val scrollChangedListener: SyncScrollView.OnScrollChangeListener
        get() = this
}
