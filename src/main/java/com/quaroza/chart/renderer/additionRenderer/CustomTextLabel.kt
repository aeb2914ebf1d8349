/*
 * One chart label: its point in data values, its text, colors and text size, with a 12dp size and
 * a drawn background by default.
 */
package com.quaroza.chart.renderer.additionRenderer

import android.graphics.Color

import base.stock.tools.hardware.DensityUtil

data class CustomTextLabel(
        val posXY: FloatArray,
        val value: String,
        val bgColor: Int,
        val textColor: Int,
        val pointColor: Int = Color.BLACK,
        val textSize: Int = DensityUtil.dp2px(12F),
        val drawTextBg: Boolean = true
)
