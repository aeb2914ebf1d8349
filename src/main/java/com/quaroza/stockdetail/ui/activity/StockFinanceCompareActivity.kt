/*
 * Shows how one stock's chosen financial item compares with its industry peers for a chosen report
 * period. Intent extras supply the item list, the period list and the contract; onCreate fills
 * placeholder text, sets up the chart and calls loadData, which fetches a FinanceCompareData and
 * passes it to updateData to refresh the chart, both lists and the header texts. The item popup
 * and the period dropdown only change currentFinanceTypeIndex or currentPeriodIndex and reload, so
 * requests, labels and chart legends all read those two indices at the moment they run.
 */
package com.quaroza.stockdetail.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.gone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.lazyFind
import base.stock.tools.view.ViewUtil
import base.stock.tools.visible
import com.quaroza.action.ui.widget.LineOrBarChart2
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.fundamental.StockFinanceData
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.FinanceCompareChartData
import com.quaroza.quote.data.FinanceCompareData
import com.quaroza.quote.data.FinanceComparePeriodItem
import com.quaroza.quote.data.FinanceComparePeriodRequest
import com.quaroza.quote.data.FinanceCompareStockInfo
import com.quaroza.quote.model.FinanceCompareModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.dialogs.EconomyProgressDialog
import com.quaroza.stock.ui.widget.DropdownPopupWindow
import com.quaroza.stock.ui.widget.EmptyWrapperAdapter
import com.quaroza.stock.utils.AxisXBuilder
import com.quaroza.stock.utils.AxisYBuilder
import com.quaroza.stock.utils.BarRendererBuilder
import com.quaroza.stock.utils.ChartBuilder
import com.quaroza.stock.utils.DslAdapter
import com.quaroza.stock.utils.DslBindableInflater
import com.quaroza.stock.utils.ExtraArguments
import com.quaroza.stock.utils.LineRendererBuilder
import com.quaroza.stock.utils.RenderElement
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stock.utils.notifyOnFinishInflate
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.RectangleProgressDrawable
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/**
 * Each extraXxx property read below is a StockFinanceCompareExtra call answered by the proxy, and
 * may be null, which is why every read is paired with an elvis default.
 */
