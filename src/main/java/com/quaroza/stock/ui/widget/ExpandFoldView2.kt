/*
 * Title row that toggles a content TextView between shown and gone when tapped. The title and
 * content text come from ExpandFoldView2 attributes, and the title's drawable switches between the
 * theme's up and down arrow icons. A single callback receives the new state on each tap.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

class ExpandFoldView2(context: Context, attr: AttributeSet) : LinearLayout(context, attr) {
    private val txtTitle: TextView by lazyFind(R.id.txt_title)
    private val txtContent: TextView by lazyFind(R.id.txt_content)

    private var isExpanding = false
    /**
     * Holds one listener only; a later call to onStateChanged replaces it.
     */
    private var onStateChanged: ((Boolean) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_expand_fold2, this,true)
        val array = context.obtainStyledAttributes(attr, R.styleable.ExpandFoldView2)
        // getResourceId returns -1 when the attribute is missing, and that value is passed to
        // ResourceUtil.getString as it is.
        txtTitle.text = ResourceUtil.getString(array.getResourceId(R.styleable.ExpandFoldView2_title2, -1))
        txtContent.text = ResourceUtil.getString(array.getResourceId(R.styleable.ExpandFoldView2_content2, -1))
        array.recycle()
        // The callback runs before update, so it sees the new state while the arrow and content
        // still show the old one.
        txtTitle.setOnClickListener {
            isExpanding = !isExpanding
            onStateChanged?.invoke(isExpanding)
            update()
        }
        update()
    }

    private fun update() {
        ViewUtil.setTextViewDrawable(txtTitle, ResourceUtil.getDrawableResId(context, if(isExpanding)R.attr.arrowUpIcon4 else R.attr.arrowDownIcon4), 2)
        txtContent.visibleOrGone(isExpanding)
    }

    /**
     * Called only on title taps, never for the initial state or from the setters.
     */
    fun onStateChanged(onStateChanged: ((Boolean) -> Unit)) {
        this.onStateChanged = onStateChanged
    }

    fun setTitle(title: String) {
        txtTitle.text = title
    }

    fun setContent(content: String) {
        txtContent.text = content
    }

}
