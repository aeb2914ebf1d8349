/*
 * Draws a horizontal single-choice selector: a row of equal-width text slots with a rounded
 * highlight block behind the selected slot, plus optional suffix text, red dots and dividers per
 * slot. setData fills the title and suffix lists, onMeasure sizes every slot to the widest title,
 * and onDraw splits the actual width evenly among the slots. Every selection change goes through
 * setSelectedPos, which updates selectedPos and notifies the listener. It then animates
 * xPositionDiff back to 0; xPositionDiff is the offset, in slots, between where the block is drawn
 * and selectedPos. Touch input either taps another slot (animated) or drags the block from the
 * selected slot (snaps on release).
 */
package com.quaroza.stock.ui.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

import kotlin.math.roundToInt
import kotlin.ranges.coerceIn

class SingleChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    /**
     * Called before any slide animation starts, so selectedPos already holds pos while the block
     * may still be moving.
     */
    interface OnChoiceChangedListener {

        /**
         * 系统自动重选的时候，第二个参数为false，其他通过用户交互反馈的均为true
         */
        fun onChoiceChanged(pos: Int, byUser: Boolean)

    }

    private val tabs = ArrayList<String>()
    /**
     * May be shorter than tabs; slots without an entry are measured and drawn with no suffix.
     */
    private val tabsSuffix = ArrayList<String>()
    /**
     * X of the ACTION_DOWN that started a drag; every ACTION_MOVE measures the finger's
     * displacement from it.
     */
    private var prevX = 0f
    private var isDragging = false
    private var slideAnimator: ValueAnimator? = null
    private var selectedPos = 0
    /**
     * The block is drawn at (selectedPos - xPositionDiff) slots. Example: switching from 1 to 3
     * sets 2, so the block starts at slot 1 and reaches slot 3 as the value animates to 0.
     */
    private var xPositionDiff = 0f
    private var customWidth: Float = 0f

    /**
     * Only the first setData applies its initPos and fires the listener; later calls keep
     * selectedPos even if the new list is shorter.
     */
    private var initialized = false

    var itemPadding: Int = DensityUtil.dp2px(10f)
        set(itemPadding) {
            field = itemPadding
        }

    private var verticalPadding: Int = DensityUtil.dp2px(10f)
    private val rectPadding = DensityUtil.dp2px(2f).toFloat()
    private val dividerMargin = DensityUtil.dp2px(8f).toFloat()

    /**
     * Corner radius of the highlight block.
     */
    private val fifteenDp = DensityUtil.dp2px(6f).toFloat()

    private var slideRect = RectF()
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val redDotPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val textColorSelected: Int
    private var textColorDefault: Int
    private val textColorSuffixSelected: Int
    private var textColorSuffixDefault: Int
    /**
     * Used for measuring, and as the starting draw size unless isAutoTextSize is set.
     */
    private var maxTextSize: Float = 0f
    /**
     * A set, so marking an index twice has no extra effect; indices outside tabs are kept but
     * never drawn.
     */
    private val redDotIndex = HashSet<Int>()

    private var slideRectPaint = PaintFactory.createPaint(context, 10f, ResourceUtil.getColorFromTheme(context,R.attr.colorA1))
    private var dividerPaint =
            PaintFactory.createPaint(context, 10F, ResourceUtil.getColorFromTheme(context, R.attr.bgSingleChoiceSlideDivider))

    var onChoiceChangedListener: OnChoiceChangedListener? = null
        set(onChoiceChangedListener) {
            field = onChoiceChangedListener
        }

    /**
     * When true, drawing uses a fixed 13sp and skips the shrink loop, while onMeasure still uses
     * maxTextSize.
     */
    private var isAutoTextSize = false

    val childCount: Int
        get() = tabs.size

    val data: List<String>
        get() = tabs

    val dataSize: Int
        get() = tabs.size

    fun setCustomWidth(customWidth: Float) {
        this.customWidth = customWidth
        invalidate()
    }

    init {
        textColorSelected =
                ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
        textColorDefault = ResourceUtil.getColorFromTheme(context, R.attr.colorB2)
        textColorSuffixSelected = ResourceUtil.getColorFromTheme(context, R.attr.colorB30)
        textColorSuffixDefault = ResourceUtil.getColorFromTheme(context, R.attr.colorB3)

        maxTextSize = ResourceUtil.getDimenPixelSize(R.dimen.text_size_single_choice).toFloat()

        // Padding and flags are read before setData below, so the first measure pass already uses
        // them.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SingleChoiceView, defStyleAttr, 0)
        var resourceId = typedArray.getResourceId(R.styleable.SingleChoiceView_titleList, 0)

        itemPadding = typedArray.getDimension(
                R.styleable.SingleChoiceView_tt_sdk_titlePadding,
                DensityUtil.dp2px(10f).toFloat()).toInt()

        isAutoTextSize = typedArray.getBoolean(R.styleable.SingleChoiceView_isAutoTextSize, false)

        typedArray.recycle()
        // A titleList from XML counts as the first setData, so it selects slot 0 and a later
        // setData's initPos is ignored.
        if (resourceId != 0) {
            val titles = resources.getStringArray(resourceId)
            setData(titles.toList())
        }
        setBackgroundResource(ResourceUtil.getDrawableResId(context, R.attr.bgSingleChoiceBg))

        redDotPaint.style = Paint.Style.FILL
        redDotPaint.color = ResourceUtil.getColor(R.color.red_ff41)
    }

    fun setMaxTextSize(textSizePx: Float) {
        this.maxTextSize = textSizePx
        requestLayout()
    }

    @JvmOverloads
    fun setSelectedPos(pos: Int, withAnimate: Boolean = true, byUser: Boolean = false) {
        // Must be computed before selectedPos is overwritten. Without animation it is reset to 0
        // so the block jumps straight to pos. pos is not range-checked.
        xPositionDiff = (pos - selectedPos).toFloat()
        selectedPos = pos
        onChoiceChangedListener?.onChoiceChanged(pos, byUser)
        if (withAnimate) {
            startAnimate()
        } else {
            xPositionDiff = 0f
            postInvalidate()
        }
    }

    fun getSelectedPos(): Int {
        return selectedPos
    }

    fun markRedDotIndex(index: Int) {
        redDotIndex.add(index)
        postInvalidate()
    }

    fun removeRedDotIndex(index: Int) {
        redDotIndex.remove(index)
        postInvalidate()
    }

    fun setData(data: List<String>) {
        setData(data, 0)
    }

    fun setData(data: List<String>, initPos: Int = 0) {
        setData(data, emptyList(), initPos)
    }

    /**
     * Throws on an empty list; each later call replaces titles and suffixes and remeasures.
     */
    fun setData(data: List<String>, tabsSuffix: List<String>, initPos: Int = 0) {
        if (data.isEmpty()) {
            throw IllegalArgumentException("设置的item数量必须大于1")
        }

        tabs.clearAndAddAll(data)
        this.tabsSuffix.clearAndAddAll(tabsSuffix)

        if (!initialized) {
            // init default selected item;
            initialized = true
            initReselect(initPos)
        }

        requestLayout()
        invalidate()
    }

    /**
     * Slot width is the widest title+suffix at maxTextSize plus padding on both sides. Example:
     * widths 20 and 50 px with padding 10 give 70 px slots and 140 px content width. Height is
     * maxTextSize plus vertical padding above and below.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        textPaint.textSize = maxTextSize
        val itemWidth = tabs.foldIndexed(0) { index, oldMax, title ->
            val showTitle = if (tabsSuffix.size > index) "$title${tabsSuffix[index]}" else title
            textPaint.measureText(showTitle).roundToInt().coerceAtLeast(oldMax)
        } + itemPadding * 2
        val width = getSpecSize((itemWidth * tabs.size), widthMeasureSpec)
        val height = getSpecSize((maxTextSize + verticalPadding * 2).roundToInt(), heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Standard MeasureSpec resolution; an unknown mode falls back to the content size.
     */
    private fun getSpecSize(contentSize: Int, measureSpec: Int): Int {
        val specSize = MeasureSpec.getSize(measureSpec)
        when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.UNSPECIFIED -> return contentSize
            MeasureSpec.AT_MOST -> return Math.min(specSize, contentSize)
            MeasureSpec.EXACTLY -> return specSize
        }
        return contentSize
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas == null || tabs.size <= 0) {
            return
        }
        // Derived from the laid-out width, so slots may differ from the measured content width.
        val itemWidth = width.toFloat() / tabs.size
        val itemCount = tabs.size

        if (selectedPos in 0 until itemCount) {
            // 绘制滑动块
            val rectLeft = (selectedPos - xPositionDiff) * itemWidth + rectPadding

            // 限制滑动块范围, 保证移动到边缘时, 滑动块不会挤出View边界
            slideRect.set(
                    rectLeft.coerceIn(rectPadding, width - itemWidth + rectPadding),
                    rectPadding,
                    ((selectedPos + 1 - xPositionDiff) * itemWidth - rectPadding).coerceIn(
                            itemWidth - rectPadding,
                            width - rectPadding),
                    height - rectPadding)

            canvas.drawRoundRect(slideRect, fifteenDp, fifteenDp, slideRectPaint)
        }


        for (pos in tabs.indices) {
            textPaint.color = if (pos == selectedPos) textColorSelected else textColorDefault
            textPaint.typeface =
                    if (pos == selectedPos) ResourceUtil.getMediumFont(context) else ResourceUtil.getDefaultFont(
                            context)
            textPaint.textSize =
                    if (isAutoTextSize) DensityUtil.sp2px(context, 13f).toFloat() else maxTextSize
            val suffixText = if (pos < tabsSuffix.size) tabsSuffix[pos] else ""
            // 文字超出item宽度时逐步缩小字号
            if (!isAutoTextSize) {
                while (textPaint.measureText(tabs[pos] + suffixText) > itemWidth - itemPadding * 2) {
                    val newTextSize = textPaint.textSize - 1
                    textPaint.textSize = newTextSize
                    if (newTextSize <= 1) {
                        break
                    }
                }
            }
            val offset = textPaint.measureText(tabs[pos] + suffixText)
            val itemLeft = itemWidth * pos
            // Centers title and suffix together horizontally; the baseline height/2 + textSize/3
            // roughly centers the glyphs vertically.
            val tabItemOffset = (itemWidth - offset) / 2 + itemLeft
            canvas.drawText(tabs[pos], tabItemOffset, height / 2f + textPaint.textSize / 3,
                    textPaint)
            val mainOffset = textPaint.measureText(tabs[pos])
            if (suffixText.isNotBlank()) {
                textPaint.color =
                        if (pos == selectedPos) textColorSuffixSelected else textColorSuffixDefault
                // The suffix starts right after the title, at the same possibly shrunk size but in
                // the suffix color.
                canvas.drawText(suffixText, tabItemOffset + mainOffset,
                        height / 2f + textPaint.textSize / 3,
                        textPaint)
            }

            if (redDotIndex.contains(pos)) {
                // Dot of radius 2dp near the slot's top-right corner, placed half of (padding +
                // rectPadding) in from the right edge and down from the top.
                canvas.drawCircle(itemWidth * (pos + 1) - (itemPadding + rectPadding) / 2,
                        (verticalPadding + rectPadding) / 2, DensityUtil.dp2px(2f).toFloat(), redDotPaint)
            }

            // Dividers sit on the left edge of slots 1 to n-1, skipping the selected slot's two
            // edges so no line crosses the block. They follow selectedPos, not the block's
            // animated position.
            if (pos in 1 until tabs.size && pos != selectedPos + 1 && pos != selectedPos) {
                canvas.drawLine(itemLeft, dividerMargin, itemLeft,
                        measuredHeight - dividerMargin, dividerPaint)
            }
        }
    }

    fun isSelectPos(pos: Int): Boolean {
        return selectedPos == pos
    }

    /**
     * Redraws and renotifies the current position with byUser=false, without changing the
     * selection.
     */
    fun reselect() {
        postInvalidate()
        onChoiceChangedListener?.onChoiceChanged(selectedPos, false)
    }

    fun getSelectItem(): String {
        return if (selectedPos in 0 until tabs.size) tabs[selectedPos] else ""
    }

    /**
     * Sets the position without range check and without touching xPositionDiff.
     */
    fun initReselect(defaultSelect: Int) {
        selectedPos = defaultSelect
        reselect()
    }

    /**
     * Consumes the whole gesture while enabled and non-empty; otherwise returns false and receives
     * no further events.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        if (tabs.size <= 0) {
            return false
        }
        val itemWidth = width.toFloat() / tabs.size
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // A drag starts only on the selected slot; the parent is asked not to intercept so
                // it cannot take over the horizontal movement.
                if (selectedPos * itemWidth <= ev.x && ev.x <= itemWidth * (selectedPos + 1)) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    isDragging = true
                    prevX = ev.x
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // X is clamped into the view before dividing, so a release outside maps to the
                // first or last slot. Example: width 300, 3 slots, x=250 gives 2.
                val newIndex = (ev.x.coerceIn(rectPadding, width - rectPadding) / itemWidth).toInt()
                if (isDragging) {
                    // After a drag, the offset is cleared first and the selection is set without
                    // animation, so the block snaps into place; a tap animates instead.
                    xPositionDiff = 0f
                    invalidate()
                    if (newIndex != selectedPos) {
                        setSelectedPos(newIndex, false, true)
                    }
                } else {
                    if (newIndex != selectedPos) {
                        setSelectedPos(newIndex, true, true)
                    }
                }

                isDragging = false
                parent.requestDisallowInterceptTouchEvent(false)

            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    // change xPositionDiff
                    xPositionDiff = -(ev.x.coerceIn(rectPadding,
                            width - rectPadding) - prevX) / itemWidth
                    invalidate()
                }
            }
        }
        return true
    }

    private fun startAnimate() {
        // Cancels a running slide so two animators never write xPositionDiff. The new one starts
        // from the current offset, so an interrupted slide continues smoothly over 300 ms.
        slideAnimator?.cancel()
        val animator: ValueAnimator = ObjectAnimator.ofFloat(xPositionDiff, 0f)
        animator.duration = 300
        animator.addUpdateListener { animation ->
            xPositionDiff = animation.animatedValue as Float
            invalidate()
        }
        slideAnimator = animator
        animator.start()
    }
}
