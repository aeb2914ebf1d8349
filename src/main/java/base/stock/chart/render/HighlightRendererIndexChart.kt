/*
 * Draws the highlight overlay for an indicator sub-chart and reports or draws the indicator values
 * for one x index. drawHighlights picks that index (the highlighted one, or else the last visible
 * one clamped to the data) and passes it to showIndex. showIndex computes the indicator series and
 * either hands the formatted values to indexOnDrawCallback or draws them as a legend through
 * drawIndexLabelText. Volume skips the calculator and shows per-entry or total volume, plus the
 * max-volume label. The DP provider supplies data, bounds, paints and formatting, and chartIndex
 * is cached between draws.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import base.stock.chart.utils.FormatUtil
import base.stock.data.ChartPeriod
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.StringUtil
import base.stock.tools.hardware.DensityUtil

import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.utils.XLabels
import com.garvidex.GarviDexProvider
import com.garvidex.IndexType
import com.garvidex.interfaces.IChartIndex
import com.garvidex.type.Calculator
import com.quaroza.kernel.data.chart.BaseChartData
import com.quaroza.kernel.data.chart.CandleEntry
import com.quaroza.kernel.data.chart.Entry
import com.quaroza.kernel.data.chart.Highlight
import com.quaroza.kernel.data.chart.IndexEntry
import com.quaroza.stock.utils.ChartResourceUtils

import entrties.ResultEntry

open class HighlightRendererIndexChart(private val dataProvider: DP) : HighlightRendererBaseStockChart(dataProvider) {

    /**
     * Cached between draws; showIndex replaces it only when the requested IndexType differs from
     * the cached one's.
     */
    private var chartIndex: IChartIndex? = null
    var indexOnDrawCallback: ChartIndexValueOnDrawCallback? = null
    /**
     * INNER_LEGEND_CONTENT_REGION_OFFSET is in dp and is converted to pixels once, when the
     * renderer is constructed.
     */
    private val innerLegendContentRegionOffset: Float = DensityUtil.dp2px(dataProvider.context, INNER_LEGEND_CONTENT_REGION_OFFSET).toFloat()
    override fun drawHighlights(mDrawCanvas: Canvas, mXLabels: XLabels) {
        if (dataProvider.hasHighlight()) {
            // Caching is switched on or off by whether a highlight exists, keyed by this
            // renderer's runtime class.
            dataProvider.startCacheBitmap(javaClass)
        } else {
            dataProvider.stopCacheBitmap(javaClass)
        }
        // The base highlight is drawn first, so the index legend and max-volume text drawn below
        // land on top of it.
        super.drawHighlights(mDrawCanvas, mXLabels)
        val xIndex: Int
        xIndex = if (dataProvider.hasHighlight()) {
            dataProvider.indicesToHighlight[0].xIndex
        } else if (dataProvider.data == null) {
            return
        } else {
            // With no highlight, the last visible index is used, clamped to the label count; e.g.
            // a boundary of 120 with 100 labels gives 99.
            dataProvider.indexBoundary.second.coerceAtMost(dataProvider.data!!.xLabelCount - 1)
        }
        showIndex(mDrawCanvas, xIndex, dataProvider.indexType)
        if (dataProvider.indexType == IndexType.VOL) {
            drawMaxVolume(mDrawCanvas)
        }
    }

    /**
     * A Y-axis label is drawn only for non-real-time periods, and only while
     * drawHighlightYLabelEnabled is set.
     */
    override fun drawHighlightYLabels(mDrawCanvas: Canvas, pts: FloatArray, ptsTouch: FloatArray, rect: Rect, mHighlightBgPaint: Paint, indicesToHighlight: Highlight, entry: Entry, xIndex: Int) {
        if (drawHighlightYLabelEnabled && dataProvider.data != null && dataProvider.data!!.period != null) {
            if (!dataProvider.data!!.period.isRealTime) {
                val infoPadding = dataProvider.infoPadding
                val y: Float
                val yValue: Double
                // The label follows either the touch point's y and highlight value, or the entry's
                // own value at its plotted y.
                if (highlightTouchOrCurrentY) {
                    y = ptsTouch[1]
                    yValue = indicesToHighlight.`val`.toDouble()
                } else {
                    yValue = entry.`val`
                    y = pts[1]
                }
                // Values outside the current y range are skipped, so no label is drawn off the
                // chart.
                if (yValue >= dataProvider.yChartMin && yValue <= dataProvider.yChartMax) {
                    drawText(mDrawCanvas, rect, mHighlightBgPaint, infoPadding, yValue, y)
                }
            }
        }
    }

    private fun drawText(mDrawCanvas: Canvas, rect: Rect, mHighlightBgPaint: Paint, infoPadding: Float, yValue: Double, y: Float) {
        // Volume uses the provider's volume format, IV a two-decimal percentage, and every other
        // type a two-decimal number.
        val yString = when (dataProvider.indexType) {
            IndexType.VOL -> dataProvider.formatVolume(yValue)
            IndexType.IV -> NumberUtil.doubleToPercentageString(yValue, 2)
            else -> NumberUtil.formatNumber(yValue, 2)
        }
        val mHighlightLabelPaint = dataProvider.highlightLabelPaint
        mHighlightLabelPaint.getTextBounds(yString, 0, yString.length, rect)
        val left = dataProvider.contentRect.left
        // Centres the text box vertically on y.
        val top = y - rect.height() / 2
        val right = left + rect.width()
        val bom = top + rect.height()
        // The background pads the text by infoPadding on the top, bottom and left, and by three
        // times that on the right.
        val bg = RectF(left + infoPadding, top - infoPadding, right + infoPadding * 3, bom + infoPadding)
        mDrawCanvas.drawRoundRect(bg, 5f, 5f, mHighlightBgPaint)
        // rect.top is measured from the baseline, so subtracting it puts the text's top edge at
        // top.
        mDrawCanvas.drawText(yString, bg.left + infoPadding, top - rect.top, mHighlightLabelPaint)
    }

    private fun showMaxVolume() {
        val value = dataProvider.maxVolumeString
        val mLegendLabelPaint = dataProvider.indexLabelPaint
        if (null != indexOnDrawCallback) {
            val name = ResourceUtil.getString(R.string.common_vol)
            val valueList = arrayListOf(value)
            indexOnDrawCallback!!.onSetChartIndexValue(name, valueList, arrayOf(mLegendLabelPaint))
        }
    }

    private fun drawMaxVolume(mDrawCanvas: Canvas) {
        val value = dataProvider.maxVolumeString
        val mLegendLabelPaint = dataProvider.indexLabelB2Paint
        // Drawn at the content's top-left corner, with the baseline one text size below the top so
        // the text fits inside.
        mDrawCanvas.drawText(value, dataProvider.contentRect.left + innerLegendContentRegionOffset, dataProvider.contentRect.top + mLegendLabelPaint.textSize, mLegendLabelPaint)
    }

    protected open fun showIndex(mDrawCanvas: Canvas, xIndex: Int, indexType: IndexType) {
        val entry = dataProvider.getEntry(xIndex) as IndexEntry?
        val pts = floatArrayOf(xIndex + 0.5f, 0f)
        dataProvider.transformPointArray(pts)
        val valueList = ArrayList<String>()
        // Reuses the cached index definition unless the type changed, which avoids fetching it
        // from the provider on every draw.
        chartIndex = if (null == chartIndex) {
            GarviDexProvider.getInstance().getChartIndex(indexType)
        } else if (chartIndex!!.indexType != indexType) {
            GarviDexProvider.getInstance().getChartIndex(indexType)
        } else {
            chartIndex
        }
        val indexName = indexType.getName() + "(" + chartIndex!!.showedParams + ")"
        val name = if (null == chartIndex || chartIndex!!.showedParams.isNullOrEmpty()) indexType.getName() else indexName
        if (indexType == IndexType.VOL) {
            //未高亮时，分时和五日图显示总成交量
            var value = dataProvider.formatVolume(if (null == entry) 0.0 else entry.volume)
            // Without a highlight, real-time periods always show total volume. Other periods show
            // it only for fiveDays and otherwise keep the last entry's volume.
            if (!dataProvider.hasHighlight()) {
                if (dataProvider.data == null || dataProvider.data!!.period == null || !dataProvider.data!!.period.isRealTime) {
                    if (dataProvider.data?.period == ChartPeriod.fiveDays) {
                        value = dataProvider.totalVolumeString
                    }
                } else {
                    value = dataProvider.totalVolumeString
                }
            }
            if (null != indexOnDrawCallback) {
                val name = ResourceUtil.getString(R.string.common_vol)
                val valueList = arrayListOf(value)
                indexOnDrawCallback!!.onSetChartIndexValue(name, valueList, arrayOf(dataProvider.indexLabelPaint))
            }
            // Volume returns here, so it never reaches the calculator, and without a callback
            // nothing is drawn for it here.
            return
        }
        val d = dataProvider.data!!
        val entries = d.entries
        // The full series is computed over all entries, so each result's values() is indexed by
        // the same xIndex as the entries.
        val resultList = Calculator.getInstance().calculateWithCodeCache(indexType, entries as List<CandleEntry>)
        val results = filterResult(resultList)
        // A single result series is formatted directly; several series are handed to
        // putResultInArray to fill valueList.
        if (results.size == 1) {
            val temp = results[0]
            val data = NumberUtil.formatNumber(temp.values()[xIndex].toDouble(), false)
            valueList.add(data)
        } else {
            putResultInArray(xIndex, valueList, results)
        }
        val maPaints = ChartResourceUtils.getPaintArray(indexType)
        if (null != indexOnDrawCallback) {
            indexOnDrawCallback!!.onSetChartIndexValue(name, valueList, maPaints)
        }
        // The legend is drawn on the canvas only when no callback takes the values; the label and
        // each value get four trailing spaces as a separator.
        if (null == indexOnDrawCallback) {
            val rtLabel = "$name    "
            drawIndexLabelText(mDrawCanvas, valueList.map { "$it    " }.toMutableList(), rtLabel)
        }
    }

    protected fun drawIndexLabelText(mDrawCanvas: Canvas, valueList: MutableList<String>, rtLabel: String?) {
        val ssb = StringBuilder()
        FormatUtil.concatString(ssb, rtLabel, valueList)
        val mContentRect = dataProvider.contentRect

        val mMaPaints = dataProvider.getPaintArray(dataProvider.indexType)
        val mLegendLabelPaint = dataProvider.indexLabelPaint
        var bounds = Rect()
        val legendBgRectF = RectF()
        // Measures once, may shrink the paints, then measures again so the background matches the
        // final size.
        mLegendLabelPaint.getTextBounds(ssb.toString(), 0, ssb.length, bounds)
        //text wider than the content rect: reset textSize to a minimum
        updateTextSize(mContentRect, bounds, mMaPaints, mLegendLabelPaint)
        //re get text rect after textSize is updated
        mLegendLabelPaint.getTextBounds(ssb.toString(), 0, ssb.length, bounds)
        var startX = mContentRect.left + innerLegendContentRegionOffset
        // The baseline is placed so the text's top sits innerLegendContentRegionOffset below the
        // content top; e.g. top 100, bounds.top -20 and offset 4 give a baseline at 124.
        var startY = mContentRect.top - bounds.top.toFloat() + innerLegendContentRegionOffset
        // Moves the baseline-relative bounds into canvas coordinates, so the background fits the
        // text exactly.
        bounds.top += startY.toInt()
        bounds.bottom += startY.toInt()
        bounds.left += startX.toInt()
        bounds.right += startX.toInt()
        legendBgRectF.set(bounds)
        val mLegendBgPaint = dataProvider.indexBgPaint
        mDrawCanvas.drawRoundRect(legendBgRectF, 5f, 5f, mLegendBgPaint!!)
        mDrawCanvas.drawText(rtLabel!!, startX, startY, mLegendLabelPaint)
        // Values start right after the measured width of the label.
        startX += mLegendLabelPaint.measureText(rtLabel)
        drawIndexValue(mDrawCanvas, valueList, mMaPaints, startX, startY)
    }

    private fun updateTextSize(mContentRect: Rect, bounds: Rect, mMaPaints: Array<Paint>, mLegendLabelPaint: Paint) {
        // Text wider than the content switches every paint to miniLandscapeTextSize. Otherwise the
        // MA paints take the label paint's size. These are the provider's own Paint objects, so
        // the size carries over to later draws.
        val textSize = if (bounds.width() > mContentRect.width()) {
            dataProvider.miniLandscapeTextSize
        } else {
            mLegendLabelPaint.textSize
        }
        mMaPaints.forEach { it.textSize = textSize }
        mLegendLabelPaint.textSize = textSize
    }

    /**
     * An empty list is returned as is. Otherwise a new list is built, keeping only entries whose
     * name passes StringUtil.isUpper, so the calculator's list is left unchanged.
     */
    private fun filterResult(cache: List<ResultEntry>): List<ResultEntry> {
        return if (cache.isEmpty()) {
            cache
        } else {
            val results = cache.toMutableList()
            results.removeAll { !StringUtil.isUpper(it.name) }
            results
        }
    }

    /**
     * Adds to the base provider what this renderer needs: bitmap-cache switches, index paints,
     * volume strings and formatting, and the fallback landscape text size.
     */
    interface DP : HighlightRendererBaseStockChart.DP {
        fun startCacheBitmap(name: Class<*>)
        val indexLabelB2Paint: Paint
        fun stopCacheBitmap(name: Class<*>)
        val indexLabelPaint: Paint
        val indexType: IndexType
        fun getPaintArray(indexType: IndexType): Array<Paint>
        val indexBgPaint: Paint?
        val maxVolumeString: String
        val totalVolumeString: String
        fun formatVolume(volume: Double): String
        val miniLandscapeTextSize: Float


    }

    /**
     * Receives the label, then the values and paints in matching order, one paint per value
     * position.
     */
    interface ChartIndexValueOnDrawCallback {
        fun onSetChartIndexValue(label: String, ma: List<String>, maPaints: Array<Paint>)
    }

    companion object {
        const val INNER_LEGEND_CONTENT_REGION_OFFSET = 2f
    }


}
