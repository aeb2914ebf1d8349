package com.quaroza.stockdetail.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import base.stock.tools.hardware.DensityUtil
import com.google.android.material.internal.FlowLayout

/**
 * A wrapping row of text tags; a tap hands the tag's view and text to the listener.
 */
class TagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FlowLayout(context, attrs) {

    private var onTagClickListener: ((View, String) -> Unit)? = null

    init {
        itemSpacing = DensityUtil.dp2px(8f)
        lineSpacing = DensityUtil.dp2px(8f)
    }

    fun setOnTagClickListener(listener: ((View, String) -> Unit)?) {
        onTagClickListener = listener
    }

    /** Replaces the tags; a null or empty list hides the view. */
    fun setTags(tags: List<String>?) {
        removeAllViews()
        visibility = if (tags.isNullOrEmpty()) View.GONE else View.VISIBLE
        tags?.forEach { tag ->
            val padding = DensityUtil.dp2px(8f)
            addView(TextView(context).apply {
                text = tag
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                setPadding(padding, padding / 2, padding, padding / 2)
                setBackgroundResource(android.R.drawable.editbox_background)
                setOnClickListener { onTagClickListener?.invoke(it, tag) }
            })
        }
    }
}
