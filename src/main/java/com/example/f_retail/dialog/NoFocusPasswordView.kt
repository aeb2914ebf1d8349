/*
 * Draws a row of six PIN boxes from a character buffer that callers edit through the public
 * methods, and each edit invalidates so the row redraws. Filled boxes show a masked or plain
 * character. The box at the next entry position is outlined, and the boxes after it stay plain
 * grey.
 */
package com.example.f_retail.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import base.stock.tools.hardware.DensityUtil as DensityUtils

class NoFocusPasswordView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var showNumber: Boolean = false

    /**
     * putPassword stops appending once six characters are held, but the password setter accepts a
     * value of any length; onDraw only shows the first six.
     */
    private val passwordBuffer = java.lang.StringBuilder(6)
    private val paint = Paint().apply {
        color = Color.parseColor("#EBEBEB")
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
    }
    private val borderPaint = Paint().apply {
        color = Color.parseColor("#59B9A5")
        style = Paint.Style.STROKE
        flags = Paint.ANTI_ALIAS_FLAG
        setShadowLayer(4f, 0f, 1f, Color.parseColor("#59B9A5"))
        strokeWidth = 2f
    }
    private val textPaint = Paint().apply {
        color = Color.BLACK
        style = Paint.Style.FILL
        flags = Paint.ANTI_ALIAS_FLAG
        textSize = DensityUtils.sp2px(context, 30f).toFloat()
        textAlign = Paint.Align.LEFT
    }

    /**
     * While this returns false, each filled box shows an asterisk instead of its character.
     */
    fun getShowNumber(): Boolean {
        return showNumber
    }

    var password: String
        get() = passwordBuffer.toString()
        set(value) {
            passwordBuffer.clear()
            passwordBuffer.append(value)
            invalidate()
        }

    fun putPassword(input: String) {
        // The length check runs before the append, so a single call with a multi-character input
        // can still push the buffer past six.
        if (passwordBuffer.length >= 6) return
        passwordBuffer.append(input)
        invalidate()
    }

    fun removeLastPassword() {
        if (passwordBuffer.isEmpty()) return
        passwordBuffer.deleteCharAt(passwordBuffer.length - 1)
        invalidate()
    }

    fun resetPassword() {
        passwordBuffer.clear()
        // Also re-enables the view, since PinDialog disables it once six digits are in.
        isEnabled = true
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cget = height.toFloat() - 2
        // Splits the width into six boxes with five 10 dp gaps and a few pixels of margin: at
        // width 600 px and 2 px per dp, cube = (600 - 100 - 6) / 6 ≈ 82.3, and the last box ends
        // near 596 px.
        val cube =
            (width - DensityUtils.dp2px(context, 50f).toFloat() - 6f) / 6
        for (i in 0 until 6) {
            val rectLeft = 2f + i * cube + i * DensityUtils.dp2px(context, 10f)
            // Boxes below the buffer length are filled; the box at exactly that index gets the
            // border paint and marks where the next digit goes.
            if (passwordBuffer.length > i) {
                canvas.drawRoundRect(
                    rectLeft,
                    3f,
                    rectLeft + cube,
                    cget.toFloat(),
                    DensityUtils.dp2px(context, 6f).toFloat(),
                    DensityUtils.dp2px(context, 6f).toFloat(),
                    paint
                )
                val textWidth =
                    if (getShowNumber()) {
                        textPaint.measureText(passwordBuffer[i].toString())
                    } else {
                        textPaint.measureText("*")
                    }
                val fontMetrics = textPaint.fontMetrics
                val textHeight = fontMetrics.descent - fontMetrics.ascent
                val textX = rectLeft.toFloat() + (cube - textWidth) / 2
                // Centres the text horizontally in its box and places it vertically from the font
                // metrics, subtracting top to turn the box position into a baseline.
                val textY = 3f + (cget - textHeight) / 2 - fontMetrics.top
                if (getShowNumber()) {
                    canvas.drawText(passwordBuffer[i].toString(), textX, textY, textPaint)
                } else {
                    canvas.drawText("*", textX, textY, textPaint)
                }
            } else {
                if (passwordBuffer.length == i) {
                    canvas.drawRoundRect(
                        rectLeft,
                        3f,
                        rectLeft + cube,
                        cget.toFloat(),
                        DensityUtils.dp2px(context, 6f).toFloat(),
                        DensityUtils.dp2px(context, 6f).toFloat(),
                        borderPaint
                    )
                } else {
                    canvas.drawRoundRect(
                        rectLeft,
                        3f,
                        rectLeft + cube,
                        cget.toFloat(),
                        DensityUtils.dp2px(context, 6f).toFloat(),
                        DensityUtils.dp2px(context, 6f).toFloat(),
                        paint
                    )
                }
            }
        }
    }
}
