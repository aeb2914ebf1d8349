/*
 * Defines the contract of the option-combo PnL chart: its configuration, hosting context and
 * parent, touch and main display rectangles, and the visible X bounds. Data is replaced with
 * setData or extended on one side with appendData, and the range queries write into a FloatArray
 * that the caller supplies.
 */
package com.quaroza.stock.ui.widget.optionComboAnalysisPNLChart

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.view.ViewParent

@JvmSuppressWildcards
interface IOptionComboAnalysisPNLChart {

    var config: Config

    val context: Context

    val viewParent: ViewParent

    val touchArea: RectF

    val chartMainDisplayArea: RectF

    val showStartX: Float

    val showEndX: Float

    fun setData(pnlLineDataList: List<PointF>, expPnlLineDataList: List<PointF>, showStartX: Float?, showEndX: Float?)

    fun appendData(isLeft: Boolean, pnlLineDataList: List<PointF>, expPnlLineDataList: List<PointF>)

    fun getTotalXValueRange(result: FloatArray)

    fun getVisibleXValueRange(result: FloatArray)

    fun getYValueRange(startX: Float, endX: Float, result: FloatArray)

    fun invalidate()

    fun dispatchOnLeftLoadMore()

    fun dispatchOnRightLoadMore()

}
