/*
 * Linear layout manager that reports it cannot scroll vertically, so its RecyclerView does not
 * scroll items.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * @description 不可滚动的 RecyclerView 布局管理器
 */
class NonScrollableLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    /**
     * Matches the signature used for XML inflation, ignores the attributes, and keeps the default
     * vertical orientation.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : this(context = context)

    override fun canScrollVertically() = false
}
