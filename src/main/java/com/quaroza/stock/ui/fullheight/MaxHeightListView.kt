/*
 * Limits a ListView's height to an optional maximum read from XML by handing a smaller height spec
 * to the normal measurement when the parent offers more room than that maximum.
 */
package com.quaroza.stock.ui.fullheight

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

import base.stock.R

open class MaxHeightListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListView(context, attrs, defStyleAttr) {

    /**
     * Height cap in pixels; it stays 0 (no cap) when no attributes are given or the maxHeight
     * attribute is absent.
     */
    var maxHeight: Int = 0

    init {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightListView)
            maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightListView_maxHeight, 0)
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The layout preview is measured without the cap.
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }

        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // Only a positive cap below the offered size replaces the spec, keeping the parent's mode;
        // e.g. maxHeight 300 with 800 offered measures against 300, while 0 or 900 leaves the spec
        // unchanged.
        if (maxHeight in 1..(heightSize - 1)) {
            val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
            val maxHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, heightMode)
            super.onMeasure(widthMeasureSpec, maxHeightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
