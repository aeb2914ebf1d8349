/*
 * Draws a single row of equally wide tab segments from a list of titles, using one background
 * drawable and text colour for the selected segment and another for the rest, plus optional red
 * dots. A tap on another segment selects it with an animation. A press on the selected segment
 * starts a drag, and on release the segment under the finger is selected without animation. Every
 * selection change goes through setSelectedPos or reselect, which call
 * OnChoiceChangedListener.onChoiceChanged. The first setData call, from the titleList attribute or
 * from code, selects index 0 and notifies the listener.
 */
package com.quaroza.stock.ui.widget

import android.annotation.SuppressLint
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import base.stock.tools.PaintFactory
import base.stock.tools.ResourceUtil
import base.stock.tools.data.clearAndAddAll
import base.stock.tools.hardware.DensityUtil
import com.quaroza.common.ui.R
import kotlin.math.min
import kotlin.math.roundToInt

class SingleChoiceView2@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    /**
     * Titles in display order; an index into this list is a segment position, as used by
     * selectedPos and redDotIndex.
     */
    private val tabs: MutableList<String> = mutableListOf()
    /**
     * setSelectedPos does not range-check this value, so it can lie outside tabs; getSelectItem
     * and onDraw tolerate that.
     */
    private var selectedPos: Int = 0
    /**
     * item title两侧的留白
     */
    var itemPadding: Int = DensityUtil.dp2px(10f)
    /**
     * 垂直padding
     */
    private var verticalPadding: Int = DensityUtil.dp2px(5f)
    /**
     * Only the first setData resets the selection to 0. Later calls keep selectedPos, even when
     * the new list is shorter.
     */
    private var initialized: Boolean = false
    /**
     * 背景矩形两侧的留白
     */
    private val rectPadding = 10f
    private val dividerMargin: Float = DensityUtil.dp2px(6f).toFloat()
    private val fifteenDp: Float = DensityUtil.dp2px(6f).toFloat()

    private var slideRect: RectF = RectF()

    /**
     * Selection offset measured in segments. setSelectedPos sets it to the position difference (0
     * to 2 gives 2), startAnimate runs it back to 0, and a drag sets it to the negative finger
     * travel.
     */
    private var xPositionDiff = 0f
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val redDotPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val textColorSelected: Int = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorPrimary)
    private val textColorDefault: Int = ResourceUtil.getColorFromTheme(context, android.R.attr.textColorSecondary)
    /**
     * 最大字体大小
     */
    private val maxTextSize: Float = ResourceUtil.getDimenPixelSize(R.dimen.text_size_single_choice).toFloat()

    private val bgSelectedDrawable = ResourceUtil.getDrawable(context, R.drawable.bg_item_single_choice_view_selected)
    private val bgUnSelectedDrawable = ResourceUtil.getDrawable(context, R.drawable.bg_item_single_choice_view_unselected)

    /**
     * A set, so marking the same index twice has no extra effect.
     */
    private val redDotIndex = hashSetOf<Int>()


    private var isDragging = false
    private var prevX = 0f
    private var slideAnimator: ValueAnimator? = null
    private var slideRectPaint =
            PaintFactory.createPaint(context, 10f, ResourceUtil.getColorFromTheme(context, R.attr.bgSingleChoiceSlideRect))
    private var dividerPaint =
            PaintFactory.createPaint(context, 10f, ResourceUtil.getColorFromTheme(context, R.attr.bgSingleChoiceSlideDivider))
    var onChoiceChangedListener: OnChoiceChangedListener? = null

    private var customWidth = 0f

    val childCount: Int
        get() = tabs.size

    /**
     * 是否启用自动字体大小设置，默认为否
     */
    private var isAutoTextSize: Boolean = false

    init {
        val a = getContext().obtainStyledAttributes(attrs, R.styleable.SingleChoiceView,
                defStyleAttr, 0)
        val arrayResId = a.getResourceId(R.styleable.SingleChoiceView_titleList, 0)
        // The dimension is truncated to whole pixels, with 10dp as the fallback.
        itemPadding = a.getDimension(R.styleable.SingleChoiceView_tt_sdk_titlePadding, DensityUtil.dp2px(10f).toFloat()).toInt()
        isAutoTextSize = a.getBoolean(R.styleable.SingleChoiceView_isAutoTextSize, false)
        a.recycle()
        // A resource id of 0 means titleList was not given; the view then stays empty and
        // uninitialized until setData is called.
        if (arrayResId != 0) {
            setData(resources.getStringArray(arrayResId).toList())
        }

        textPaint.typeface = ResourceUtil.getDefaultFont(context)
        textPaint.textAlign = Paint.Align.CENTER
        redDotPaint.style = Paint.Style.FILL
        redDotPaint.color = ResourceUtil.getColor(R.color.red_ff41)
    }


    fun isSelectPos(pos: Int): Boolean{
        return selectedPos == pos
    }

    @JvmOverloads
    fun setSelectedPos(pos: Int, withAnimate: Boolean = true) {
        xPositionDiff = (pos - selectedPos).toFloat()
        selectedPos = pos
        val listener = onChoiceChangedListener
        listener?.onChoiceChanged(pos)
        if (withAnimate) startAnimate()
        else {
            xPositionDiff = 0f
            postInvalidate()
        }
    }

    fun getSelectedPos(): Int {
        return selectedPos
    }

    /**
     * 标记红点位置
     * @param  index 需要添加红点的Index
     */
    fun markRedDotIndex(index: Int) {
        redDotIndex.add(index)
        postInvalidate()
    }

    /**
     * 去除红点位置
     * @param  index 需要去除红点的Index
     */
    fun removeRedDotIndex(index: Int) {
        redDotIndex.remove(index)
        postInvalidate()
    }

    /**
     * An empty list throws, and the contents are replaced in place. requestLayout is needed
     * because the widest title, and so the desired width, may change.
     */
    fun setData(data: List<String>) {
        if (data.isEmpty()) {
            throw IllegalArgumentException("设置的item数量必须大于1")
        }
        tabs.clearAndAddAll(data)
        if (!initialized) {
            initialized = true
            initReselect(0)
        }
        requestLayout()
        invalidate()
    }

    fun getData(): List<String> {
        // Returns the backing list itself, so later setData calls change what the caller holds.
        return tabs
    }

    fun setCustomWidth(customWidth: Float) {
        this.customWidth = customWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width is sized for the widest title at maxTextSize. For example, titles measuring 48 and
        // 61.6px round to a maximum of 62; with itemPadding 10 that gives 82 per segment, and 246
        // for three tabs.
        textPaint.textSize = maxTextSize

        // 使用最长title的宽度
        val titleMaxWidth = tabs.fold(0) { acc, string ->
            Math.max(textPaint.measureText(string).roundToInt(), acc)
        } + itemPadding * 2

        val measuredWidth = getSpecSize(titleMaxWidth * tabs.size, widthMeasureSpec)
        val measuredHeight = getSpecSize((maxTextSize + verticalPadding * 2).roundToInt(), heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }




    /**
     * EXACTLY returns the parent size, AT_MOST caps the desired size at the parent size, and
     * UNSPECIFIED returns the desired size.
     */
    private fun getSpecSize(size: Int, measureSpec: Int): Int {
        val specMode = View.MeasureSpec.getMode(measureSpec)
        val specSize = View.MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            View.MeasureSpec.EXACTLY ->
                specSize
            View.MeasureSpec.AT_MOST ->
                min(specSize, size)
            else ->
                size
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (canvas != null && tabs.size > 0) {
            // Segments split the actual width evenly, whatever each title measures.
            val perWidth: Float = width.toFloat() / tabs.size

            tabs.forEachIndexed { position, s ->
                val left = position * perWidth + rectPadding
                val rightPosPos = (position + 1) * perWidth
                val right = rightPosPos - rectPadding

                val bg: Drawable = if (position == selectedPos) bgSelectedDrawable else bgUnSelectedDrawable
                bg.setBounds(left.toInt(), 0, right.toInt(), height)
                bg.draw(canvas)
                textPaint.color =
                        if (position == selectedPos) {
                            textColorSelected
                        } else {
                            textColorDefault
                        }
                // Auto mode always uses a fixed 13sp. Otherwise the size starts at maxTextSize and
                // drops 1px at a time until the title fits perWidth − 2 × itemPadding (80 − 20 =
                // 60px for example) or the size reaches 1.
                textPaint.textSize =  if (isAutoTextSize) DensityUtil.sp2px(context, 13f).toFloat() else maxTextSize
                if (!isAutoTextSize) {
                    // 文字超出可用宽度时逐步缩小字号
                    while (textPaint.measureText(tabs[position]) > perWidth - itemPadding * 2) {
                        textPaint.textSize -= 1
                        if (textPaint.textSize <= 1f) break
                    }
                }
                // CENTER alignment puts the text around the segment's midpoint. Adding a third of
                // the text size to half the height places the baseline near the vertical centre.
                canvas.drawText(tabs[position], (position + 0.5f) * perWidth, height / 2f + textPaint.textSize / 3, textPaint)

                if (redDotIndex.contains(position)) {
                    // The dot, with a 2dp radius, sits near the top-right corner. With itemPadding
                    // 20 and rectPadding 10, its centre is 15px left of the segment's right edge.
                    canvas.drawCircle(rightPosPos - (itemPadding + rectPadding) / 2, (verticalPadding + rectPadding) / 2, DensityUtil.dp2px(2f).toFloat(), redDotPaint)
                }
            }
        }
    }

    /**
     * Redraws and sends the current position again through onChoiceChanged, not onReselected.
     */
    fun reselect() {
        postInvalidate()
        val listener = onChoiceChangedListener
        listener?.onChoiceChanged(selectedPos)
    }

    fun getSelectItem(): String {
        // Returns an empty string instead of throwing when selectedPos is outside tabs.
        return if (selectedPos < 0 || selectedPos >= tabs.size) {
            ""
        } else {
            tabs[selectedPos]
        }
    }

    /**
     * 设置默认选中项
     */
    fun initReselect(defaultSelect: Int) {
        // Sets the position with no animation and notifies the listener through reselect.
        selectedPos = defaultSelect
        reselect()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when disabled or empty lets the event pass to the parent.
        if (!isEnabled) {
            return false
        }

        if (tabs.size <= 0) {
            return false
        }

        val perWidth = width.toFloat() / tabs.size
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Only a press inside the selected segment starts a drag and stops the parent from
                // intercepting. Other presses still return true, so the view receives the UP that
                // selects.
                val l = selectedPos * perWidth
                val r = (selectedPos + 1) * perWidth
                if (event.x in l..r) {
                    parent.requestDisallowInterceptTouchEvent(true)
                    isDragging = true
                    prevX = event.x
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    // With perWidth 100, a finger moved 150px right gives an offset of −1.5.
                    val newPos = event.x.coerceIn(rectPadding, width - rectPadding)
                    xPositionDiff = -(newPos - prevX) / perWidth
                    invalidate()
                }
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // ACTION_CANCEL is handled like ACTION_UP. Clamping to width − rectPadding keeps
                // the index below tabs.size: with width 300 and three tabs, x 299 clamps to 290,
                // giving index 2.
                val newSelectPos = (event.x.coerceIn(rectPadding, width - rectPadding) / perWidth).toInt()
                // After a drag the finger already marks the target, so the change is applied
                // without animation; a tap animates.
                if (isDragging) {
                    xPositionDiff = 0f
                    invalidate()
                    if (newSelectPos != selectedPos) {
                        setSelectedPos(newSelectPos, false)
                    }
                } else if (newSelectPos != selectedPos) {
                    setSelectedPos(newSelectPos)
                }
                isDragging = false
                // Ends the interception block set on ACTION_DOWN.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return true
    }

    private fun startAnimate() {
        // Cancelling the previous animator leaves only one animator writing xPositionDiff.
        slideAnimator?.cancel()
        // Without a target this runs as a plain value animator, moving xPositionDiff from its
        // current value to 0 over 300ms and invalidating on every frame.
        val animator = ObjectAnimator.ofFloat(xPositionDiff, 0F)
        animator.duration = 300.toLong()
        animator.addUpdateListener { animation ->
            xPositionDiff = animation.animatedValue as Float
            invalidate()
        }
        slideAnimator = animator
        animator.start()
    }

    interface OnChoiceChangedListener {
        fun onChoiceChanged(pos: Int)

        /**
         * Has an empty default body, so implementers need only onChoiceChanged.
         */
        fun onReselected(pos: Int) {}
    }

}
