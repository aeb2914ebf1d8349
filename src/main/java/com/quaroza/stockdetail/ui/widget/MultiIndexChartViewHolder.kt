/*
 * Keeps the list of extra indicator charts attached to a candle chart and serves as the chart
 * provider for the index-setting and index-switch popup menus. init must run before anything else,
 * because every other member reads the lateinit views, data provider and host callback it stores.
 * Adding a chart inflates a row, puts it in indexChartsParent and indexCharts, passes the list to
 * candleIndexChart.setExtraCharts and copies data in with syncCandleData. Normal rows are rebuilt
 * from ChartPrefs in onResume, and option rows are reconciled against a given type list in
 * initOptionIndexCharts. The host is told through onIndexChanged when rows are added or deleted.
 */
package com.quaroza.stockdetail.ui.widget

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import base.stock.chart.CandleIndexChart
import base.stock.chart.IndexChart
import base.stock.chart.TimeIndexChart
import base.stock.chart.utils.ChartConditionUtil
import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.OptionModel
import com.quaroza.quotechart.ChartIndex
import com.quaroza.quotechart.ChartPrefs
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.ui.widget.RectangleCheckBox
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.popup.ChartIndexSettingPopupMenus
import com.quaroza.stockdetail.ui.popup.IndexSwitchPopupMenus

class MultiIndexChartViewHolder : ChartIndexSettingPopupMenus.ChartProvider, IndexSwitchPopupMenus.ChartProvider{
    /**
     * Each chart's direct parent is taken to be its inflated row, so row removal calls removeView
     * on chart.parent.
     */
    val indexCharts = ArrayList<IndexChart<out BaseChartData<*>>>()

    /**
     * These lateinit fields are assigned only by init; reading one before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var indexChartsParent: LinearLayout
    lateinit var timeIndexChart: TimeIndexChart
    lateinit var candleIndexChart: CandleIndexChart
    lateinit var dataProvider: TimeCandleChartComboProvider
    lateinit var timeCandleMultiIndexChart: ITimeCandleMultiIndexChart

    override fun getCurrentPeriod(): ChartPeriod = dataProvider.currentPeriod
    /**
     * This always reads the candle chart's main index type, even while a time period is shown.
     */
    override fun getMainChartIndex(): IndexType = candleIndexChart.candleChart.indexType
    override fun getContract(): IBContract = dataProvider.iBContract
    override fun setIndexType(chartIndex: IChartIndex) {
        timeCandleMultiIndexChart.setIndexType(chartIndex)
    }



    fun init(indexChartsParent: LinearLayout,
             timeIndexChart: TimeIndexChart,
             candleIndexChart: CandleIndexChart,
             dataProvider: TimeCandleChartComboProvider,
             timeCandleMultiIndexChart: ITimeCandleMultiIndexChart) {
        this.indexChartsParent = indexChartsParent
        this.timeIndexChart = timeIndexChart
        this.candleIndexChart = candleIndexChart
        this.dataProvider = dataProvider
        this.timeCandleMultiIndexChart = timeCandleMultiIndexChart

    }



    /**
     * The box is checked when any extra chart has this type or the active main index equals it.
     * Charts before the first match also get the candle chart's touch listener attached again; the
     * loop stops at the match, so later charts are left alone.
     */
    override fun setIndexTypeSelectedState(indexType: IndexType, textView: RectangleCheckBox) {
        for (index in indexCharts) {
            if (index.indexType == indexType) {
                textView.isChecked = true
                break
            }
            index.setOnTouchListener(candleIndexChart.getListener() as View.OnTouchListener)
        }
        if (getIndexChartIndex() == indexType) {
            textView.isChecked = true
        }

    }

    /**
     * A linear search that returns the first chart of this type, or null when none is shown.
     */
    private fun findIndexChartByType(indexType: IndexType): IndexChart<out BaseChartData<*>>? {
        indexCharts.forEach {
            if (it.indexType == indexType) return it
        }
        return null
    }

    /**
     * When no extra chart has this type, the only effect is resetting the main index to NONE if it
     * was using the type, and onIndexChanged is not called in that case.
     */
    override fun deleteIndexChart(indexType: IndexType) {
        val indexChart = findIndexChartByType(indexType)
        if (indexChart == null) {
            if (getIndexChartIndex() == indexType) {
                // 如果当前删除的类型正在主图展示
                // 需要更改当前主图展示
                setIndexType(ChartIndex.getChartIndex(IndexType.NONE))
            }
            return
        }
        indexCharts.remove(indexChart)
        // The whole row is removed, not just the chart, so its buttons go with it.
        indexChartsParent.removeView(indexChart.parent as View)
        timeCandleMultiIndexChart.onIndexChanged()


    }

