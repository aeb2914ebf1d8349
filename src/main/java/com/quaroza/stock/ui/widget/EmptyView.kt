/*
 * Placeholder view that inflates a layout holding one TextView. It shows a message with a drawable
 * above it, both read from the EmptyView styleable attributes at construction. The public setters
 * replace either part later.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import base.stock.tools.hardware.DensityUtil

import com.quaroza.common.ui.R

class EmptyView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    /**
     * Resolved on first access, which comes in initEmptyView after the layout is inflated into
     * this view.
     */
    private val textView: TextView by lazy {
        findViewById<TextView>(R.id.empty_view_text)
    }

    init {
        initEmptyView(context, attrs)
    }

    private fun initEmptyView(context: Context, attrs: AttributeSet?) {
        // Attaches the inflated layout as children of this FrameLayout, so the lookup of
        // empty_view_text finds it.
        FrameLayout.inflate(context, R.layout.layout_empty_view, this)
        setPadding(0, DensityUtil.dp2px(32f), 0, DensityUtil.dp2px(16f))

        // When these attributes are absent, the text and the top drawable come back null, and
        // nothing is shown for them.
        val array = context.obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0)
        textView.text = array?.getText(R.styleable.EmptyView_evText)
        textView.setCompoundDrawablesWithIntrinsicBounds(null, array?.getDrawable(R.styleable.EmptyView_evDrawable), null, null)
        array?.recycle()
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setText(@StringRes textRes: Int) {
        textView.setText(textRes)
    }

    fun setDrawable(drawable: Drawable?) {
        textView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    /**
     * Zero for the other three sides means no drawable there, so only the top slot is set.
     */
    fun setDrawable(@DrawableRes drawableRes: Int) {
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
    }

}
