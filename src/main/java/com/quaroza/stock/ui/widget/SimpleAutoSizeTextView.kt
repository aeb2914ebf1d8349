/*
 * Draws a single string with drawText, choosing the largest text size between a minimum and a
 * maximum that fits the space the parent offers. The text and size setters store values in a
 * TextSpec and request layout. onMeasure compares that spec with a copy saved at the last fit and
 * runs the fitting again only when text, size range or measure specs changed. It then sizes the
 * view from textBounds plus padding, and onDraw paints with the colour chosen for the current
 * drawable state.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import kotlin.math.abs

/**
 * see [android.widget.TextView]
 */
class SimpleAutoSizeTextView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle) {
    // Shared paint: its size is set in onMeasure, its colour in onDraw, and its typeface and
    // alignment in init.
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    // Until a colour is set, every state resolves to 0.
    private var mTextColor: ColorStateList = ColorStateList.valueOf(0)
    // Colour resolved from mTextColor for the current drawable state and used by onDraw.
    private var mCurTextColor = 0
    // Holds the current inputs to fitting; preTextSpec stays null until the first measure, then
    // holds a copy of the inputs used at the last fit.
    private val textSpec = TextSpec()
    private var preTextSpec: TextSpec? = null

    init {
        val density = context.resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.SimpleAutoSizeTextView, defStyle, 0)
        textSpec.text = a.getText(R.styleable.SimpleAutoSizeTextView_android_text)?.toString()
        a.getColorStateList(R.styleable.SimpleAutoSizeTextView_android_textColor)?.also {
            setTextColor(it)
        }
        // Minimum and maximum both default to 14dp, so without these attributes the size is fixed;
        // the step defaults to 1dp.
        textSpec.minTextSize = a.getDimension(R.styleable.SimpleAutoSizeTextView_sAutoSizeMinTextSize,
                14 * density)
        textSpec.maxTextSize = a.getDimension(R.styleable.SimpleAutoSizeTextView_sAutoSizeMaxTextSize,
                14 * density)
        textSpec.stepGranularity = a.getDimension(R.styleable.SimpleAutoSizeTextView_sAutoSizeStepGranularity
                , 1 * density)
        val isMediumFont = a.getBoolean(R.styleable.SimpleAutoSizeTextView_isMediumFont, false)
        if (isMediumFont) {
            textPaint.typeface = ResourceUtil.getMediumFont(context)
        } else {
            textPaint.typeface = ResourceUtil.getDefaultFont(context)
        }

        // 1 centres and 2 right-aligns, and onDraw picks its x anchor to match; 0 or any other
        // value keeps the paint's default alignment.
        when (a.getInt(R.styleable.SimpleAutoSizeTextView_textGravity, 0)) {
            1 -> textPaint.textAlign = Paint.Align.CENTER
            2 -> textPaint.textAlign = Paint.Align.RIGHT
            else -> {
                // do nothing now
            }
        }

