/*
 * Lets a chart host add image buttons along the chart's top or bottom edge, getting the created
 * ImageView back.
 */
package com.quaroza.quotechart.component

import android.view.View
import android.widget.ImageView

interface TimeCandleChartProvider {
    fun addTopBtnOnChart(btnDrawable: Int, onClickListener: View.OnClickListener?): ImageView
    fun addBottomBtnOnChart(btnDrawable: Int, onClickListener: View.OnClickListener?): ImageView
}
