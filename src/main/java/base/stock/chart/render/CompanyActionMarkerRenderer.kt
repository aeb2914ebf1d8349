/*
 * Draws company-action markers on a day-K candle chart as tagged circles at the bottom, under
 * candles whose date matches a registered marker. put keys each marker by a date string.
 * drawCompanyAction formats each candle's time as yyyy/MM/dd in the chart's time zone to look the
 * marker up. Drawing also stores each marker's touch rectangle, which isTouchedCompanyAction tests
 * to choose the single marker that shows a dashed line up to its candle's low.
 */
package base.stock.chart.render

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathEffect
import android.graphics.RectF
import android.view.MotionEvent

import base.stock.chart.data.CompanyActionMarker
import base.stock.data.ChartPeriod
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.hardware.DensityUtil

import com.github.mikephil.charting.mod.R
import com.github.mikephil.charting.mod.dataprovider.DataProvider
import com.quaroza.kernel.data.chart.CandleData
import com.quaroza.kernel.data.chart.CandleEntry

import java.util.HashMap

class CompanyActionMarkerRenderer(var dataProvider: DataProvider) {

    private val COMPANY_ACTION_DOT_RADIUS = 20
    private var mCompanyActionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var isEnabled: Boolean = false
    private val pathDashEffect: PathEffect = DashPathEffect(floatArrayOf(8F, 5F), 1F)
    private val companyActionMarkerMap = HashMap<String, CompanyActionMarker>()
    /**
     * Keeps formatted dates by entry time so candles are not formatted again on every frame.
     */
    private val companyActionFormatCache = HashMap<Long, String>()
    /**
     * At most one marker is shown at a time.
     */
    private var showingMarker: CompanyActionMarker? = null

    init {
        mCompanyActionPaint.style = Paint.Style.STROKE
        mCompanyActionPaint.textSize = DensityUtil.dp2px(9F).toFloat()
        mCompanyActionPaint.color = ResourceUtil.getColor(this.dataProvider.context, R.color.candle_chart_company_action_dot)
        mCompanyActionPaint.strokeWidth = 3F
        mCompanyActionPaint.textAlign = Paint.Align.CENTER
    }

    var drawable = true
    fun drawCompanyAction(mDrawCanvas: Canvas, candleData: CandleData, closeLine: Float, lowLine: Float, entry: CandleEntry) {
        var time = companyActionFormatCache[entry.time]
        if (time == null) {
            time = TimeUtil.toString(entry.time, "yyyy/MM/dd", candleData.timeZone)
            companyActionFormatCache[entry.time] = time
        }
        // Nothing is drawn unless the renderer is enabled and the period is day K.
        if (isEnabled && candleData.chartPeriod == ChartPeriod.dayK && companyActionMarkerMap.containsKey(time)) {
            val marker = companyActionMarkerMap[time]!!
            // The paint is shared by all markers, so its effect, color and style are set again on
            // each call.
            mCompanyActionPaint.pathEffect = null
            mCompanyActionPaint.color = marker.color
            mCompanyActionPaint.style = Paint.Style.STROKE
            // The circle centre is one radius plus half the text size above the content bottom.
            // Example: bottom 500 and text size 27 give 466.5, which truncates to 466.
            val y = (dataProvider.contentRect.bottom - COMPANY_ACTION_DOT_RADIUS - mCompanyActionPaint.textSize / 2).toInt()
            mDrawCanvas.drawCircle(closeLine, y.toFloat(), COMPANY_ACTION_DOT_RADIUS.toFloat(), mCompanyActionPaint)
            if (marker.isShowing) {
                mCompanyActionPaint.pathEffect = pathDashEffect
                val path = Path()
                path.moveTo(closeLine, lowLine)
                // The dashed line runs from the candle's low down to the top of the circle.
                path.lineTo(closeLine, (y - COMPANY_ACTION_DOT_RADIUS).toFloat())
                mDrawCanvas.drawPath(path, mCompanyActionPaint)
            }
            // The touch area is the circle's bounding square, refreshed on every draw.
            marker.touchArea = RectF(closeLine - COMPANY_ACTION_DOT_RADIUS, (y - COMPANY_ACTION_DOT_RADIUS).toFloat(), closeLine + COMPANY_ACTION_DOT_RADIUS, (y + COMPANY_ACTION_DOT_RADIUS).toFloat())
            mCompanyActionPaint.style = Paint.Style.FILL
            // Offsets the baseline so the tag sits vertically centred in the circle.
            mDrawCanvas.drawText(marker.tag ?: "", closeLine, y + mCompanyActionPaint.textSize / 2 - mCompanyActionPaint.descent() / 2, mCompanyActionPaint)
        }
    }

    fun put(data: String, actionMarker: CompanyActionMarker) {
        companyActionMarkerMap[data] = actionMarker
    }

    fun isTouchedCompanyAction(event: MotionEvent): CompanyActionMarker? {
        // The first marker whose area holds the touch wins, and the previously shown marker is
        // hidden.
        companyActionMarkerMap.forEach { (_, marker) ->
            val touchArea: RectF? = marker.touchArea
            if (touchArea != null && touchArea.contains(event.x, event.y)) {
                showingMarker?.isShowing = false
                showingMarker = marker
                marker.isShowing = true
                return marker
            }
        }
        // A tap outside every marker hides the one currently shown.
        showingMarker?.isShowing = false
        showingMarker = null
        return null
    }

    fun clear() {
        companyActionMarkerMap.clear()
        companyActionFormatCache.clear()
    }

}
