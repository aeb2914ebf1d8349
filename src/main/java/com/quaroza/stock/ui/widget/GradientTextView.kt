package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

import base.stock.tools.ResourceUtil

/**
 * A text that, while selected, is drawn in a left-to-right gradient from its text color to the
 * theme's accent color.
 */
open class GradientTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        paint.shader = if (isSelected && width > 0) {
            LinearGradient(0f, 0f, width.toFloat(), 0f, currentTextColor,
                    ResourceUtil.getColorFromTheme(context, android.R.attr.colorAccent), Shader.TileMode.CLAMP)
        } else {
            null
        }
        super.onDraw(canvas)
    }
}
