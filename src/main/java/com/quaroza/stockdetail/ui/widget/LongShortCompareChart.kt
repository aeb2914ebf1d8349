/*
 * Plots long-short comparison items as a line-and-bar chart. It draws a left line for the compare
 * ratio, a right line for price and a left bar for income, with dates on the x axis.
 */
package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet

import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.data.CollectionUtil

import com.quaroza.kernel.data.quote.fundamental.HKIndexAnalysisData
import com.quaroza.stockdetail.R

//多空比

class LongShortCompareChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LineAndBarChart<HKIndexAnalysisData.LongShortCompareItem>(context, attrs, defStyleAttr) {

    /**
     * Value lambdas map an item to a float. Label lambdas format axis values: the ratio to two
     * decimals, price via formatPrice, income with a unit.
     */
    init {
        initChart {
            lineLeft {
                value = {(it.compare).toFloat()}
                label = {NumberUtil.formatNumber(it.toDouble(),2)}
                legendText = ResourceUtil.getString(R.string.common_longshort_ratio_2)
            }
            lineRight {
                value = { it.price.toFloat() }
                label = {NumberUtil.formatPrice(it.toDouble())}
                legendText = ResourceUtil.getString(R.string.common_closing_price)
            }
            barLeft {
                value = { it.income.toFloat() }
                label = {NumberUtil.doubleBigToStringWithUnit(it.toDouble(), false)}
                legendText = ResourceUtil.getString(R.string.common_net_value_of_long_and)
            }

            axisX {
                label = {item, _ -> item.date }
            }
        }
    }

    /**
     * Null or empty input calls clear() and still passes an empty list to the base update. Other
     * input is reversed first, so [a, b, c] is drawn as c, b, a.
     */
    override fun update(dataList: List<HKIndexAnalysisData.LongShortCompareItem>?) {
        if(CollectionUtil.isEmpty(dataList)){
            clear()
        }
        super.update(dataList.orEmpty().reversed())
    }
}
