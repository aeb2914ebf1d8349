/*
 * Combines a candle price chart and a lower index chart into one view, inflating a portrait or
 * landscape layout and forwarding most setters to one or both children. Data from setData goes
 * first to the base combined chart, then to the candle chart and the index chart, so all three
 * hold the same CandleData. Whenever the index chart draws its values, a callback fills the value
 * bar. Tapping the index name on that bar opens a bottom dialog of quick-switch index types, and
 * picking one re-renders the index chart. Touch handling goes to an OnTouchCombinedChartListener
 * built in init, and the height getters serve the zoom provider contract.
 */
package base.stock.chart

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.chart.data.CandleStyle
import base.stock.chart.data.ChartMode
import base.stock.chart.data.CompanyActionMarker
import base.stock.chart.interfaces.OnIndexChartSwitchListener
import base.stock.chart.render.HighlightRendererIndexChart
import base.stock.chart.render.PriceAlertClickWidget
import base.stock.chart.widget.IndexValueBar
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.github.mikephil.charting.mod.R
import com.google.android.material.bottomsheet.BaseBottomDialog
import com.garvidex.GarviDexProvider
import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.data.chart.BaseDataset
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.CandleDataset
import com.quaroza.kernel.data.chart.CandleEntry
import com.quaroza.stock.interfaces.IReusableView
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.RecyclerListView

