/*
 * Base for tappable widgets drawn on the chart. By default onDraw draws nothing and onClickThis
 * reports no click, so subclasses override both and can keep their tap area in clickableRect.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent

import com.github.mikephil.charting.mod.utils.XLabels
import com.quaroza.kernel.data.chart.DataSet
import com.quaroza.kernel.data.chart.Entry
import com.quaroza.kernel.data.chart.Highlight

open class ChartClickableWidget {
    var clickableRect = RectF()

    open fun onClickThis(e: MotionEvent, indicesToHighlight: Array<Highlight>, dataSet: DataSet<Entry>): Boolean {
        return false
    }

    open fun onDraw(mDrawCanvas: Canvas, mXLabels: XLabels, pts: FloatArray, rect: Rect, mOffsetBottom: Float, xIndex: Int, dataProvider: HighlightRendererBaseStockChart.DP) {

    }
}
