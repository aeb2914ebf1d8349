/*
 * Declares the conversions between chart values and screen positions that drawing code uses, along
 * with the content rectangle and the x pixel bounds. EMPTY_IMPLEMENT is a placeholder whose every
 * getter and method throws RuntimeException("EMPTY_IMPLEMENT"). It can be held before a working
 * transformer is available, but it must not be called.
 */
package com.quaroza.chart.interfaces

import android.graphics.RectF

import com.quaroza.chart.utils.PointF

interface ITransformer {

    val chartContent: RectF

    val startXPixelPos: Float

    val endXPixelPos: Float

    fun value2PixelX(xVal: Float): Float

    fun value2PixelY(yVal: Float): Float

    fun value2PosX(xVal: Float): Float

    fun value2PosY(yVal: Float): Float

    fun value2PosXY(pts: FloatArray)

    fun mapRect(rect: RectF)

    fun pos2ValueXY(pts: FloatArray): PointF

    companion object {
        /**
         * JvmField lets Java callers read ITransformer.EMPTY_IMPLEMENT as a static field rather
         * than going through Companion.
         */
        @JvmField
        val EMPTY_IMPLEMENT: ITransformer = object : ITransformer {
            override val chartContent: RectF
                get() = throw RuntimeException("EMPTY_IMPLEMENT")
            override val startXPixelPos: Float
                get() = throw RuntimeException("EMPTY_IMPLEMENT")
            override val endXPixelPos: Float
                get() = throw RuntimeException("EMPTY_IMPLEMENT")

            override fun value2PixelX(xVal: Float): Float = throw RuntimeException("EMPTY_IMPLEMENT")
            override fun value2PixelY(yVal: Float): Float = throw RuntimeException("EMPTY_IMPLEMENT")
            override fun value2PosX(xVal: Float): Float = throw RuntimeException("EMPTY_IMPLEMENT")
            override fun value2PosY(yVal: Float): Float = throw RuntimeException("EMPTY_IMPLEMENT")
            override fun value2PosXY(pts: FloatArray): Unit = throw RuntimeException("EMPTY_IMPLEMENT")
            override fun mapRect(rect: RectF): Unit = throw RuntimeException("EMPTY_IMPLEMENT")
            override fun pos2ValueXY(pts: FloatArray): PointF = throw RuntimeException("EMPTY_IMPLEMENT")
        }
    }
}
