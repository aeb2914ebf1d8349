/*
 * Shows one underlying symbol's bull or bear warrants that fall inside a recovery price range and
 * expiry, as a chart and a sortable list. The launch extras written by putExtra are read in
 * initData before initView builds the views, because the view setup reads isIndex, isBull, low, up
 * and expireDate. loadDataOnResume starts two loads, each tagged with an Event. The receivers
 * registered in onCreateEventHandler turn WI_OS_REGIONS_DETAIL into a bar-and-line chart per trade
 * date and WI_FILTER into list rows and counts. The adapter calls back through DataProvider for
 * sorting and item clicks.
 */
package com.quaroza.warrant.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import base.stock.consts.Event
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil

import com.quaroza.chart.Chart
import com.quaroza.chart.data.BarEntry
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.data.Highlight
import com.quaroza.chart.interfaces.IEntry
import com.quaroza.chart.legend.FormEle
import com.quaroza.chart.legend.HorizontalLegendView
import com.quaroza.chart.legend.LabelEle
import com.quaroza.chart.legend.Shape
import com.quaroza.chart.renderer.BarChartRenderer
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.highlightRenderer.FloatMarkerHighlightRenderer
import com.quaroza.chart.renderer.highlightRenderer.IntIndexVerticalHighlightLineRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.RightYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.XLabelRenderer
import com.quaroza.chart.utils.RendererAlign
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.data.WarrantRegionsDetail
import com.quaroza.quote.data.WarrantsChain
import com.quaroza.quote.data.WarrantsFilterResult
import com.quaroza.quote.model.OptionModel
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView
import com.quaroza.stock.utils.XLabelUtils

import java8.util.stream.StreamSupport

class WarrantOSDetailActivity : BaseStockActivity(), WarrantFilterResultAdapter.DataProvider {

    companion object {

        /**
         * Divisor for bar heights when counts are huge; for example 2,500,000 is drawn as 250, and
         * the axis and marker multiply by it again to show 2,500,000.
         */
        internal const val ZEROS = 10000f

        /**
         * Keys written here must match the ones initData reads; a missing string extra arrives as
         * null.
         */
        fun putExtra(intent: Intent, symbol: String, isBull: Boolean, up: String, low: String, expireDate: String) {
            intent.putExtra("is_bull", isBull)
            intent.putExtra("warrant_up", up)
            intent.putExtra("warrant_low", low)
            intent.putExtra("symbol", symbol)
            intent.putExtra("expire_date", expireDate)
        }
    }

    private lateinit var recyclerPriceRegion: TextView
    private lateinit var warrantsList: PinnedSectionRecyclerView
    private lateinit var combineChartLegend: HorizontalLegendView
    private lateinit var combinedChart: Chart
    private lateinit var emptyList: View
    private lateinit var tvRelativeCount: TextView
    private lateinit var tvRaiseCount: TextView
    private lateinit var tvDownCount: TextView
    private lateinit var tvTitleRelativeWarrantCount: TextView
    private lateinit var icArrowRightTips: View

    private lateinit var adapter: WarrantFilterResultAdapter

    private var symbol: String? = null
    private var up: String? = null
    private var low: String? = null
    private var expireDate: String? = null
    private var isBull: Boolean = false
    /**
     * Set in initData from the symbol; it picks the legend, title and marker wording.
     */
    internal var isIndex = false

    /**
     * Current sort key and direction sent by refreshData; they persist across resumes, so a reload
     * keeps the user's last sort.
     */
    private var sortBy = "changeRate"
    private var order = "desc"

    /**
     * A null argument keeps the current value: sortBy(null, "asc") keeps "changeRate", switches
     * the order to "asc", then reloads.
     */
    override fun sortBy(type: String?, order: String?) {
        this.sortBy = type ?: sortBy
        this.order = order ?: this.order
        refreshData()
    }

    /**
     * A null row gets a toast and no navigation.
     */
    override fun onClickItem(item: WarrantsChain.TopicsBean.DataBean?) {
        if (item == null) {
            Toasts.show(R.string.common_this_option_does_not_exis)
            return
        }
        Navigations.startStockDetail(context, item.contract)

    }