    /**
     * Adds a row for indexType at layout position index. A type that ChartIndex marks as deleted
     * is routed to deleteIndexChart. The call is ignored when a chart of that type already exists
     * or the contract isWI.
     */
    override fun addIndexChart(indexType: IndexType, index: Int) {
        if (ChartIndex.getChartIndex(indexType).isDeleted) {
            deleteIndexChart(indexType)
            return
        }
        if (findIndexChartByType(indexType) != null || dataProvider.iBContract.isWI) {
            return
        }
        val view = ViewUtil.newInstance(
                dataProvider.getContext(), R.layout.layout_item_index_chart)
        val chart = view!!.findViewById<IndexChart<out BaseChartData<*>>>(
                R.id.layout_index_chart_candle)
        chart.setContentPaddingTop(DensityUtil.dp2px(15f))
        chart.setDrawBorder(false)
        chart.setDrawXLabels(false)
        val deleteButton = view.findViewById<View>(R.id.btn_delete_index)
        val topButton = view.findViewById<View>(R.id.btn_top_index)
        // This handler removes only the row and its entry in indexCharts.
        deleteButton.setOnClickListener {
            indexChartsParent.removeView(view)
            indexCharts.remove(chart)
        }
        // Moves this row to the top of the layout: it is detached, the remaining children are
        // collected in order, and the parent is cleared and refilled with this row first. For
        // example, rows A, B, C with C tapped become C, A, B.
        topButton.setOnClickListener {

            // 获取到其他图表的 View
            val others = ArrayList<View>(indexCharts.size)
            indexChartsParent.removeView(view)
            val childCount = indexChartsParent.childCount
            for (i in 0 until childCount) {
                others.add(indexChartsParent.getChildAt(i))
            }
            indexChartsParent.removeAllViews()
            indexChartsParent.addView(view)
            for (v in others) {
                indexChartsParent.addView(v)
            }
            // 更新指标位置
            val indexChart = findIndexChartByType(indexType)!!
            // indexCharts gets the same reordering, so position 0 holds the top chart.
            indexCharts.remove(indexChart)
            indexCharts.add(0, indexChart)

        }
        chart.setOnTouchListener(candleIndexChart.getListener() as View.OnTouchListener)
        chart.renderIndex(indexType)
        indexChartsParent.addView(view, index)
        indexCharts.add(chart)
        // The full list is passed each time, and syncCandleData then fills every chart, including
        // the new one, with the current data.
        candleIndexChart.setExtraCharts(indexCharts)
        syncCandleData()
        // 切换指标后更新主图
        timeCandleMultiIndexChart.onIndexChanged()
    }

    /**
     * Inflates an option indicator row whose NonCalIndexChart is bound to the contract. If a chart
     * of this type already exists, nothing changes, and that chart keeps its position.
     */
    private fun addOptionIndexChart(indexType: IndexType, index: Int) {
        if (findIndexChartByType(indexType) == null) {
            val view = ViewUtil.newInstance(
                    dataProvider.getContext(), indexChartsParent, R.layout.layout_item_option_index_chart)
            updateOptionIndexChartHeight(view)
            val indexChart = view!!.findViewById<NonCalIndexChart>(R.id.layout_index_chart_candle)
            indexChart.contract = dataProvider.iBContract
            indexChart.setContentPaddingTop(DensityUtil.dp2px(15f))
            indexChart.setDrawBorder(false)
            indexChart.setDrawXLabels(false)
            val expandButton = view.findViewById<ImageView>(R.id.btn_expand_index)
            // The starting icon reflects the stored expand flag: zoom-out when expanded, zoom-in
            // otherwise.
            expandButton.setImageResource(ResourceUtil.getDrawableResId(dataProvider.getContext(),
                    when {
                        StockDetailUIPrefs.isOptionIndexExpanded() -> R.attr.zoomOutIcon
                        else -> R.attr.zoomInIcon
                    }))
            // Flips the stored flag, picks the icon from the new state (!oldExpandState) and
            // resizes the row. Behaviour events are logged only when the previous state was
            // expanded, and only for OPEN_INT and IV.
            expandButton.setOnClickListener {
                val oldExpandState = StockDetailUIPrefs.isOptionIndexExpanded()
                StockDetailUIPrefs.setOptionIndexExpand(!oldExpandState)
                expandButton.setImageResource(ResourceUtil.getDrawableResId(dataProvider.getContext(),
                        when {
                            !oldExpandState -> R.attr.zoomOutIcon
                            else -> R.attr.zoomInIcon
                        }))
                updateOptionIndexChartHeight(view)
                if (oldExpandState) {
                    when (indexType) {
                        IndexType.OPEN_INT -> {
                            TrackUtils.onAppBehavior("标的详情页", "单期权页-未平仓数放大")
                        }
                        IndexType.IV -> {
                            TrackUtils.onAppBehavior("标的详情页", "单期权页-隐含波动率-放大")
                        }
                        else -> {
                        }
                    }
                }
            }
            indexChart.setOnTouchListener(candleIndexChart.getListener() as View.OnTouchListener)
            indexChart.renderIndex(indexType)
            // An index past childCount would make addView throw, so the row is appended instead.
            // For example, with 1 child, index 3 appends, while index 1 inserts at position 1.
            if (index > indexChartsParent.childCount) {
                indexChartsParent.addView(view)
                indexCharts.add(indexChart)
            } else {
                indexChartsParent.addView(view, index)
                indexCharts.add(index, indexChart)
            }

            candleIndexChart.setExtraCharts(indexCharts)
            syncCandleData()
            if (indexType == IndexType.IV) {
                // The IV history load is posted rather than called directly, so it runs on a later
                // turn of the app handler.
                KernelService.getAndroidService().appHandler.post {
                    OptionModel.loadOptionHistoricalIV(Event.OPTION_DETAIL_IV, dataProvider.iBContract)
                }
            }

        }
    }