class StockFinanceCompareActivity :
    BaseStockActivity(),
    // intent extras are read through a proxy backed by the shared arguments handler
    StockFinanceCompareExtra by (Proxy.newProxyInstance(
        StockFinanceCompareExtra::class.java.classLoader,
        arrayOf(StockFinanceCompareExtra::class.java),
        ExtraArguments.argumentsHandler as InvocationHandler
    ) as StockFinanceCompareExtra) {

    /**
     * Resolved once on first access; with no extra the list is empty, and showFinanceTypeWindow
     * then returns without opening.
     */
    private val financeTypeList by lazyFind {
        extraFinanceTypeList ?: arrayListOf()
    }

    /**
     * Empty when the extra is absent, in which case showReportPeriodWindow returns without
     * opening.
     */
    private val periodList by lazyFind {
        extraPeriodList ?: arrayListOf()
    }

    /**
     * The fallback contract still drives the region flag, the rows' contracts and the request
     * symbol and region.
     */
    private val contract by lazyFind {
        extraContract ?: IBContract.DEFAULT_CONTRACT
    }

    /**
     * Both indices are set from extras in onCreate and afterwards changed only by the two
     * selectors; loadData, the chart legend and the menu check mark read them.
     */
    private var currentPeriodIndex = 0
    private var currentFinanceTypeIndex = 0

    private val typeSelectorText by lazyFind<AppCompatTextView>(R.id.report_selector_text)

    private val typeSelector by lazyFind<ViewGroup>(R.id.report_selector)
    private val reportTitleView by lazyFind<TextView>(R.id.report_title)
    private val reportChart by lazyFind<LineOrBarChart2<FinanceCompareChartData>>(R.id.report_chart)
    private val industryInfo by lazyFind<TextView>(R.id.industry_info)
    private val topRecyclerView by lazyFind<RecyclerView>(R.id.top_list)
    private val recyclerView by lazyFind<RecyclerView>(R.id.list)
    private val reportType by lazyFind<TextView>(R.id.report_type)

    /**
     * Field initialisers run before onCreate, but the factory only registers an onInvoked lambda,
     * so no view is looked up until rows are created.
     */
    private val topAdapter = getFinanceCompareAdapter()
    private val stockAdapter = getFinanceCompareAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBackEnabled(true)
        setContentView(R.layout.activity_stock_finance_compare)
        // The indices must be set before the labels below, which index both lists with them; e.g.
        // extraCurrentPeriodIndex 2 puts periodList[2].typeName on the right action text.
        currentFinanceTypeIndex = extraCurrentTypeIndex ?: 0
        currentPeriodIndex = extraCurrentPeriodIndex ?: 0
        setActionTextRight(periodList[currentPeriodIndex].typeName)
        typeSelector.setOnClickListener {
            showFinanceTypeWindow(it)
        }
        typeSelectorText.text = financeTypeList[currentFinanceTypeIndex].name
        reportType.text = financeTypeList[currentFinanceTypeIndex].name
        topRecyclerView.adapter = EmptyWrapperAdapter(topAdapter)
        recyclerView.adapter = stockAdapter
        // Placeholders stay until the first response reaches updateData.
        reportTitleView.text = "--"
        industryInfo.text = ResourceUtil.getString(R.string.common_industry_s, "--")
        ViewUtil.setTextViewDrawable(titleView, UIUtils.getRegionImageRes(contract!!.region), 0)

        // The chart is configured before loadData so that updateData can pass it data as soon as
        // the response arrives.
        updateTitle(true)
        initChart()
        loadData()
    }

    /**
     * True sets only the name cut by cutStringByLen with 22; false also passes nameAndSymbol and
     * 15dp converted to pixels. loadData's completion always passes false, so the longer form
     * appears after the first response.
     */
    private fun updateTitle(isShort: Boolean) {
        if (isShort) {
            setTitle(StringUtil.cutStringByLen(contract!!.nameCN, 22))
        } else {
            setTitle(StringUtil.cutStringByLen(contract!!.nameCN, 22), contract.nameAndSymbol, DensityUtil.dp2px(15f))
        }
    }

    /**
     * The bar series plots currentValue and the line series avgValue for each point; the bar label
     * is a lambda, so the legend follows a newly selected item without calling initChart again.
     */
    private fun initChart() {
        reportChart.initChart(
            ChartBuilder(
                AxisXBuilder(
                    { data, _ ->
                        if (data.date != 0L) {
                            // A date of 0 gets an empty axis label.
                            FinanceCompareData.getDateString(data.date)
                        } else {
                            ""
                        }
                    },
                    labelCount = 9
                ),
                AxisYBuilder(
                    { value ->
                        NumberUtil.formatVolume(value.toDouble())
                    },
                    listOf(
                        BarRendererBuilder(
                            RenderElement(
                                { financeTypeList[currentFinanceTypeIndex].name },
                                ResourceUtil.getColor(R.color.agency_detail_buy),
                                {
                                    it.currentValue
                                }
                            ),
                            0
                        ),
                        LineRendererBuilder(
                            RenderElement(
                                { ResourceUtil.getString(R.string.common_industry_average) },
                                ResourceUtil.getColor(R.color.agency_detail_ratio),
                                {
                                    it.avgValue
                                }
                            )
                        )
                    )
                )
            )
        )
    }

    /**
     * onInvoked runs once per new row holder: it inflates the row, finds the child views once and
     * registers onBind, which refills those same views for every item bound to that holder.
     */
    private fun getFinanceCompareAdapter() =
        DslAdapter<FinanceCompareStockInfo>().apply {
            val resId = R.layout.layout_item_fincance_compare
            onInvoked { parent ->
                val root: View = if (resId == -1) {
                    // without a layout the item view is built through its (Context, AttributeSet) constructor
                    ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                        .newInstance(parent.context, null)
                } else {
                    // Inflated against parent without attaching; the RecyclerView attaches the row
                    // itself.
                    LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
                }
                val inflater = DslBindableInflater<FinanceCompareStockInfo>(root, ArrayList())
                val group = root as ViewGroup
                val name = group.findViewById<TextView>(R.id.name)
                // Kept so a recycled row that was highlighted can be returned to its normal
                // colour.
                val defaultNameColor = name.textColors
                val symbol = group.findViewById<TextView>(R.id.symbol)
                val progress = group.findViewById<View>(R.id.progress)
                val value = group.findViewById<TextView>(R.id.value)
                // Shared by every bind of this holder; each branch of onBind assigns it before the
                // progress drawable is built, so no colour carries over from a previous item.
                var progressColor = ResourceUtil.getColor(R.color.agency_detail_buy)
                inflater.onBind {
                    // This symbol marks the industry-average row: resource label, no symbol text,
                    // orange bar and no click action.
                    if (it.symbol == "##{AVERAGE}") {
                        name.text = ResourceUtil.getString(R.string.common_industry_average)
                        symbol.gone()
                        progressColor = ResourceUtil.getColor(R.color.orange_ff68)
                        name.setTextColor(defaultNameColor)
                        // A recycled holder may still carry a listener from a stock row, so it is
                        // cleared here.
                        group.setOnClickListener(null)
                    } else {
                        // Built from the row's symbol and name with the viewed stock's region; it
                        // supplies both the shown pure symbol and the click target.
                        val itemContract = IBContract(
                            it.symbol,
                            it.companyName,
                            contract.region
                        )
                        val pureSymbol =
                            itemContract.pureSymbol
                        name.text = it.companyName
                        symbol.visible()
                        symbol.text = pureSymbol
                        // setCompoundDrawables uses the drawable's existing bounds, so they are
                        // set to its intrinsic size first.
                        ResourceUtil.getDrawable(UIUtils.getRegionImageRes(contract.region))
                            .also { markDrawable ->
                                markDrawable.setBounds(
                                    0,
                                    0,
                                    markDrawable.intrinsicWidth,
                                    markDrawable.intrinsicHeight
                                )
                                symbol.setCompoundDrawables(
                                    markDrawable,
                                    null,
                                    null,
                                    null
                                )
                            }
                        // The row for the stock this screen shows is highlighted in yellow; every
                        // other stock row is reset to the normal colours.
                        if (pureSymbol == contract.symbol) {
                            progressColor = ResourceUtil.getColor(R.color.yellow_9122)
                            name.setTextColor(ResourceUtil.getColor(R.color.yellow_9122))
                        } else {
                            progressColor = ResourceUtil.getColor(R.color.agency_detail_buy)
                            name.setTextColor(defaultNameColor)
                        }
                        // Tapping a peer row opens that peer's detail page.
                        group.setOnClickListener {
                            Navigations.startStockDetail(
                                group.context,
                                itemContract
                            )
                        }
                    }
                    // A new drawable is made on each bind from this item's progress and the colour
                    // picked above.
                    progress.background = RectangleProgressDrawable(it.progress, progressColor)
                    value.text = NumberUtil.formatVolume(it.value)
                }
                // Inflating with a parent normally sets layout params; this covers a root built by
                // the constructor branch.
                if (root.layoutParams == null) {
                    root.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
                }
                inflater.setLayoutParams()
                if (resId == -1) {
                    inflater.notifyOnFinishInflate(root)
                }
                // The bound inflater is what onInvoked hands back to the adapter for this row.
                inflater
            }
        }

    /**
     * A new full-width popup is built on each open, listing financeTypeList with a check next to
     * the current item.
     */
    private fun showFinanceTypeWindow(achor: View) {
        if (CollectionUtil.isEmpty(financeTypeList)) return
        // Inflated with no parent because the PopupWindow hosts the view.
        val window = layoutInflater.inflate(R.layout.menu_stock_finance_compare, null).let {
            PopupWindow(it, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT).apply {
                // The selector arrow flips up when the menu opens and flips back down once the menu
                // closes.
                ViewUtil.setTextViewDrawableByAttr(typeSelectorText, R.attr.triangleUpIcon, 2)
                setOnDismissListener {
                    ViewUtil.setTextViewDrawableByAttr(typeSelectorText, R.attr.triangleDownIcon, 2)
                }
            }
        }
        window.contentView.findViewById<RecyclerView>(R.id.list).adapter =
            DslAdapter(financeTypeList).apply {
                val resId = R.layout.menu_item_stock_finance_compare
                onInvoked { parent ->
                    val root: View = if (resId == -1) {
                        // without a layout the item view is built through its (Context, AttributeSet) constructor
                        ViewGroup::class.java.getConstructor(Context::class.java, AttributeSet::class.java)
                            .newInstance(parent.context, null)
                    } else {
                        LayoutInflater.from(parent.context).inflate(resId, parent, false) as ViewGroup
                    }
                    val inflater = DslBindableInflater<StockFinanceData.Header>(root, ArrayList())
                    val group = root as ViewGroup
                    val name = group.findViewById<TextView>(R.id.name)
                    val check = group.findViewById<View>(R.id.check)
                    // The check is computed at bind time, and since the popup is rebuilt on every
                    // open it reflects the index when the menu opened.
                    inflater.onBindIndexed { data, index ->
                        ViewUtil.setVisibleOrGone(check, index == currentFinanceTypeIndex)
                        name.text = data.name
                        group.setOnClickListener {
                            // The menu closes on any choice; choosing the item already selected
                            // does nothing more.
                            ViewUtil.setTextViewDrawableByAttr(typeSelectorText, R.attr.triangleDownIcon, 2)
                            window.dismiss()
                            if (index != currentFinanceTypeIndex) {
                                // E.g. current 0 and row 2 tapped: the index becomes 2, both
                                // labels show financeTypeList[2].name and loadData requests that
                                // item's dataItemId.
                                currentFinanceTypeIndex = index
                                typeSelectorText.text = data.name
                                reportType.text = data.name
                                loadData()
                            }
                        }
                    }
                    if (root.layoutParams == null) {
                        root.layoutParams = (parent as RecyclerView).layoutManager!!.generateDefaultLayoutParams()
                    }
                    inflater.setLayoutParams()
                    if (resId == -1) {
                        inflater.notifyOnFinishInflate(root)
                    }
                    inflater
                }
            }
        window.isTouchable = true
        // Set before showAsDropDown, since focusability changed on a showing popup takes effect
        // only on its next show.
        window.isFocusable = true
        window.showAsDropDown(achor)
    }

    /**
     * Lists one entry per period typeName; picking another entry updates the right action text and
     * reloads, while picking the current one changes nothing.
     */
    private fun showReportPeriodWindow(anchor: View) {
        if (CollectionUtil.isEmpty(periodList)) return
        val window = DropdownPopupWindow(this).apply {
            setData(periodList.map {
                DropdownPopupWindow.ItemData(title = it.typeName)
            })
            setOnDropdownItemClickIndexedListener { _, i ->
                if (currentPeriodIndex != i) {
                    currentPeriodIndex = i
                    setActionTextRight(periodList[currentPeriodIndex].typeName)
                    loadData()
                }
            }
        }
        window.showAsDropDown(anchor)
    }

    /**
     * The right action text doubles as the period selector and anchors its dropdown.
     */
    override fun onClickTextRight() {
        super.onClickTextRight()
        showReportPeriodWindow(actionTextRight)
    }

    /**
     * A null response clears the chart and both lists and restores the placeholder texts;
     * otherwise each list is cleared, refilled and redrawn in full.
     */
    private fun updateData(data: FinanceCompareData?) {
        reportChart.update(data?.chartList)

        topAdapter.clear()
        if (data != null) {
            topAdapter.addAll(data.industryTopList)
        }
        topAdapter.notifyDataSetChanged()

        stockAdapter.clear()
        if (data != null) {
            stockAdapter.addAll(data.industryList)
        }
        stockAdapter.notifyDataSetChanged()

        // A reportYear of 0 counts as no report: year and currency show "--" but the period name
        // is still filled in, e.g. periodList[1].typeName when index 1 is selected.
        if (data == null || data.reportYear == 0) {
            reportTitleView.text = ResourceUtil.getString(
                R.string.common_recent_financial_reports_s_,
                "--",
                periodList[currentPeriodIndex].typeName,
                "--"
            )
        } else {
            reportTitleView.text = ResourceUtil.getString(
                R.string.common_recent_financial_reports_s_,
                data.reportYear.toString(),
                periodList[currentPeriodIndex].typeName,
                data.data.currency
            )
        }

        // Returns early so the industry placeholder stays; data.data is read only once data is
        // known to be non-null.
        if (data == null) {
            industryInfo.text = ResourceUtil.getString(R.string.common_industry_s, "--")
            return
        }
        industryInfo.text = ResourceUtil.getString(R.string.common_industry_s, data.data.industry)
    }

    /**
     * The request is built from the contract's symbol and region, the current item's dataItemId
     * and the current period's type and quarter, all read at call time, so each selection change
     * sends a fresh request.
     */
    internal fun loadData() {
        EconomyProgressDialog.showLoading(this)
        FinanceCompareModel.getFinanceCompare(
            FinanceComparePeriodRequest(
                contract.symbol,
                contract.region.toString(),
                financeTypeList[currentFinanceTypeIndex].dataItemId,
                FinanceComparePeriodItem(
                    periodList[currentPeriodIndex].periodType,
                    periodList[currentPeriodIndex].quarter
                )
            )
        ).scheduleUIResumed(this).whenComplete { data, _ ->
            EconomyProgressDialog.hideLoading()
            // The error argument is ignored; whatever data arrives, including null, is passed to
            // updateData after the loading dialog is hidden.
            updateData(data)
            updateTitle(false)
        }
    }
}
