/*
 * Draws a small icon with two horizontal arrows inside a rounded border: the upper arrow points
 * right and the lower one points left. startPlay runs a single 700 ms ValueAnimator that writes
 * its progress into mOffsetPercent and redraws, and onDraw turns that progress into horizontal
 * offsets that slide the arrows out through opposite edges and back to rest. onSizeChanged sets
 * the border rectangle that onDraw strokes. startPlay does nothing while the hosting Activity is
 * finishing.
 */
package com.quaroza.stock.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import base.stock.tools.ColorUtil
import base.stock.tools.unwrapTigerContext

import com.quaroza.stock.interfaces.SimpleAnimatorListener

import kotlin.math.min

/**
 * 开关
 */
class ArrowToggleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var mAnimator: ValueAnimator? = null
    /**
     * Animation progress from 0 to 1, where 0 is the resting layout; the end listener sets it back
     * to 0 after every pass.
     */
    private var mOffsetPercent: Float = 0F
    private val defaultSize: Int
    private val radius: Float
    private val color: Int
    private val colorBorder: Int
    private val strokeWidth: Float
    private val paint: Paint  = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rectF = RectF(0f, 0f, 0f, 0f)

    init {
        val density = context.resources.displayMetrics.density
        // 16dp rounded to the nearest pixel, used when the parent leaves a dimension unconstrained
        // and as the cap under AT_MOST.
        defaultSize = (16 * density + 0.5F).toInt()
        radius = 4 * density
        strokeWidth = 1 * density
        color = ColorUtil.getAlphaColor(1.0F, 0x447EFF)
        colorBorder = ColorUtil.getAlphaColor(0.5F, color)
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getSize(defaultSize, widthMeasureSpec), getSize(defaultSize, heightMeasureSpec))
    }

    /**
     * EXACTLY takes the spec size, AT_MOST takes the smaller of the default and the spec (a 48 px
     * default under AT_MOST 40 gives 40), and any other mode takes the default.
     */
    private fun getSize(size: Int, measureSpec: Int): Int {
        val mode = View.MeasureSpec.getMode(measureSpec)
        val size2 = View.MeasureSpec.getSize(measureSpec)
        return when (mode) {
            View.MeasureSpec.UNSPECIFIED -> {
                size
            }
            View.MeasureSpec.AT_MOST -> {
                min(size, size2)
            }
            View.MeasureSpec.EXACTLY -> {
                size2
            }
            else -> {
                size
            }
        }
    }

    fun startPlay() {
        if (isContextFinishing) return
        // Cancelling a running animator also fires its end callback, which resets the offset to 0
        // before the new pass starts.
        stopPlay()
        val animator = ValueAnimator.ofFloat(0F, 1F)
        animator.duration = 700
        animator.addUpdateListener {
            mOffsetPercent = it.animatedValue as Float
            invalidate()
        }
        animator.addListener(object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                mOffsetPercent = 0F
                invalidate()
            }
        })
        animator.start()
        mAnimator = animator
    }

    private fun stopPlay() {
        mAnimator?.cancel()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The stroke is centred on the path, so insetting by half its width keeps the whole border
        // inside the view bounds.
        val transitionOffset = strokeWidth / 2
        rectF.set(transitionOffset, transitionOffset, w - transitionOffset, h - transitionOffset)
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = color
        // For a 32 px square view: x1 = 10 is the resting left end, x2 = 12 is the shaft length,
        // and x3 = 4 and y2 = 5 size the arrowheads. The upper and lower rows sit at y = 13 and y
        // = 19.
        val x1 = measuredWidth * 0.3125F
        val y1 = measuredHeight * 0.40625F
        val x2 = measuredWidth - 2 * x1
        val x3 = measuredWidth * 0.125F
        val y2 = measuredHeight * 0.15625F
        val offset1: Float
        val offset2: Float
        // In the first half, the upper arrow moves right until it passes the right edge, and the
        // lower arrow moves left until its tip passes the left edge. In the second half, each
        // arrow restarts just outside the opposite edge and returns, so at progress 1 offset1 =
        // -x2 + (w - x1) = x1 again. In the 32 px example, progress 0.25 gives offset1 = 21 and
        // offset2 = 11.
        if (mOffsetPercent <= 0.5f) {
            offset1 = (measuredWidth - x1) * mOffsetPercent * 2 + x1
            offset2 = measuredWidth - x1 - (measuredWidth - x1) * mOffsetPercent * 2
        } else {
            offset1 = -x2 + (measuredWidth - x1) * (mOffsetPercent * 2 - 1)
            offset2 = measuredWidth + x2 - (measuredWidth - x1) * (mOffsetPercent * 2 - 1)
        }
        val y2_h = measuredHeight - y1
        canvas.drawLine(offset1, y1, offset1 + x2, y1, paint)
        canvas.drawLine(offset1 + x2, y1, offset1 + x2 - x3, y1 - y2, paint)
        canvas.drawLine(offset2, y2_h, offset2 - x2, y2_h, paint)
        canvas.drawLine(offset2 - x2, y2_h, offset2 - x2 + x3, y2_h + y2, paint)
        paint.color = colorBorder
        canvas.drawRoundRect(rectF, radius, radius, paint)
    }

    /**
     * Walks the ContextWrapper chain, passing each context through unwrapTigerContext, until an
     * Activity is found. It returns true only if an Activity is found and it is finishing, so a
     * view with no Activity in its chain still animates.
     */
    private val isContextFinishing: Boolean
        get() {
            var currentContext: Context? = unwrapTigerContext(context)
            var activity: Activity? = null
            while (currentContext != null) {
                if (Activity::class.java.isAssignableFrom(currentContext.javaClass)) {
                    activity = currentContext as Activity
                    break
                }
                val baseContext = (currentContext as? ContextWrapper)?.baseContext ?: break
                currentContext = unwrapTigerContext(baseContext)
            }
            return activity?.isFinishing == true
        }
}