        a.recycle()
    }

    var text: String?
        get() = textSpec.text
        set(text) {
            // Assigning equal text, null to null included, does nothing: no relayout and no
            // accessibility event.
            val diff = textSpec.isTextDiffFrom(text)
            if (diff) {
                textSpec.text = text
                requestLayout()
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED)
            }
        }

    fun setTextColor(color: Int) {
        mTextColor = ColorStateList.valueOf(color)
        updateTextColors()
    }

    fun setTextColor(colors: ColorStateList) {
        mTextColor = colors
        updateTextColors()
    }

    private fun updateTextColors() {
        var inval = false
        // Gives 0 if no entry matches the state; the view is redrawn only when the result differs
        // from the colour last used.
        val color = mTextColor.getColorForState(drawableState, 0)
        if (color != mCurTextColor) {
            mCurTextColor = color
            inval = true
        }
        if (inval) {
            invalidate()
        }
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // A single-colour list gives the same colour in every state, so only stateful lists are
        // resolved again.
        if (mTextColor.isStateful) {
            updateTextColors()
        }
    }

    fun getTextColors(): ColorStateList {
        return mTextColor
    }

    fun getCurrentTextColor(): Int {
        return mCurTextColor
    }

    fun setTextSize(minTextSize: Float, maxTextSize: Float, stepGranularity: Float) {
        // Unchanged values skip requestLayout, so setting the same range repeatedly costs nothing.
        val diff = textSpec.isTextSizeDiffFrom(minTextSize, maxTextSize, stepGranularity)
        if (diff) {
            textSpec.minTextSize = minTextSize
            textSpec.maxTextSize = maxTextSize
            textSpec.stepGranularity = stepGranularity
            requestLayout()
        }
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info ?: return
        info.text = textSpec.text
    }

    override fun onPopulateAccessibilityEvent(event: AccessibilityEvent?) {
        super.onPopulateAccessibilityEvent(event)
        event?.apply { text?.add(textSpec.text) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        textSpec.widthMeasureSpec = widthMeasureSpec
        textSpec.heightMeasureSpec = heightMeasureSpec
        // Example: a second measure with the same text, sizes and specs skips fitting and keeps
        // the paint size and textBounds from the last fit.
        if (preTextSpec == null || preTextSpec!!.isDiffFrom(textSpec)) {
            val maxTextSize = ViewUtil.findLargestTextSizeWhichFits(
                    textSpec.text,
                    getAvailableSize(widthMeasureSpec),
                    getAvailableSize(heightMeasureSpec),
                    textSpec.minTextSize,
                    textSpec.maxTextSize,
                    textSpec.stepGranularity,
                    textPaint,
                    textSpec.textBounds)
            // A result of zero or less falls back to the minimum size.
            textPaint.textSize = if (maxTextSize > 0) maxTextSize else textSpec.minTextSize

            // Created once, then overwritten in place, so the next measure compares against
            // exactly the inputs of this fit.
            preTextSpec ?: let {
                preTextSpec = TextSpec()
            }
            preTextSpec?.copyFrom(textSpec)
        }
        // The desired size is the text bounds plus padding; resolveSize then applies the parent's
        // limit or exact size.
        setMeasuredDimension(resolveSize(paddingLeft + textSpec.textBounds.width() + paddingRight, widthMeasureSpec),
                resolveSize(paddingTop + textSpec.textBounds.height() + paddingBottom, heightMeasureSpec))

    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        textSpec.text?.let {
            textPaint.color = mCurTextColor
            // x is the anchor for the alignment: the right edge, the centre, or the start padding.
            // The baseline is the top padding plus the font's top extent, so the tallest glyphs
            // begin at the padding.
            when (textPaint.textAlign) {
                Paint.Align.RIGHT ->
                    canvas.drawText(it, width.toFloat(), paddingTop + abs(textPaint.fontMetrics.top), textPaint)
                Paint.Align.CENTER ->
                    canvas.drawText(it, width.toFloat() / 2, paddingTop + abs(textPaint.fontMetrics.top), textPaint)
                else ->
                    canvas.drawText(it, paddingStart.toFloat(), paddingTop + abs(textPaint.fontMetrics.top), textPaint)
            }

        }
    }

    private fun getAvailableSize(measureSpec: Int): Int {
        return if (MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED) {
            // When the parent sets no limit, Int.MAX_VALUE shr 2, which is 536870911, acts as the
            // available size.
            Int.MAX_VALUE shr 2
        } else MeasureSpec.getSize(measureSpec)
    }

    private class TextSpec {
        var text: String? = null
        var minTextSize = 0f
        var maxTextSize = 0f
        var stepGranularity = 1f
        var widthMeasureSpec = 0
        var heightMeasureSpec = 0
        val textBounds: Rect = Rect()

        fun copyFrom(spec: TextSpec) {
            text = spec.text
            minTextSize = spec.minTextSize
            maxTextSize = spec.maxTextSize
            stepGranularity = spec.stepGranularity
            widthMeasureSpec = spec.widthMeasureSpec
            heightMeasureSpec = spec.heightMeasureSpec
            textBounds.set(spec.textBounds)
        }

        fun isTextDiffFrom(text: String?): Boolean {
            // Structural equality, so equal contents in a different String object count as
            // unchanged.
            return this.text != text
        }

        fun isTextSizeDiffFrom(minTextSize: Float, maxTextSize: Float, stepGranularity: Float): Boolean {
            return this.minTextSize != minTextSize
                    || this.maxTextSize != maxTextSize
                    || this.stepGranularity != stepGranularity
        }

        fun isMeasureSpecDiffFrom(widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean {
            return this.widthMeasureSpec != widthMeasureSpec || this.heightMeasureSpec != heightMeasureSpec
        }

        /**
         * True if any input to fitting differs; textBounds is an output and is not compared.
         */
        fun isDiffFrom(other: TextSpec): Boolean {
            return isTextDiffFrom(other.text)
                    || isTextSizeDiffFrom(other.minTextSize, other.maxTextSize, other.stepGranularity)
                    || isMeasureSpecDiffFrom(other.widthMeasureSpec, other.heightMeasureSpec)
        }
    }
}
