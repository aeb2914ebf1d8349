/*
 * Keeps count, fixedNum and current. dots() picks fixedNum when it is positive, else count, and
 * onMeasure and onDraw both size the row from that number. onPageSelected runs at setViewPager and
 * on each page the listener reports, and folds the position into the dot range.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil

/**
 * A row of dots under a ViewPager, one a page, the current one highlighted. The number of dots
 * is the adapter's count unless setNum gives the number of distinct pages (for a looping pager).
 */
open class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = DensityUtil.dp2px(3f).toFloat()
    private val gap = DensityUtil.dp2px(6f).toFloat()
    private val selectedColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
    private val normalColor = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorTertiary)
    /**
     * count is protected so the ViewPager2 subclass can set it from its own adapter.
     */
    protected var count = 0
    protected var current = 0
    private var fixedNum = 0
    private var pager: ViewPager? = null
    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            this@ViewPagerIndicator.onPageSelected(position)
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        count = viewPager.adapter?.count ?: 0
        onPageSelected(viewPager.currentItem)
        // Detaching from the previous pager means only the latest pager moves the highlight.
        pager?.removeOnPageChangeListener(pageChangeListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageChangeListener)
        requestLayout()
    }

    fun setNum(num: Int) {
        fixedNum = num
        requestLayout()
        invalidate()
    }

    protected fun onPageSelected(position: Int) {
        val dots = dots()
        // Example: setNum(3) on a looping pager at position 7 highlights dot 1. With no dots,
        // current is 0.
        current = if (dots > 0) position % dots else 0
        invalidate()
    }

    private fun dots() = if (fixedNum > 0) fixedNum else count

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = dots()
        // The width is dots × 2r plus gaps between neighbours. With r 3dp and gap 6dp, 4 dots need
        // 24dp + 18dp = 42dp, in pixels, plus padding.
        val width = if (dots > 0) (dots * 2 * radius + (dots - 1) * gap).toInt() else 0
        setMeasuredDimension(resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize((2 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val dots = dots()
        if (dots <= 0) return
        // The row is centred in the view. The first centre sits at (width − total) / 2 + r, and
        // each next centre is 2r + gap further along.
        val total = dots * 2 * radius + (dots - 1) * gap
        var x = (width - total) / 2 + radius
        val y = height / 2f
        for (i in 0 until dots) {
            paint.color = if (i == current) selectedColor else normalColor
            canvas.drawCircle(x, y, radius, paint)
            x += 2 * radius + gap
        }
    }
}
