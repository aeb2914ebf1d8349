/*
 * Draws a tappable label under the highlighted x position of a chart, and reports taps on it with
 * the highlighted x index and the time of every entry. onDraw places the label, draws its rounded
 * background and stores a touch box in clickableRect. onClickThis tests touches against that box,
 * so it acts on wherever the label was last drawn.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.MotionEvent

import base.stock.chart.utils.ChartConditionUtil
import base.stock.chart.utils.ChartDataProvider
import base.stock.data.ChartPeriod
import base.stock.data.IContract
import base.stock.tools.ResourceUtil

import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.utils.XLabels
import com.quaroza.kernel.data.chart.DataSet
import com.quaroza.kernel.data.chart.Entry
import com.quaroza.kernel.data.chart.Highlight
import com.quaroza.kernel.data.chart.IndexEntry

class OnDayHourMinClickWidget(private val onDayHourMinClickListener: OnDayHourMinClickListener) : ChartClickableWidget() {

    override fun onDraw(
        mDrawCanvas: Canvas,
        mXLabels: XLabels,
        pts: FloatArray,
        rect: Rect,
        mOffsetBottom: Float,
        xIndex: Int,
        dataProvider: HighlightRendererBaseStockChart.DP,
    ) {
        val data = dataProvider.data
        val contract: IContract = data.contract
        val period: ChartPeriod = data.period
        if (!ChartConditionUtil.isSupportDayMinHour(contract, period)) {
            return
        }
        if (dataProvider.isCandleChart && ChartDataProvider.getInstance().isShowMinorChart) {
            return
        }
        val contentRect = dataProvider.contentRect
        val infoPadding = dataProvider.infoPadding
        val highlightLabelPaint = dataProvider.highlightLabelPaint
        // The label paint is shared, so its alignment is saved here and restored after the text is
        // drawn.
        val prevTextAlign = highlightLabelPaint.textAlign
        val clickText = ResourceUtil.getString(R.string.common_view_timeframe)
        highlightLabelPaint.getTextBounds(clickText, 0, clickText.length, rect)

        // Keeps the label inside the content area: with right edge 1000, text width 100 and x 980,
        // 980 + 50 exceeds 1000, so x moves to 950.
        if (pts[0] + rect.width() / 2f > contentRect.right) {
            pts[0] = (contentRect.right - rect.width() / 2).toFloat()
        }
        if (pts[0] - rect.width() / 2f < contentRect.left) {
            pts[0] = (contentRect.left + rect.width() / 2).toFloat()
        }

        // Top-left of the text bounds, placed below the x-axis labels.
        val lineOrgX = pts[0] - rect.width() / 2f
        val lineOrgY = dataProvider.height - mOffsetBottom + mXLabels.height - infoPadding

        clickableRect.set(
            lineOrgX - infoPadding,
            lineOrgY - infoPadding,
            rect.right + lineOrgX - rect.left + infoPadding,
            lineOrgY - rect.top + rect.bottom + infoPadding
        )
        mDrawCanvas.drawRoundRect(clickableRect, 5f, 5f, dataProvider.highlightClickableBgPaint)
        // After the background is drawn, the touch box widens to twice the padding, so taps just
        // outside the visible pill still count.
        clickableRect.set(
            lineOrgX - 2 * infoPadding,
            lineOrgY - 2 * infoPadding,
            rect.right + lineOrgX- rect.left + 2 * infoPadding,
            lineOrgY - rect.top + rect.bottom + 2 * infoPadding
        )

        highlightLabelPaint.textAlign = Paint.Align.LEFT
        // Subtracting the bounds' left and top (top is negative above the baseline) puts the
        // text's top-left at lineOrgX, lineOrgY.
        mDrawCanvas.drawText(clickText, lineOrgX - rect.left, lineOrgY - rect.top, highlightLabelPaint)
        highlightLabelPaint.textAlign = prevTextAlign
    }

    /**
     * Touches inside the box are consumed even when no entry sits at the highlighted index; the
     * listener fires only when one does. Expects at least one highlight and entries of type
     * IndexEntry.
     */
    override fun onClickThis(e: MotionEvent, indicesToHighlight: Array<Highlight>, dataSet: DataSet<Entry>): Boolean {
        if (!clickableRect.contains(e.x, e.y)) {
            return false
        }
        val entries = dataSet.getEntriesByXIndex(indicesToHighlight[0].xIndex)
        val raws = (dataSet.getEntries() as List<IndexEntry>).map { it.time }
        if (entries.isNotEmpty()) {
            onDayHourMinClickListener.onClick(indicesToHighlight[0].xIndex, raws)
        }
        return true
    }

    interface OnDayHourMinClickListener {
        fun onClick(timeXIndex: Int, timestamp: List<Long>)
    }
}
