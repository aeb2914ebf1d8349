/*
 * Extension functions that choose X-axis label texts by sampling indices of a value list. They
 * install the labels as the TextView's background, drawn with the TextView's own paint and default
 * text color and wrapped together with the given chart.
 */
@file:JvmName("LabelDrawableKt")

package com.quaroza.stock.ui.drawable

import android.view.View
import android.widget.TextView

import com.quaroza.chart.Chart

/**
 * 创建X轴label， 均匀分布在绑定的chart上
 *
 * @param chart Chart
 * @param size X值列表大小
 * @param labelCount label数量
 * @param getLabel 根据offset获取xLabel
 */
fun TextView.addXLabels(chart: Chart, size: Int, labelCount: Int = 4, getLabel: (Int) -> String) {
    // Small lists get one label per index; otherwise indices are round((size-1)*i/(labelCount-1)),
    // so size 10 with 4 labels yields 0, 3, 6 and 9.
    val xLabels: Array<String> = if (size <= labelCount) {
        Array(size, getLabel)
    } else {
        Array(labelCount) { getLabel(Math.round(size.minus(1).times((it / (labelCount.toDouble() - 1)))).toInt()) }
    }

    background = ContentAlignDrawable(
        chart,
        LabelDrawable(textColors.defaultColor, paint, xLabels)
    )
}

fun TextView.addXSeparatorLabels(chart: Chart, colorDash: Int, size: Int, getLabel: (Int) -> String) {
    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    // Always four labels: the first, about one third, about two thirds and the last, so size 30
    // gives indices 0, 9, 19 and 29.
    val labels = arrayOf(
        0,
        Math.round(size.toFloat() / 3f - 1f),
        Math.round(size.toFloat() - size.toFloat() / 3f - 1f),
        size - 1
    ).map { getLabel(it) }
    background = DoubleSeparatorDrawable(
        colorDash,
        ContentAlignDrawable(
            chart,
            LabelDrawable(textColors.defaultColor, paint, labels.toTypedArray())
        )
    )
}
