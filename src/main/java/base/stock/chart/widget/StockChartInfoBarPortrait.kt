/*
 * Shows a portrait table of values for the highlighted chart point, with one cell layout for
 * K-line periods and another for intraday periods. updateChartPeriod stores the period and builds
 * the matching layout through initCandleInfoBar or initTimeInfoBar. setInfo then fills the cells
 * from a key-to-(text, color) map, taking each cell's label from nameMap. The contract is read
 * only while a layout is being built, so updateContract has to run before updateChartPeriod for
 * its type to shape the cells. The holding and pnl flags together decide, through
 * updateTradeInfoVisible, whether the pnl and cost cells are visible.
 */
package base.stock.chart.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.TextView

import base.stock.data.ChartPeriod
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.github.mikephil.charting.mod.R
import com.quaroza.kernel.data.IBContract
import com.quaroza.stock.ui.table.TableBorderLayout

import java.util.HashMap
import java.util.LinkedHashMap

class StockChartInfoBarPortrait : StockChartInfoBar {
    /**
     * Inflated on first access, which happens in the constructor's addView, so the table exists as
     * soon as construction finishes.
     */
    private val infoTable by lazy {
        ViewUtil.newInstance(context, this,
                R.layout.layout_stock_info_table) as TableBorderLayout
    }

    // info time
    private var timeChartTime: TextView? = null
    /**
     * These intraday cells stay null until initTimeInfoBar builds them. setText and
     * setTextWithColor return early for a null view, so calling setInfo before a build changes
     * nothing here.
     */
    private var timeChartDate: TextView? = null
    private var timeChartPrice: TextView? = null
    private var timeChartChangeRatio: TextView? = null
    private var timeChartVolume: TextView? = null
    private var timeChartAvgPrice: TextView? = null

    // info candle
    private var candleChartDate: TextView? = null
    private var candleChartWeek: TextView? = null
    private var candleChartHigh: TextView? = null
    private var candleChartOpen: TextView? = null
    private var candleChartLow: TextView? = null
    private var candleChartClose: TextView? = null
    private var candleChartVolume: TextView? = null
    private var candleChartAmount: TextView? = null
    private var candleChartChangRatio: TextView? = null
    private var candleChartMarketText: TextView? = null

