/*
 * Joins a price chart and an index chart, both inflated from one layout, into one intraday view.
 * Data enters through setData, which hands the same TimeData to the base class, the time chart and
 * the index chart. The index chart reports its drawn values through a callback that fills
 * indexValueBar, and attaches the index-picker click listener only when the contract allows
 * indicator settings and supportIndexSwitch is true. Height bounds for zooming come from dimension
 * resources. Every lateinit field is assigned in init, so both constructors call it first.
 */
package base.stock.chart

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import base.stock.chart.data.ChartMode
import base.stock.chart.interfaces.OnIndexChartSwitchListener
import base.stock.chart.render.HighlightRendererIndexChart
import base.stock.chart.utils.ChartConditionUtil
import base.stock.chart.widget.IndexValueBar
import base.stock.data.IContract
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil

import com.github.mikephil.charting.mod.R
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.data.chart.TimeData
import com.quaroza.kernel.data.chart.TimeDataset
import com.quaroza.stock.interfaces.IReusableView
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.RecyclerListView

import java.util.Collections

class TimeIndexChart : BaseCombinedChart, BaseCombinedChart.ZoomDataProvider, IReusableView {
    /**
     * Found in the inflated layout and also returned by getPriceChart, so the base class and this
     * view drive the same instance.
     */
    lateinit var timeChart: TimeChart
        private set
    internal lateinit var indexChart: IndexChart<BaseChartData<*>>
    private lateinit var additionalEffectView: AdditionalEffectView
    var indexValueBar: IndexValueBar? = null
    /**
     * The last measured size, kept so onMeasure clears the drawable points cache only when the
     * size really changes.
     */
    private var oldHeight: Int = 0
    private var oldWidth: Int = 0

    /**
     * When false, the value bar is given a null click listener, so tapping the index name opens no
     * picker.
     */
    var supportIndexSwitch = true

    // Shows a bottom sheet listing the quick-switch index types; picking one renders it in the index chart
    var onIndexNameClickListener: View.OnClickListener = View.OnClickListener {
        // A new sheet is built on every click; each row's listener renders its type and then
        // dismisses this sheet.
        val dialog = BaseBottomDialog.newInstance {}
        val view = RecyclerListView(context)
        val adapter = object : RecyclerArrayAdapter<IChartIndex, CandleIndexChart.IndexTypeViewHolder>() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CandleIndexChart.IndexTypeViewHolder {
                val itemView = ViewUtil.newInstance(this@TimeIndexChart.context, parent, R.layout.list_item_index_popup)
                return CandleIndexChart.IndexTypeViewHolder(itemView)
            }

            override fun onBindViewHolder(holder: CandleIndexChart.IndexTypeViewHolder, position: Int) {
                val indexType = get(position)!!.indexType
                val cell = holder.itemView.findViewById<View>(R.id.table_cell_text) as TextView
                cell.text = indexType.name
                holder.itemView.setOnClickListener {
                    indexChart.renderIndex(indexType)
                    dialog.dismiss()
                }
            }
        }
        adapter.addAll(indexChart.quickSwitchIndexTypes)
        view.setAdapter(adapter)

        dialog.setCustomView(view)
        // With no fragment manager the sheet is built but never shown.
        val fm: FragmentManager? = getSupportFragmentManager()
        if (fm != null) {
            dialog.show(fm, "IndexChart")
        }
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    override fun getSupportFragmentManager(): FragmentManager? {
        return super.getSupportFragmentManager()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width and height are checked separately: going from 1080x600 to 600x1080 changes both
        // and clears the cache, while a remeasure at the same size keeps cached points.
        if (measuredHeight != oldHeight || measuredWidth != oldWidth) {
            clearCache()
        }
        oldWidth = measuredWidth
        oldHeight = measuredHeight
    }

    private fun init() {
        // Inflating into this view must come first, because every findViewById below looks up ids
        // from this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_time_index_chart, this)
        timeChart = findViewById(R.id.layout_time_chart)
        indexChart = findViewById(R.id.layout_index_chart_time)
        // Applies the base class's current mode before any data arrives; setChartMode keeps the
        // two in step afterwards.
        timeChart.setChartMode(chartMode)
        additionalEffectView = findViewById(R.id.layout_time_chart_helper)
        // The cast throws ClassCastException unless the time chart implements
        // AdditionalEffectDataProvider.
        additionalEffectView.setDataProvider(timeChart as AdditionalEffectView.AdditionalEffectDataProvider)
        timeChart.setAdditionalEffectView(additionalEffectView)
        emptyView = findViewById(R.id.layout_empty_view)
        ViewUtil.hideView(emptyView)
        indexValueBar = findViewById(R.id.layout_index_bar)

        this.listener = OnTouchTimeIndexChartListener(this)
        indexChart.setIndexOnDrawCallback(object : HighlightRendererIndexChart.ChartIndexValueOnDrawCallback {
            override fun onSetChartIndexValue(label: String, ma: List<String>, maPaints: Array<Paint>) {
                // Read on every index draw, so it depends on the time chart already holding data
                // with a contract.
                val contract: IContract = timeChart.data.contract
                if (ChartConditionUtil.isSupportIndicatorSetting(contract) && supportIndexSwitch) {
                    indexValueBar?.setChartIndexValue(label, ma, maPaints, onIndexNameClickListener)
                } else {
                    indexValueBar?.setChartIndexValue(label, ma, maPaints, null)
                }
            }
        }
        )
    }