    /**
     * initData must run before initView, otherwise the title, legend and count label would be
     * built from default field values.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warrant_os_detail)
        setBackEnabled(true)
        initData()
        initView()
    }

    private fun initView() {
        recyclerPriceRegion = findViewById(R.id.tv_recycler_price_region)
        warrantsList = findViewById(R.id.list_ivs)
        combineChartLegend = findViewById(R.id.combined_chart_legend)
        combinedChart = findViewById(R.id.combined_chart)
        tvRelativeCount = findViewById(R.id.tv_relative_num)
        tvRaiseCount = findViewById(R.id.tv_raise_count)
        tvDownCount = findViewById(R.id.tv_down_count)
        tvTitleRelativeWarrantCount = findViewById(R.id.relative_warrant_count_title)
        icArrowRightTips = findViewById(R.id.ic_right_arrow_tips)
        // Inflated from its own layout rather than found in this screen; only the regions receiver
        // changes its visibility.
        emptyList = ViewUtil.newInstance(context, R.layout.empty_list_text)
                .findViewById(R.id.list_layout_empty_data)

        val indexContent = if (isIndex)
            ResourceUtil.getString(R.string.common_no_of_relative_futures_inde)
        else
            ResourceUtil.getString(R.string.common_relative_futures_index_changes)
        // Legend order pairs each swatch with its label: a bull-colored rect for the count bars,
        // then a bear-colored line for closing price, matching the renderer colors set later.
        combineChartLegend.addElement(
                FormEle(Shape.RECT, ResourceUtil.getColor(R.color.bg_warrant_bull)))
        combineChartLegend.addElement(LabelEle(indexContent))
        combineChartLegend.addElement(
                FormEle(Shape.LINE, ResourceUtil.getColor(R.color.bg_warrant_bear)))
        combineChartLegend.addElement(LabelEle(ResourceUtil.getString(R.string.common_closing_price)))

        title = if (isIndex)
            ResourceUtil.getString(R.string.common_relative_futures_index_changes_1)
        else
            ResourceUtil.getString(R.string.common_relative_shares_change)
        // Kotlin string concatenation turns a missing low, up or expireDate into the text "null".
        recyclerPriceRegion.text = (ResourceUtil.getString(R.string.common_recovery_price_interval)
                + "  " + low + "~" + up + " " + ResourceUtil.getString(R.string.common_expiry_date) + "  "
                + expireDate)

        // The adapter gets this activity as its DataProvider, which routes header sort taps to
        // sortBy and row taps to onClickItem.
        adapter = WarrantFilterResultAdapter(warrantsList, this)
        warrantsList.setAdapter(adapter)
        warrantsList.setShadowVisible(false)

        if (isBull) {
            tvTitleRelativeWarrantCount.text = ResourceUtil.getString(R.string.common_number_of_related_bulls)
        } else {
            tvTitleRelativeWarrantCount.text = ResourceUtil.getString(R.string.common_number_of_related_bears)
        }
    }

    private fun initData() {
        // On an early return every field keeps its default: isBull false, strings null, isIndex
        // false.
        if (intent == null) {
            return
        }
        isBull = intent.getBooleanExtra("is_bull", false)
        up = intent.getStringExtra("warrant_up")
        low = intent.getStringExtra("warrant_low")
        symbol = intent.getStringExtra("symbol")
        expireDate = intent.getStringExtra("expire_date")
        val ibContract = IBContract(symbol, "")
        isIndex = ibContract.isIndex()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Only the first topic of the result is used; each row is formatted before the adapter
        // receives it.
        registerEvent(Event.WI_FILTER, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val warrantsFilterResult = WarrantsFilterResult.fromJson(IntentUtil.extractMsg(intent))
                    val bean = warrantsFilterResult.topics[0]
                    for (dataBean in bean.data) {
                        dataBean.formatField()
                    }
                    // A page-0 result clears the adapter so a new query or sort replaces the rows,
                    // while later pages are appended.
                    if (bean.page == 0) {
                        adapter.resetData()
                    }
                    val eleData = bean.data
                    adapter.addData(eleData)
                    tvRelativeCount.text = bean.totalCount.toString()

                    // If rise/fall counts are absent, the two labels keep whatever they showed
                    // before.
                    if (bean.riseFallCount != null) {
                        tvRaiseCount.text = bean.riseFallCount.riseCount.toString()
                        tvDownCount.text = bean.riseFallCount.fallCount.toString()
                    }
                }
            }
        })


        // Builds the combined chart each time region data arrives.
        registerEvent(Event.WI_OS_REGIONS_DETAIL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val regionsDetail = WarrantRegionsDetail.fromJson(IntentUtil.extractMsg(intent))
                    // An empty item list shows the empty view and returns, so the chart keeps its
                    // previous contents.
                    ViewUtil.setVisibleOrGone(emptyList, CollectionUtil.isEmpty(regionsDetail.item))
                    if (CollectionUtil.isEmpty(regionsDetail.item)) {
                        return
                    }

                    // When even the smallest count exceeds a million, bar values are scaled down by ZEROS
                    val isBigNumber: Boolean = StreamSupport.stream(regionsDetail.item)
                            .min({ o1, o2 -> java.lang.Double.compare(o1.relativeNum, o2.relativeNum) })
                            .get().relativeNum > 1000000

                    // The x value of every entry is the item's position i, so a touched entry's x
                    // can index back into price, osNums and xLabels.
                    val price = ArrayList<Entry>()
                    val osNums = ArrayList<BarEntry>()
                    val xLabels = ArrayList<String>()
                    for (i in regionsDetail.item.indices) {
                        val itemBean = regionsDetail.item[i]
                        price.add(Entry(i.toFloat(), itemBean.close))
                        // With counts 1,200,000 and 3,000,000 the minimum exceeds a million and
                        // the bars become 120 and 300; with counts 900,000 and 5,000,000 nothing
                        // is scaled.
                        if (isBigNumber) {
                            osNums.add(BarEntry(i, itemBean.relativeNum / ZEROS))
                        } else {
                            osNums.add(BarEntry(i, itemBean.relativeNum))
                        }
                        xLabels.add(itemBean.tradeDate)
                    }
                    // Runs on the same list that the X-axis renderer and the marker read
                    // afterwards.
                    XLabelUtils.handleDateXLabel(xLabels, "/")

                    // The bars become the chart's main renderer; the closing-price line is added
                    // on top as a second renderer.
                    val osRenderer = BarChartRenderer(DataSet(osNums, ResourceUtil.getColor(R.color.bg_warrant_bull)))
                    osRenderer.drawValue = false
                    combinedChart.setChartRenderer(osRenderer)

                    val priceRenderer = LineChartRenderer(DataSet(price, ResourceUtil.getColor(R.color.bg_warrant_bear)))

                    combinedChart.addRenderer(priceRenderer)
                    // The left axis reverses the ZEROS scaling so that tick labels show real
                    // counts with units; the right axis formats prices from the line renderer.
                    osRenderer.addLabelRenderer(LeftYLabelRenderer(6) { value -> NumberUtil.doubleBigToStringWithUnit(if (isBigNumber) value * ZEROS else value, true) })
                    priceRenderer.addLabelRenderer(RightYLabelRenderer(6) { value -> NumberUtil.formatPrice(value) })
                    val xLabelRenderer = XLabelRenderer(xLabels)
                    xLabelRenderer.setStep(10)
                    osRenderer.addLabelRenderer(xLabelRenderer)

                    // Binds the bar and line renderers together and hands the binding to the chart
                    // as a connector.
                    val connector = RendererAlign().bind(osRenderer, priceRenderer)
                    combinedChart.addConnector(connector)

                    priceRenderer.addHighlightRenderer(IntIndexVerticalHighlightLineRenderer())
                    // The marker lines are the date, the relative count with the scaling undone,
                    // and the raw closing price of the touched index.
                    priceRenderer.addHighlightRenderer(object : FloatMarkerHighlightRenderer() {
                        override fun refreshContent(touchPoint: Highlight, touchPointValue: IEntry, lines: MutableList<in CharSequence>) {
                            // The float x is truncated to an int, which is exact here because
                            // every entry was created at a whole-number index.
                            val index = touchPointValue.x.toInt()
                            val itemEntry = price[index]
                            val osEntry = osNums[index]
                            val xLabel = xLabels[index]
                            lines.add(xLabel)
                            val osText = if (isIndex) ResourceUtil.getString(R.string.common_no_of_relative_futures_inde) else ResourceUtil.getString(R.string.common_relative_futures_index_changes)
                            lines.add(osText + ":" + NumberUtil.doubleBigToStringWithUnit(if (isBigNumber) osEntry.y * ZEROS else osEntry.y, true))
                            lines.add(ResourceUtil.getString(R.string.common_closing_price) + ":" + itemEntry.y)
                        }
                    })
                    combinedChart.animateXY()
                }

            }
        })
    }

    /**
     * Every resume reloads both the chart and the list, and the list uses the current sortBy and
     * order.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        OptionModel.loadHKWarrantOSDetail(Event.WI_OS_REGIONS_DETAIL, symbol, isBull, up, low)
        refreshData()
    }

    /**
     * The result returns through the WI_FILTER receiver. The bull or bear flag, expireDate, sort
     * settings, low and up are passed along, so each call restarts the query with the current
     * sort.
     */
    private fun refreshData() {
        OptionModel.loadWarrantByFilter(Event.WI_FILTER, symbol, if (isBull) 3 else 4,
                "", expireDate, sortBy, 0, 100, order, 1, "-1,1", "",
                "", "", "", "", "", low, up, "", "", "", "",
                "", "")
    }
}
