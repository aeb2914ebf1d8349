/*
 * Passes every scroll change of a NestedScrollView to an optional lambda, after the parent's own
 * handling.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

/**
 * @description NestedScrollView 滑动事件
 */
class ObservableNestedScrollView @JvmOverloads constructor(context: Context,
                                                           attrs: AttributeSet? = null,
                                                           defStyleAttr: Int = 0)
    : NestedScrollView(context, attrs, defStyleAttr) {

    /**
     * Null by default; it receives the new and previous scroll offsets in pixels.
     */
    var onScrollChanged: ((scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) -> Unit)? = null

    override fun onScrollChanged(x: Int, y: Int, oldx: Int, oldy: Int) {
        super.onScrollChanged(x, y, oldx, oldy)
        onScrollChanged?.invoke(x, y, oldx, oldy)
    }
}
