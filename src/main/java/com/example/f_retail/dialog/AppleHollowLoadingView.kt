/*
 * Draws an eight-petal spinner whose rounded petals fade in and out in turn, driven by a frame
 * callback that reposts itself. Attaching to a window starts the loop and detaching cancels it.
 * Each run advances a shared progress value and invalidates, and onDraw turns that progress into a
 * per-petal alpha. The measured size comes from loadingSize in dp, while petal geometry is derived
 * from the laid-out width and height at draw time.
 */
package com.example.f_retail.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import base.stock.tools.hardware.DensityUtil as DensityUtils
import kotlin.math.PI
import kotlin.math.sin

class AppleHollowLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 可配置参数（dp为单位）
    var loadingSize: Float = 40f // 组件大小
    /**
     * Only its RGB channels are used; onDraw replaces its alpha for each petal.
     */
    var baseColor: Int = Color.GRAY // 花瓣颜色

    // 布局参数
    private val petalCount = 8
    /**
     * Petal geometry scales with the view size. Each petal spans from one eighth to one half of
     * the smaller side from the centre.
     */
    private val outerRadius get() = minOf(width, height) / 4f
    private val innerGapRatio = 0.5f
    private val innerRadius get() = outerRadius * innerGapRatio
    private val petalW get() = outerRadius * 0.5f
    private val petalLength get() = outerRadius * 1.5f
    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }
    // 动画参数
    private var animProgress = 0f // 动画进度
    private val animDuration = 1000L // 动画周期（毫秒）
    private val animator = object : Runnable {
        override fun run() {
            // Each run adds 16 / 1000 = 0.016, so one cycle takes about 63 runs; the cycle lasts
            // one second only when frames arrive about 16 ms apart.
            animProgress += 16f / animDuration.toFloat() // 每帧进度增量
            if (animProgress > 1f) {
                animProgress -= 1f // 循环动画
            }
            invalidate()
            ViewCompat.postOnAnimation(this@AppleHollowLoadingView, this)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewCompat.postOnAnimation(this, animator)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(animator)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = DensityUtils.dp2px(context, loadingSize)
        // Both measure specs are ignored, so the view stays square at loadingSize dp whatever its
        // parent offers.
        setMeasuredDimension(size, size)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // 定义花瓣形状（圆角矩形）
        val petalRect = RectF(
            -petalW / 2f, -petalLength - innerRadius, petalW / 2f, -innerRadius
        )
        // 绘制每个花瓣
        for (i in 0 until petalCount) {
            val angle = (i * 2 * PI.toFloat() / petalCount) // 每个花瓣的旋转角度
            // 正弦波透明度（0.2~1.0，错开一个花瓣）
            var p = animProgress - i.toFloat() / petalCount
            if (p < 0) p += 1f
            // The result peaks at 0.6 when p is 0.25 and is held at 0.2 for the half of the cycle
            // where the sine is negative.
            val alpha =
                (0.2f + 0.4f * sin(p * 2 * PI.toFloat())).coerceIn(0.2f, 1.0f) // 透明度范围
            paint.color = Color.argb(
                (alpha * 255).toInt(),
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor)
            )
            // Save and restore keep each petal's translate and rotate from stacking onto the next
            // one, so petal i is turned by i * 45 degrees around the centre.
            canvas.save()
            canvas.translate(cx, cy)
            canvas.rotate(Math.toDegrees(angle.toDouble()).toFloat())
            canvas.drawRoundRect(petalRect, petalW / 2f, petalW / 2f, paint)
            canvas.restore()
        }
    }

    // 外部配置方法
    fun setLoadingConfig(size: Float, color: Int) {
        loadingSize = size
        baseColor = color
        requestLayout()
        invalidate()
    }
}