open class CandleIndexChart : BaseCombinedChart, BaseCombinedChart.ZoomDataProvider, IReusableView {
    /**
     * Public and lateinit; assigned in init from the inflated layout and also given this view as
     * its parent chart.
     */
    lateinit var candleChart: CandleChart
    /**
     * Lower chart; its index type decides whether it and the value bar are shown, through
     * updateIndexChartVisibleState.
     */
    private lateinit var indexChart: IndexChart<CandleData>
    /**
     * Nullable because findViewById may not find it; every use goes through a safe call or a
     * null-tolerant extension.
     */
    var indexValueBar: IndexValueBar? = null
    /**
     * Container whose height setCandleHeight changes, rather than the candle chart itself.
     */
    private var layoutChartParent: View? = null
    /**
     * When set, it is notified from onInterceptTouchEvent for every intercepted event.
     */
    private var onCompanyActionMarkerClickListener: OnCompanyActionMarkerClickListener? = null
    private var progressLeft: View? = null
    /**
     * Starts empty; setExtraCharts replaces the reference rather than adding to it.
     */
    private var extraCharts: List<IndexChart<*>> = mutableListOf()

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        init()
    }

    fun setDrawGap(drawCandleChartGap: Boolean) {
        candleChart.setDrawGap(drawCandleChartGap)
    }

    fun setAdvisorMode() {
        candleChart.setAdvisorMode()
    }

    /**
     * Reads chartMode once, at construction, to pick the layout; a later setChartMode does not
     * re-inflate.
     */
    private fun init() {
        if (chartMode === ChartMode.LandScapeMode) {
            LayoutInflater.from(context)
                    .inflate(R.layout.layout_candle_index_chart_landscape, this)
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_candle_index_chart, this)
        }
        layoutChartParent = findViewById(R.id.layout_chart_parent)
        indexValueBar = findViewById(R.id.layout_index_bar)
        candleChart = findViewById(R.id.layout_candle_chart)
        // Links the candle chart back to this container before any data arrives.
        candleChart.setParentChart(this)
        indexChart = findViewById(R.id.layout_index_chart_candle)
        progressLeft = findViewById(R.id.progress_chart_left)
        // The progress view starts hidden until showProgress is called.
        hideProgress()
        emptyView = findViewById(R.id.layout_empty_view)
        ViewUtil.hideView(emptyView)
        indexChart.setDrawMode(3)
        // Each time the index chart draws, its label, values and paints go to the value bar along
        // with onIndexNameClickListener, so the bar's name opens the quick-switch dialog.
        indexChart.setIndexOnDrawCallback(object : HighlightRendererIndexChart.ChartIndexValueOnDrawCallback {
            override fun onSetChartIndexValue(label: String, ma: List<String>, maPaints: Array<Paint>) {
                indexValueBar?.setChartIndexValue(label, ma, maPaints, onIndexNameClickListener)
            }
        })
        // Assigned last, after the child charts are found, since the listener is built from this
        // view.
        listener = OnTouchCombinedChartListener(this)
    }

    fun setSwitchIndexTypes(indexTypes: List<IChartIndex>, listener: OnIndexChartSwitchListener?) {
        indexChart.setQuickSwitchIndexTypes(indexTypes, listener)
    }

    @Suppress("UNCHECKED_CAST")
    fun setData(data: CandleData?) {
        // Unchecked cast; a null argument passes null to the base chart and to both children.
        val chartData = data as BaseChartData<CandleDataset<CandleEntry>>?
        super.setData(chartData)
        candleChart.setData(data)
        indexChart.setData(data)
    }

    fun setCompareData(data: CandleData?) {
        candleChart.setCompareData(data)
    }

    fun clearCompareData(compareStock: List<IBContract>?) {
        candleChart.clearCompareData(compareStock)
    }

    /**
     * Delegates to the candle chart's clearMarket.
     */
    fun clearMarker() {
        candleChart.clearMarket()
    }

    fun addMarker(time: CompanyActionMarker?) {
        candleChart.addMarker(time)
    }

    @Suppress("UNCHECKED_CAST")
    override fun getPriceChart(): BaseStockChart<BaseChartData<BaseDataset<*>>> {
        return candleChart as BaseStockChart<BaseChartData<BaseDataset<*>>>
    }

    @Suppress("UNCHECKED_CAST")
    override fun getIndexChart(): BaseStockChart<BaseChartData<BaseDataset<*>>> {
        return indexChart as BaseStockChart<BaseChartData<BaseDataset<*>>>
    }

    override fun getMultiCharts(): List<IndexChart<*>> {
        return extraCharts
    }

    fun resetData() {
        candleChart.resetData()
        indexChart.resetData()
    }

    fun setQuickSwitchIndexEnable(quickSwitchIndexEnable: Boolean) {
        indexChart.setQuickSwitchIndexEnable(quickSwitchIndexEnable)
    }

    /**
     * If the candle chart's main index is not NONE_MAIN and the provider marks it deleted, it
     * falls back to MA; a deleted lower index falls back to VOL. Example: a removed main index
     * reverts the candle chart to MA while the lower chart is left as is.
     */
    fun onIndexChanged() {
        if (candleChart.indexType !== IndexType.NONE_MAIN &&
                GarviDexProvider.getInstance().getChartIndex(candleChart.indexType).isDeleted) {
            candleChart.renderIndex(IndexType.MA)
        }
        if (GarviDexProvider.getInstance().getChartIndex(indexChart.indexType).isDeleted) {
            indexChart.renderIndex(IndexType.VOL)
        }
    }

    fun setOnIndexChangeListener(listener: BaseStockChart.onIndexChangeListener?) {
        candleChart.setOnIndexChangeListener(listener)
        indexChart.setOnIndexChangeListener(listener)
    }

    val mainChartIndexType: IndexType
        get() = candleChart.indexType

    /**
     * Main indexes render on the candle chart and all others on the index chart; the visibility
     * check afterwards shows or hides the lower chart when its type is or is not NONE.
     */
    fun setIndexType(indexType: IChartIndex) {
        if (indexType.isMain) {
            candleChart.renderIndex(indexType.indexType)
        } else {
            indexChart.renderIndex(indexType.indexType)
        }
        updateIndexChartVisibleState()
    }

    fun disableIndexChart() {
        indexChart.gone()
        indexValueBar.gone()
    }

    /**
     * With the lower index set to NONE, the index chart and value bar are hidden and the candle
     * chart adjusts its x labels to take the freed space.
     */
    fun updateIndexChartVisibleState() {
        val noneIndex = indexChart.indexType == IndexType.NONE
        candleChart.adjustXLabelRenderer(noneIndex)
        indexChart.visibleOrGone(!noneIndex)
        indexValueBar.visibleOrGone(!noneIndex)
    }

    fun setOnLoadHistoryDataListener(onLoadHistoryDataListener: CandleChart.OnLoadHistoryDataListener?) {
        candleChart.setOnLoadHistoryDataListener(onLoadHistoryDataListener)
    }

    val isScrollEnd: Boolean
        get() = candleChart.isScrollEnd()

    fun showProgress() {
        progressLeft?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        progressLeft?.visibility = View.GONE
    }

    fun invalidateChild() {
        candleChart.invalidate()
        indexChart.invalidate()
    }

    /**
     * Uses measuredHeight, so it is zero before the first measure pass.
     */
    override fun getCurrentHeight(): Int {
        return measuredHeight
    }

    /**
     * These three limits come from portrait dimension resources in every chart mode.
     */
    override fun getOriginHeight(): Int {
        return ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_origin_height)
    }

    override fun getMinHeight(): Int {
        return ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_min_height)
    }

    override fun getMaxHeight(): Int {
        return ResourceUtil.getDimensionPixelSize(R.dimen.candle_index_chart_portrait_max_height)
    }

    val indexChartIndex: IndexType
        get() = indexChart.indexType

    fun setCandleStyle(candleChartStyle: CandleStyle?) {
        candleChart.setCandleStyle(candleChartStyle)
    }

    /**
     * Intentionally empty; this container sets no default data of its own.
     */
    override fun setDefaultData() {}

    fun setDrawCompanyActionMarker(drawCompanyActionMarker: Boolean) {
        candleChart.setDrawCompanyActionMarker(drawCompanyActionMarker)
    }

    /**
     * The same list reference is kept here and given to the index chart, so both see the same
     * extra charts.
     */
    fun setExtraCharts(indexCharts: List<IndexChart<*>>) {
        this.extraCharts = indexCharts
        indexChart.setExtraCharts(indexCharts)
    }

    fun getExtraCharts(): List<IndexChart<*>> {
        return extraCharts
    }

    /**
     * Asks the touch listener to refresh its stored chart matrix.
     */
    fun syncTouchMatrix() {
        listener.updateChartMatrix()
    }

    /**
     * post queues both moves on the view's message queue, so they run after the current call
     * returns, the candle chart first and then the index chart.
     */
    fun scrollToEnd() {
        post {
            candleChart.autoMove()
            indexChart.autoMove()
        }
    }

    /**
     * Called for every intercepted event, including moves and ups, not only taps; the marker
     * result and the x position go to the listener. The return value still comes only from super,
     * so the listener never changes interception.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (onCompanyActionMarkerClickListener != null) {
            val touchedCompanyAction = candleChart.isTouchedCompanyAction(ev)
            onCompanyActionMarkerClickListener!!.onCompanyActionMarker(touchedCompanyAction, ev.x)
        }
        return super.onInterceptTouchEvent(ev)
    }

    fun setOnCompanyActionMarkerClickListener(onCompanyActionMarkerClickListener: OnCompanyActionMarkerClickListener?) {
        this.onCompanyActionMarkerClickListener = onCompanyActionMarkerClickListener
    }

    /**
     * After the base clears its highlight, each extra chart is cleared by passing null to
     * highlightValues.
     */
    override fun clearHighlight() {
        super.clearHighlight()
        for (chart in extraCharts) {
            chart.highlightValues(null)
        }
    }

    /**
     * Sets the lower index chart's height directly.
     */
    fun setVolumeHeight(height: Int) {
        ViewUtil.setViewHeight(indexChart, height)
    }

    fun setCandleHeight(height: Int) {
        ViewUtil.setViewHeight(layoutChartParent, height)
    }

    /**
     * The mode is passed to the base and the candle chart only; the index chart is not told.
     */
    override fun setChartMode(chartMode: ChartMode) {
        super.setChartMode(chartMode)
        candleChart.setChartMode(chartMode)
    }

    open fun setPriceAlertClickWidgetListener(onClickListener : PriceAlertClickWidget.OnPriceAlertLineClickListener?){
        candleChart.setPriceAlertClickWidgetListener(onClickListener)
    }

    class IndexTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each tap builds a new dialog, list and adapter, so the list reflects the quick-switch types
     * at that moment.
     */
    var onIndexNameClickListener: OnClickListener = OnClickListener {
        val quickSelectIndexTypeDialog = BaseBottomDialog.newInstance { }
        val recyclerListView = RecyclerListView(context)
        val indexTypeAdapter: RecyclerArrayAdapter<IChartIndex, IndexTypeViewHolder> =
            object : RecyclerArrayAdapter<IChartIndex, IndexTypeViewHolder>() {

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndexTypeViewHolder {
                    val it: View = ViewUtil.newInstance(context, parent, R.layout.list_item_index_popup)
                    return IndexTypeViewHolder(it)
                }

                override fun onBindViewHolder(holder: IndexTypeViewHolder, position: Int) {
                    // Assumes the adapter holds no null items; a null entry would throw here.
                    val chartIndex = get(position)!!
                    val indexType = chartIndex.indexType
                    val indexName = holder.itemView.findViewById<View>(R.id.table_cell_text) as TextView
                    // Shows the enum constant name of the index type as the row text.
                    indexName.text = indexType.name
                    // A row tap renders that type on the lower index chart only, then closes the
                    // dialog.
                    holder.itemView.setOnClickListener {
                        indexChart.renderIndex(indexType)
                        quickSelectIndexTypeDialog.dismiss()
                    }
                }
            }
        /**
         * The rows come from the index chart's quick-switch list, as set through
         * setSwitchIndexTypes.
         */
        indexTypeAdapter.addAll(indexChart.quickSwitchIndexTypes)
        recyclerListView.setAdapter(indexTypeAdapter)
        quickSelectIndexTypeDialog.setCustomView(recyclerListView)
        val fragmentManager = getSupportFragmentManager()
        /**
         * If no fragment manager is available, the dialog is built but never shown.
         */
        fragmentManager?.let { quickSelectIndexTypeDialog.show(it, "IndexChart") }
    }

    /**
     * The callback gets the marker found at the touch point and the touch x coordinate.
     */
    interface OnCompanyActionMarkerClickListener {
        fun onCompanyActionMarker(touchedCompanyAction: CompanyActionMarker, dx: Float)
    }
}
