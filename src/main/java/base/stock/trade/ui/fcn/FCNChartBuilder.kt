/*
 * Turns underlying price histories and coupon schedules into a line-chart renderer and installs it
 * on the given chart. Each underlying becomes one rounded line with one point per day step. A map
 * from day timestamps to x positions, shared by all lines, later places coupon payment dates as x
 * labels and grid lines. Percentage levels from the first underlying set the Y range and the
 * horizontal reference lines. In list mode the coupon labels, level labels, end labels and initial
 * line are left out.
 */
package base.stock.trade.ui.fcn

import android.content.Context
import base.stock.tiger.trade.data.CouponInfo
import base.stock.tiger.trade.data.UnderlyingInfo
import base.stock.tools.ColorUtil
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.AndroidUtil
import base.stock.tools.format
import base.stock.trade.ui.R
import com.quaroza.chart.Chart
import com.quaroza.chart.data.Data
import com.quaroza.chart.data.DataSet
import com.quaroza.chart.data.Entry
import com.quaroza.chart.interfaces.IValueFormatter
import com.quaroza.chart.renderer.LineChartRenderer
import com.quaroza.chart.renderer.additionRenderer.CustomTextLabel
import com.quaroza.chart.renderer.additionRenderer.CustomTextLabelRenderer
import com.quaroza.chart.renderer.additionRenderer.LimitLineRenderer
import com.quaroza.chart.renderer.backgroundRenderer.BgGridCustomRenderer
import com.quaroza.chart.renderer.labelrenderer.BottomXArrowAxisLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomLeftYLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.CustomXLabelRenderer
import com.quaroza.chart.renderer.labelrenderer.LeftYArrowAxisLabelRenderer
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object FCNChartBuilder {

    /**
     * 构建圆角线
     *
     * @param isListItem 是不是在列表类查询窗口显示的
     * */
    fun buildRoundLineChart(underlyingInfos: List<UnderlyingInfo>?, couponInfos: List<CouponInfo>?, chart: Chart, isListItem: Boolean = false) {
        val chartData = Data<Entry>()
        val textLabels = mutableListOf<CustomTextLabel>()
        val colors = arrayListOf(ResourceUtil.getColor(R.color.blue_00b5), ResourceUtil.getColor(R.color.yellow_ffa8),
                ResourceUtil.getColor(R.color.purple_b3), ResourceUtil.getColor(R.color.orange_ff78))
        // Keys are the timestamps reached after each one-day step, so a coupon date gets an x
        // position only when it equals one of them exactly. Later underlyings overwrite keys set
        // by earlier ones.
        val couponInFoDatesToIndex = hashMapOf<Long, Int>() // 一天一个点 对应的索引
        var xIndex = 0
        // 所有线中最大的x轴点数
        var maxXIndex = 0

        if (underlyingInfos != null) {
            for ((index, underlying) in underlyingInfos.withIndex()) {
                val entry = arrayListOf<Entry>()
                //一天一个点：设置开始时间
                var startTime = if (underlying.quoteInfo.isEmpty()) couponInfos?.firstOrNull()?.couponPaymentDate
                        ?: 0L else TimeUtil.getStartTimeOfDay(underlying.quoteInfo.first().time)
                //一天一个点：设置结束时间
                val endTime = couponInfos?.lastOrNull()?.couponPaymentDate ?: underlying.quoteInfo.lastOrNull()?.time ?: 0L
                // Walks one day at a time. With start S and end S+3 days the loop runs three
                // times, mapping S+1d to 0, S+2d to 1 and S+3d to 2, and leaves maxXIndex at 3.
                // When quoteInfo is empty, the start is the first coupon date as given, not moved
                // to the start of its day.
                while (startTime < endTime) {
                    startTime += 86400000L
                    xIndex++

                    //价格数据
                    if (underlying.quoteInfo.size > xIndex - 1) {
                        // The point takes the price at quote position xIndex-1, so quotes are
                        // plotted in list order, one per day step, and stop when the quotes run
                        // out.
                        entry.add(Entry((xIndex - 1).toFloat(), underlying.quoteInfo[xIndex - 1].price))
                    }
                    //准备couponDate数据 每一天对应的时间戳
                    couponInFoDatesToIndex[startTime] = xIndex - 1
                    maxXIndex = max(maxXIndex, xIndex)
                }
                // Reset so each underlying counts its days from zero, while maxXIndex keeps the
                // longest run.
                xIndex = 0
                // The first four lines take the palette colors in order; any further line falls
                // back to the first blue.
                val color = when (index) {
                    in 0..colors.lastIndex -> colors[index]
                    else -> ResourceUtil.getColor(R.color.blue_00b5)
                }

                val lineDataSet: DataSet<Entry> = DataSet(entry, IValueFormatter {
                    NumberUtil.doubleBigToStringWithUnit(it, true)
                })
                lineDataSet.isRoundLine = true
                lineDataSet.color = color
                // The symbol label sits at the last plotted point, at x = point count minus one,
                // and is drawn only outside list mode.
                chartData.add(lineDataSet)

                //end label
                if (entry.isNotEmpty()) textLabels.add(CustomTextLabel(floatArrayOf(entry.size.toFloat() - 1, entry.last().y.toFloat()),
                        underlying.symbol, ColorUtil.getAlphaColor(0.3f, color!!), color!!, color!!))
            }
        }
        // Only the first underlying's initial, knock-out and strike percentages set the Y range
        // and the reference lines.
        val firstUnderlying = underlyingInfos?.firstOrNull()
        val initial = firstUnderlying?.initialPercentage
        val ko = firstUnderlying?.knockOutPercentage
        val strike = firstUnderlying?.strikePercentage

        val lineHelper = LineChartRenderer(chartData)
        lineHelper.setLeftRightChartMargin(0f)
        lineHelper.setCustomMinX(0f)

        // Leaves 20% room past the longest line. With 50 quotes over 100 days this is max(60, 120,
        // 1) = 120. The 1.0 floor keeps the range nonzero when nothing is plotted.
        lineHelper.setCustomMaxX(max((underlyingInfos?.maxOfOrNull { it.quoteInfo.size } ?: 0) * 1.2, max(maxXIndex * 1.2, 1.0)).toFloat())
        // The Y range spans the three percentage levels, with a missing level counted as 0, and
        // topBottomSpace adds padding.
        lineHelper.setCustomMaxY(max(ko?.toFloat() ?: 0f, max(strike?.toFloat() ?: 0f, initial?.toFloat()
                ?: 0f)))
        lineHelper.setCustomMinY(min(ko?.toFloat() ?: 0f, min(strike?.toFloat() ?: 0f, initial?.toFloat()
                ?: 0f)))
        lineHelper.topBottomSpace = 0.3f

        if (!isListItem) {
            lineHelper.addAdditionRenderer(LimitLineRenderer(initial?.toFloat() ?: 0f,
                    ResourceUtil.getColorFromTheme(AndroidUtil.getCurrentActivity() as Context, R.attr.colorB18), "", false))
            //draw coupon date, Label are String Type
            //draw x labels
            val indexPoint = mutableListOf<Float>()
            val xLabels = mutableListOf<String>()
            var couponInfoSimple: List<CouponInfo>? = couponInfos
            // 点数较多时只取三个付息日作为x轴标签
            if (maxXIndex >= 60 && couponInfos != null && couponInfos.size >= 2) {
                // With 60 or more days and at least two coupons, only three dates are labeled,
                // with step = round(size / 3). So 12 coupons pick indices 3, 7 and 11, and 4
                // coupons pick 0, 1 and 3.
                val step = (couponInfos.size / 3.0).roundToInt()
                couponInfoSimple = arrayListOf(couponInfos[step - 1], couponInfos[step * 2 - 1], couponInfos.last())
            }
            couponInfoSimple?.forEach {
                // Coupon dates missing from the day map get neither a grid line nor a label, which
                // keeps indexPoint and xLabels the same length.
                couponInFoDatesToIndex[it.couponPaymentDate]?.let { index ->
                    indexPoint.add(index.toFloat())
                    xLabels.add(TimeUtil.toString(it.couponPaymentDate, TimeUtil.PATTERN_MONTH_DAY))
                }
            }

            lineHelper.addBackGroundRenderer(BgGridCustomRenderer(indexPoint.toFloatArray(), floatArrayOf()).apply {
                dashEffect = true
            })
            lineHelper.addLabelRenderer(CustomXLabelRenderer(indexPoint.toFloatArray(), xLabels.toTypedArray()))

            // Labels follow the order ko, initial, strike to match the Y positions passed to the
            // renderer just below.
            val labels = arrayOf(ResourceUtil.getString(R.string.mobile_comm_common_ko) + ko.format(2, 2, false) + "%",
                    ResourceUtil.getString(R.string.mobile_comm_common_initial_price) + initial.format(2, 2, false) + "%",
                    ResourceUtil.getString(R.string.mobile_comm_common_strike_price) + strike.format(2, 2, false) + "%")
            lineHelper.addLabelRenderer(CustomLeftYLabelRenderer(floatArrayOf(ko?.toFloat() ?: 0f, initial?.toFloat()
                    ?: 0f, strike?.toFloat() ?: 0f), labels))

            lineHelper.addAdditionRenderer(CustomTextLabelRenderer(textLabels))
        }
        // The knock-out and strike lines are drawn in both modes.
        lineHelper.addAdditionRenderer(LimitLineRenderer(ko?.toFloat() ?: 0f,
                ColorUtil.getAlphaColor(0.5f, ResourceUtil.getColor(R.color.color_b9_blue)), "", false))
        lineHelper.addAdditionRenderer(LimitLineRenderer(strike?.toFloat() ?: 0f,
                ColorUtil.getAlphaColor(0.5f, ResourceUtil.getColor(R.color.color_b9_blue)), "", false))

        // Both axes have empty titles and no arrows, and the left axis formatter blanks every
        // value.
        lineHelper.addLabelRenderer(LeftYArrowAxisLabelRenderer("").apply { setValueFormatter { "" }; drawArrow = false })
        lineHelper.addLabelRenderer(BottomXArrowAxisLabelRenderer("").apply {
            drawArrow = false
        })
        chart.chartRenderer = lineHelper

    }
}