    fun hideVol() {
        gone(indexValueBar)
        indexChart.hideVol()
    }

    fun setSwitchIndexTypes(indexTypes: List<IChartIndex>, listener: OnIndexChartSwitchListener) {
        indexChart.setQuickSwitchIndexTypes(indexTypes, listener)
    }

    /**
     * The base class gets the data first, then the average-price flag is set before
     * timeChart.setData, so the flag is in place when the time chart receives its data.
     */
    fun setData(data: TimeData?, drawAvgPrice: Boolean) {
        @Suppress("UNCHECKED_CAST")
        val chartData = data as BaseChartData<TimeDataset>?
        super.setData(chartData)
        // With null data or no contract the average-price flag keeps its previous value.
        if (data != null && data.contract != null) {
            (priceChart as TimeChart).setCanDrawAvgPrice(drawAvgPrice)
        }
        // The time chart and the index chart get the same object, so both draw from one data set.
        timeChart.setData(data)
        indexChart.setData(chartData)
    }

    fun setCompareData(data: TimeData?) {
        timeChart.setCompareData(data)
    }

    fun clearCompareData(compareStock: List<IBContract>?) {
        timeChart.clearCompareData(compareStock)
    }

    fun setUsLv2MarketTapeData(ask: List<List<Float>>?, bid: List<List<Float>>?) {
        timeChart.setUsLv2MarketTapeData(ask, bid)
    }

    fun hideDataLessOneYearTips() {
        findViewById<View>(R.id.text_less_one_year_tips).visibility = View.GONE
    }

    fun showDataLessOneYearTips() {
        findViewById<View>(R.id.text_less_one_year_tips).visibility = View.VISIBLE
    }

    private fun hideTimeIndexChart() {
        timeChart.visibility = View.INVISIBLE
        additionalEffectView.visibility = View.INVISIBLE
    }

    fun showTimeIndexChart() {
        timeChart.visibility = View.VISIBLE
        additionalEffectView.visibility = View.VISIBLE
    }

    /**
     * Redraws the time chart in its current draw mode after pushed data has been merged elsewhere.
     */
    fun onReceivedTimeDataPush() {
        val drawMode = timeChart.drawMode
        timeChart.onSetData(drawMode, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPriceChart(): BaseStockChart<BaseChartData<*>> {
        return this.timeChart as BaseStockChart<BaseChartData<*>>
    }

    override fun getIndexChart(): BaseStockChart<BaseChartData<*>> {
        return this.indexChart
    }

    override fun getMultiCharts(): List<IndexChart<*>> {
        // This view has no stacked sub-charts, so callers get an empty list.
        return Collections.emptyList()
    }

    override fun drawIndex(showVolume: Boolean) {
        super.drawIndex(showVolume)
    }

    fun resetData() {
        // Blanks the value bar with an empty label, no values and no click listener, then resets
        // both charts.
        indexValueBar?.setChartIndexValue("", emptyList(), emptyArray(), null)
        timeChart.resetData()
        indexChart.resetData()
    }

    override fun getCurrentHeight(): Int {
        return measuredHeight
    }

    override fun getOriginHeight(): Int {
        // Origin, min and max heights all use the portrait dimensions, whatever the current
        // orientation.
        return ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_origin_height)
    }

    override fun getMinHeight(): Int {
        return ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_min_height)
    }

    override fun getMaxHeight(): Int {
        return ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_max_height)
    }

    fun clearCache() {
        // Only the time chart's cache is cleared; the index chart keeps its own.
        timeChart.clearDrawablePointsCache()
    }

    fun switchUsLv2ABChartShow(enable: Boolean) {
        timeChart.switchUsLv2ABChartShow(enable)
    }

    override fun setChartMode(chartMode: ChartMode) {
        super.setChartMode(chartMode)
        timeChart.setChartMode(chartMode)
        // notifyDataSetChanged makes the time chart recompute under the new mode at once.
        timeChart.notifyDataSetChanged()
    }

    fun setMagicPointsEnabled(magicPointEnabled: Boolean) {
        timeChart.setMagicPointsEnabled(magicPointEnabled)
    }

    fun disableIndexChart() {
        gone(indexChart)
        // With the index chart gone, the time chart draws its own x labels; visibleIndexChart
        // hands them back to the index chart.
        timeChart.setDrawXLabels(true)
        gone(indexValueBar)

    }

    fun visibleIndexChart() {
        visible(indexChart)
        timeChart.setDrawXLabels(false)
        visible(indexValueBar)
    }

    override fun setDefaultData() {
        resetData()
    }

    fun setIndexType(indexType: IChartIndex) {
        // Main (overlay) index types are ignored here; only non-main types are rendered in the
        // index chart.
        if (!indexType.isMain) indexChart.renderIndex(indexType.indexType)
    }

    fun getIndexChartIndex(): IndexType {
        return indexChart.indexType
    }

}