    /**
     * The current period decides which chart holds the active index: time periods read
     * timeIndexChart, and every other period reads candleIndexChart.
     */
    override fun getIndexChartIndex(): IndexType =
        if (ChartConditionUtil.isTimeIndex(dataProvider.currentPeriod)) timeIndexChart.getIndexChartIndex() else candleIndexChart.indexChartIndex



    /**
     * Every option row takes its height from the same shared expand flag, so all of them switch
     * size together.
     */
    private fun updateOptionIndexChartHeight(view: View) {
        val params = view.layoutParams
        params.height =
                ResourceUtil.getDimensionPixelSize(if (StockDetailUIPrefs.isOptionIndexExpanded()) R.dimen.index_chart_expanded_height else R.dimen.index_chart_height)
        view.layoutParams = params
    }

    /**
     * Rebuilds the normal indicator rows from ChartPrefs on every call. Option and MLEG contracts
     * return early and keep their rows. Empty saved names are skipped, while a name that is not an
     * IndexType constant makes valueOf throw.
     */
    fun onResume() {
        val contract = getContract()
        if (contract.isOption || contract.isMLEG) {
            return
        }
        indexChartsParent.removeAllViews()
        indexCharts.clear()
        val addedIndexChart = ChartPrefs.getAddedIndexChart()
        for (item in addedIndexChart) {
            if (TextUtils.isEmpty(item)) continue
            addIndexChart(IndexType.valueOf(item))
        }
    }

    fun initOptionIndexCharts(indexTypes: List<IndexType>) {
        // Removal goes through the iterator so indexCharts can shrink during the loop. For
        // example, shown [IV, OPEN_INT] with indexTypes [OPEN_INT] drops IV and keeps OPEN_INT.
        val it = indexCharts.iterator()
        while (it.hasNext()) {
            val chart = it.next()
            if (!indexTypes.contains(chart.indexType)) {
                it.remove()
                indexChartsParent.removeView(chart.parent as View)
            }
        }
        // Each type is offered at its list position, and addOptionIndexChart skips types already
        // present.
        for (i in 0 until indexTypes.size) {
            addOptionIndexChart(indexTypes[i], i)
        }
    }

    /**
     * Non-OPEN_INT charts receive the candle chart's index-chart data through an unchecked cast.
     * OPEN_INT charts receive candleChart data only when they are a NonCalIndexChart with an
     * OpenIntIndexChartPresenter, and are skipped otherwise. The touch matrix is synced last,
     * after every chart has its data.
     */
    fun syncCandleData() {
        for (indexChart in indexCharts) {
            if (indexChart.indexType != IndexType.OPEN_INT) {
                (indexChart as IndexChart<BaseChartData<*>>).setData(candleIndexChart.getIndexChart().data)
            } else {
                if (indexChart !is NonCalIndexChart) {
                    continue
                }
                indexChart as NonCalIndexChart
                if (indexChart.nonCalIndexChartPresenter !is OpenIntIndexChartPresenter) {
                    continue
                }
                indexChart.setData(candleIndexChart.candleChart.data)

            }
        }
        candleIndexChart.syncTouchMatrix()
    }



    /**
     * Host callbacks: setIndexType is forwarded from this holder's own setIndexType, and
     * onIndexChanged follows adding a row or deleting a shown chart.
     */
    interface ITimeCandleMultiIndexChart {
        fun getChartProvider(): ChartIndexSettingPopupMenus.ChartProvider
        fun setIndexType(chartIndex: IChartIndex)
        fun onIndexChanged()
    }
}