    /**
     * Holds the label that goes in front of each cell's value, keyed by the same keys that setInfo
     * reads from its map. The keys time, date and week are mapped to NO_DATA instead of a resource
     * string.
     */
    private val nameMap = HashMap<String, String>()
    /**
     * The pnl and cost cells are shown and filled only while both this flag and isShowPnlPosCost
     * are true.
     */
    private var haveHolding = false
    private var isShowPnlPosCost = false
    private var contract: IBContract? = null
    private var chartPnl: TextView? = null
    private var positionCost: TextView? = null
    private var marketDot: View? = null
    /**
     * Setting this directly does not rebuild the table; only updateChartPeriod does. setInfo reads
     * it to choose which set of cells to fill.
     */
    var chartPeriod: ChartPeriod? = null
    /**
     * Read only by setText when it handles the date key, so changing it takes effect on the next
     * setInfo call.
     */
    private var isShowCompanyActionMarker: Boolean = false

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        nameMap["time"] = NO_DATA
        nameMap["date"] = NO_DATA
        nameMap["week"] = NO_DATA
        nameMap["high"] = ResourceUtil.getString(R.string.common_high_1)
        nameMap["open"] = ResourceUtil.getString(R.string.common_open_3)
        nameMap["low"] = ResourceUtil.getString(R.string.common_low_1)
        nameMap["close"] = ResourceUtil.getString(R.string.common_close_3)
        nameMap["price"] = ResourceUtil.getString(R.string.common_price_4)
        nameMap["avg_price"] = ResourceUtil.getString(R.string.common_avg_price)
        nameMap["volume"] = ResourceUtil.getString(R.string.common_vol_1)
        nameMap["amount"] = ResourceUtil.getString(R.string.common_to_2)
        nameMap["changRatio"] = ResourceUtil.getString(R.string.common_chg)
        nameMap["pnl_ratio"] = ResourceUtil.getString(R.string.common_pl_ratio)
        nameMap["cost_price"] = ResourceUtil.getString(R.string.common_cost_price)
        addView(infoTable)
    }

    private fun initTimeInfoBar() {
        // Returns early while the intraday change-ratio cell is still attached. initCandleInfoBar
        // calls removeAllViews, which detaches that cell, so switching back from a K-line period
        // builds fresh intraday cells.
        if (timeChartChangeRatio?.parent != null){
            return
        }
        infoTable.removeAllViews()
        // Three rows by three columns. Merging cell (0,0) toward RIGHT leaves room for the
        // combined time-and-date cell.
        infoTable.setRowColCount(3, 3)
        /*0 行*/
        // 占满0行的一列
        infoTable.mergeCell(0, 0, TableBorderLayout.RIGHT)
        val cellView = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_time)
        timeChartTime = cellView.findViewById(R.id.table_cell_text)
        timeChartDate = cellView.findViewById(R.id.table_cell_text2)
        timeChartPrice = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        timeChartChangeRatio = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        timeChartVolume = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        timeChartAvgPrice = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        infoTable.addView(cellView)
        // 添加空view
        infoTable.addView(View(context))
        // Blank views pad row 0 next to the merged cell. There are two here for three columns and
        // three in the four-column candle layout.
        infoTable.addView(View(context))
        infoTable.addView(timeChartPrice)
        infoTable.addView(timeChartChangeRatio)
        infoTable.addView(timeChartAvgPrice)
        infoTable.addView(timeChartVolume)

        // mleg contract need delete avg and vol
        if (contract?.isMLEG() == true){
            infoTable.removeView(timeChartAvgPrice)
            infoTable.removeView(timeChartVolume)
        }

        // 持仓信息
        chartPnl = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        positionCost = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        infoTable.addView(chartPnl)
        infoTable.addView(positionCost)
    }

    private fun initCandleInfoBar() {
        // Skips the rebuild while the candle volume cell is attached to a parent.
        if (candleChartVolume?.parent != null){
            return
        }
        infoTable.removeAllViews()
        // Records whether the volume cell was added, so that the amount cell is added only
        // together with it.
        var enableDayVolume = false
        if (contract?.isMLEG() == true){
            // MLEG contracts get three columns and other contracts get four. The blank padding
            // below depends on the same check.
            infoTable.setRowColCount(4, 3)
        } else {
            infoTable.setRowColCount(4, 4)
        }

        /*0 行*/
        // 占满0行的一列
        infoTable.mergeCell(0, 0, TableBorderLayout.RIGHT)
        candleChartVolume = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        candleChartAmount = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        val cellView = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_time)
        candleChartDate = cellView.findViewById(R.id.table_cell_text)
        candleChartWeek = cellView.findViewById(R.id.table_cell_text2)
        candleChartOpen = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        candleChartHigh = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        candleChartLow = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        candleChartClose = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        candleChartChangRatio = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        var markView = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_company_action)
        candleChartMarketText = markView.findViewById(R.id.text_market_text)
        marketDot = markView.findViewById(R.id.view_market)
        chartPnl = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView
        positionCost = ViewUtil.newInstance(infoTable, R.layout.table_cell_stock_info_text) as TextView

        infoTable.addView(cellView)
        // 添加空view
        if (contract?.isMLEG() != true){
            infoTable.addView(View(context))
        }
        infoTable.addView(View(context))
        infoTable.addView(View(context))
        infoTable.addView(candleChartOpen)
        infoTable.addView(candleChartHigh)
        // The expression is false only for a non-null contract that matches one of the listed
        // types. Example: with a null contract, let gives null, null != false is true, and both
        // volume and amount are added. An isSh contract gives false, so both cells are left out.
        if (contract?.let {
            when{
                it.isSh() -> false
                it.isSz() -> false
                it.isOption() -> false
                it.isFuture() -> false
                it.isMLEG() -> false
                it.isDigiccy() -> false
                else -> true
            }
        } != false){
            infoTable.addView(candleChartVolume)
            enableDayVolume = true
        }
        // The order of the addView calls sets where each cell sits in the grid, so reordering
        // these calls moves cells to other positions.
        infoTable.addView(candleChartChangRatio)
        infoTable.addView(candleChartClose)
        infoTable.addView(candleChartLow)
        if (enableDayVolume){
            infoTable.addView(candleChartAmount)
        }

        // 公司行为
        infoTable.addView(markView)
        // 持仓信息
        infoTable.addView(chartPnl)
        infoTable.addView(positionCost)
    }

    /**
     * Hides the cell when the key is missing or its text equals NO_DATA. Otherwise it shows the
     * label and the value separated by a space, and passes the value and its color to
     * StringUtil.getColorTextSpannable to build the displayed text.
     */
    private fun setTextWithColor(highlightPair: Map<String, Pair<String, Int>>, textView: TextView?, key: String) {
        if (textView == null) return
        if (highlightPair.containsKey(key) && highlightPair[key]?.first != NO_DATA) {
            textView.visibility = View.VISIBLE
            val text = String.format("%s %s", nameMap[key], highlightPair[key]?.first)
            val color = highlightPair[key]?.second!!
            textView.text = StringUtil.getColorTextSpannable(text, color, false, highlightPair[key]!!.first)
        } else {
            textView.visibility = View.GONE
        }
    }

    /**
     * Fills a cell with plain text and no color. A cell whose key is missing from the map is
     * hidden.
     */
    private fun setText(highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>, textView: TextView?, key: String) {
        if (textView == null) return
        if (!highlightInfoTexts.containsKey(key)) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            // The company-action marker is shown only when getMarketText returns a result for the
            // date text, the period is dayK, and the marker flag is on. Otherwise the dot and its
            // text are hidden.
            if (key == "date" && candleChartMarketText != null) {
                val data = highlightInfoTexts[key]
                val data1 = getMarketText(data!!.first)
                if (data1 != null && chartPeriod == ChartPeriod.dayK && isShowCompanyActionMarker) {
                    candleChartMarketText!!.text = data1.text
                    marketDot!!.background = CompanyActionTagDrawable(data1.tag, data1.color)
                    ViewUtil.showViews(marketDot, candleChartMarketText)
                } else {
                    ViewUtil.hideViews(marketDot, candleChartMarketText)
                }
            }
            // When TextUtils.isEmpty holds for the key's label, only the value is shown. Otherwise
            // the label, given a colon by addColonEnglish, is placed in front of the value.
            if (TextUtils.isEmpty(nameMap[key])) {
                val data = highlightInfoTexts[key]
                textView.text = data!!.first
            } else {
                val data = highlightInfoTexts[key]
                textView.text = String.format("%s%s", StringUtil.addColonEnglish(nameMap[key]), data!!.first)
            }
        }
    }

    /**
     * @param highlightInfoTexts map <name,<value,color>>
     */
    fun setInfo(highlightInfoTexts: LinkedHashMap<String, Pair<String, Int>>) {
        // K-line periods fill the candle cells and all other periods fill the intraday cells. In
        // both branches, date, week and time are plain text and every other value is colored.
        if (ChartPeriod.isKLine(chartPeriod)) {
            setText(highlightInfoTexts, candleChartDate, "date")
            setText(highlightInfoTexts, candleChartWeek, "week")
            setTextWithColor(highlightInfoTexts, candleChartHigh, "high")
            setTextWithColor(highlightInfoTexts, candleChartOpen, "open")
            setTextWithColor(highlightInfoTexts, candleChartLow, "low")
            setTextWithColor(highlightInfoTexts, candleChartClose, "close")
            setTextWithColor(highlightInfoTexts, candleChartVolume, "volume")
            setTextWithColor(highlightInfoTexts, candleChartAmount, "amount")
            setTextWithColor(highlightInfoTexts, candleChartChangRatio, "changRatio")

        } else {
            setText(highlightInfoTexts, timeChartTime, "time")
            setText(highlightInfoTexts, timeChartDate, "date")
            setTextWithColor(highlightInfoTexts, timeChartChangeRatio, "changRatio")
            setTextWithColor(highlightInfoTexts, timeChartVolume, "volume")
            setTextWithColor(highlightInfoTexts, timeChartPrice, "price")
            setTextWithColor(highlightInfoTexts, timeChartAvgPrice, "avg_price")
            ViewUtil.setVisibleOrGone(timeChartDate, highlightInfoTexts.containsKey("date"))
        }
        // TextViewUtil.adjustWidth runs after each of these cells gets new text.
        if (isShowPnlPosCost && haveHolding) {
            setTextWithColor(highlightInfoTexts, chartPnl, "pnl_ratio")
            TextViewUtil.adjustWidth(chartPnl)
            setTextWithColor(highlightInfoTexts, positionCost, "cost_price")
            TextViewUtil.adjustWidth(positionCost)
        }
        // This check runs after both branches. It hides the average-price cell for ChartPeriod.ALL
        // and whenever avg_price is missing from the map, even if the cell was just filled.
        ViewUtil.setVisibleOrGone(timeChartAvgPrice,
                chartPeriod != ChartPeriod.ALL && highlightInfoTexts.containsKey("avg_price"))
    }

    private fun updateTradeInfoVisible() {
        // Both cells need haveHolding and isShowPnlPosCost to be true before they become visible.
        ViewUtil.setVisibleOrGone(chartPnl, haveHolding && isShowPnlPosCost)
        ViewUtil.setVisibleOrGone(positionCost, haveHolding && isShowPnlPosCost)
    }

    /**
     * Stores the period before building, because both init methods and later setInfo calls depend
     * on it.
     */
    fun updateChartPeriod(period: ChartPeriod?) {
        chartPeriod = period
        if (ChartPeriod.isKLine(period)) {
            initCandleInfoBar()
        } else {
            initTimeInfoBar()
        }
        // Applies the holding visibility again to the pnl and cost cells, which the build step may
        // have just created.
        updateTradeInfoVisible()
    }

    /**
     * 显示pnl和pos cost
     * @param showPnlPosCost boolean
     */
    fun setShowPnlPosCost(showPnlPosCost: Boolean) {
        // The new visibility applies at once, but the cell text is refreshed only on the next
        // setInfo call.
        isShowPnlPosCost = showPnlPosCost
        updateTradeInfoVisible()
    }

    fun setHaveHolding(haveHolding: Boolean) {
        this.haveHolding = haveHolding
        // Updates visibility at once, in the same way as setShowPnlPosCost.
        updateTradeInfoVisible()
    }

    fun setShowCompanyActionMarker(show: Boolean) {
        isShowCompanyActionMarker = show
    }

    fun updateContract(data: IBContract?) {
        // Does not rebuild the table. The new contract affects the cells only when an init method
        // next gets past its early-return check.
        contract = data
    }

    companion object {
        /**
         * Serves as the placeholder label for time, date and week, and as the value that makes
         * setTextWithColor hide its cell.
         */
        const val NO_DATA = ""
    }
}
