/*
 * Legend form element that builds a clamped linear gradient shader spanning twice its size from a
 * start point.
 */
package com.quaroza.chart.legend

import android.graphics.LinearGradient
import android.graphics.Shader

class LinearGradientEle(shape: Shape, private val colors: IntArray, private val positions: FloatArray, val direction : Int = 1) : FormEle(shape, 0) {


    fun getShader(startX: Float, startY: Float): Shader {
        // Direction 0 runs horizontally; any other value runs vertically, from half a size above
        // startY to 1.5 sizes below it.
        return if (direction == 0) {
            //水平
            LinearGradient(startX, startY, startX + size * 2, startY, colors, positions, Shader.TileMode.CLAMP)
        } else {
            //竖直
            LinearGradient(startX, startY - size / 2, startX, startY + size * 2 - size / 2, colors, positions, Shader.TileMode.CLAMP)
        }
    }
}
