/*
 * Lists the kinds of drawable chart lines and maps each to its localized display name from string
 * resources. The when expression must cover every constant, so adding a constant fails to compile
 * until it is given a name here.
 */
package base.stock.chart.drawline

import base.stock.tools.ResourceUtil

import com.github.mikephil.charting.mod.R

enum class LinesType {
    HorizontalLine,//水平线
    VerticalLine,//垂直线
    StraightLine,//直线
    ChannelLine,//平行线
    FibonacciLine,//斐波拉契回测
    IntervalLine;//区间统计

    fun getName(): String =
            when(this){
                HorizontalLine -> ResourceUtil.getString(R.string.common_horizontal_line)
                VerticalLine -> ResourceUtil.getString(R.string.common_vertical_line)
                StraightLine -> ResourceUtil.getString(R.string.common_straight_line)
                ChannelLine -> ResourceUtil.getString(R.string.common_channel_line)
                FibonacciLine -> ResourceUtil.getString(R.string.common_fibonacci_time)
                IntervalLine -> ResourceUtil.getString(R.string.common_interval_statistics)
            }


}
