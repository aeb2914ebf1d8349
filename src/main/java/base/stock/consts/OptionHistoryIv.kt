/*
 * Labels for tracking the option page's volatility-history chart: event names, the compare on/off
 * values, and fixed type and module labels.
 */
package base.stock.consts

class OptionHistoryIv {
    companion object {
        const val EVENT_NAME_DRAG_TIME_LINE = "单期权页-波动率历史曲线-拖动滑块"
        const val EVENT_NAME_LONG_CLICK_CHART = "单期权页-波动率历史曲线-长按图例"
        const val EVENT_NAME_HV_VE = "单期权页-波动率历史曲线-曝光"
        const val EVENT_NAME_CLICK_HISTORY_IV_COMPARE = "单期权页-波动率历史曲线-点击对比"
        const val EVENT_PARAM_HV_OPEN_COMPARE = "对比开"
        const val EVENT_PARAM_HV_CLOSE_COMPARE = "对比关"
        const val EVENT_TYPE = "标的详情页"
        const val EVENT_MODEL = "行情"
    }
}
