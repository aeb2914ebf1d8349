/*
 * Holds one revenue row, which type marks as an item, title or divider, with its amount and
 * year-over-year figure. It formats either figure for display and shows "--" when the figure is
 * zero.
 */
package com.quaroza.kernel.data

import base.stock.data.config.ColorConfigs
import base.stock.tools.NumberUtil
import base.stock.tools.StringUtil

data class Revenue(
    val type : Int = TYPE_ITEM,
    var name: String = "",
    var percent: Double = .0,
    var value: Double = .0,
    var yoy: Double = .0) {

    // yAxisType: 0 取金额，否则取同比
    fun getValueOrYoy(yAxisType: Int): Double {
        return if (yAxisType == 0) value else yoy
    }

    /**
     * Only 1 selects yoy here, whereas getValueOrYoy treats any non-zero axis type as yoy. So type
     * 2 returns "--" here but yoy there.
     */
    fun getFormattedValueOrYoy(yAxisType: Int): String {
        return if (yAxisType == 0 && value != 0.0) {
            NumberUtil.doubleBigToStringWithUnit(value, false)
        } else if (yAxisType == 1 && yoy != 0.0){
            NumberUtil.doubleToPercentageString(yoy)
        } else "--"
    }

    fun getFormattedYoy(): String {
        return if (yoy == 0.0) "--" else NumberUtil.doubleToPercentageString(yoy)
    }

    fun getFormattedValue(): String {
        return if (value == 0.0) "--" else NumberUtil.doubleBigToStringWithUnit(value, false)
    }

    /**
     * There is no zero check here, unlike getFormattedYoy: a zero yoy is formatted and coloured
     * rather than shown as "--".
     */
    fun getColoredYoy(): CharSequence {
        return StringUtil.getColorIntTextSpannable(
                NumberUtil.doubleToPercentageString(yoy), ColorConfigs.getColor(yoy)
        )
    }

    override fun toString(): String {
        return "Revenue(type=$type, name='$name', percent=$percent, value=$value, yoy=$yoy)"
    }

    companion object {
        const val TYPE_ITEM = 0
        const val TYPE_TITLE = 1
        const val TYPE_DIVIDER = 2
    }
}
