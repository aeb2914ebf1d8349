/*
 * Draws an add-alert button at the right edge of the chart content area, centred vertically on the
 * highlighted point's y pixel, and turns taps inside that button into a price callback. onDraw
 * stores the button's hit area in the inherited clickableRect, and onClickThis tests later touches
 * against it, so a tap can only be recognised once a draw has placed the button.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent

import base.stock.chart.utils.ChartConditionUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.utils.XLabels
import com.quaroza.kernel.data.chart.DataSet
import com.quaroza.kernel.data.chart.Entry
import com.quaroza.kernel.data.chart.Highlight

class PriceAlertClickWidget(val clickListener: OnPriceAlertLineClickListener) : ChartClickableWidget() {

    override fun onDraw(mDrawCanvas: Canvas, mXLabels: XLabels, pts: FloatArray, rect: Rect, mOffsetBottom: Float, xIndex: Int, dataProvider: HighlightRendererBaseStockChart.DP) {
        val data = dataProvider.data
        // When the contract and period do not support price alerts, the method returns before
        // drawing anything or updating the hit area.
        if(!ChartConditionUtil.isSupportPriceAlert(data.contract, data.period)) return
        val priceAlertDrawable = ResourceUtil.getDrawable(R.drawable.chart_btn_add_alert)
        val width = priceAlertDrawable.intrinsicWidth
        val height = priceAlertDrawable.intrinsicHeight
        val right = dataProvider.contentRect.right - DensityUtil.dp2px(6f)
        val clickableRect = this.clickableRect
        // pts[1] is the highlight's y pixel, so a 40 px tall icon at y 300 spans 280 to 320, with
        // its right edge 6 dp inside the content right.
        clickableRect.set((right - width).toFloat(), pts[1] - (height / 2).toFloat(), right.toFloat(), pts[1] + (height / 2).toFloat())
        priceAlertDrawable.setBounds(right - width, pts[1].toInt() - height / 2, right, pts[1].toInt() + height / 2)
        priceAlertDrawable.draw(mDrawCanvas)
    }

    override fun onClickThis(e: MotionEvent, indicesToHighlight: Array<Highlight>, dataSet: DataSet<Entry>): Boolean {
        if(clickableRect.contains(e.x, e.y)) {
            // The first highlight's value is reported as the alert price, so the array is expected
            // to hold at least one entry.
            clickListener.onClick(indicesToHighlight[0].`val`.toDouble())
            return true
        }
        return false
    }

    interface OnPriceAlertLineClickListener {
        fun onClick(price: Double)
    }
}
