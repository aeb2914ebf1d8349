/*
 * Starts invisible, so it keeps its layout space, and becomes visible when complete is called. On
 * failure it adds chart_empty_view, marked with a tag so that repeated failures add only one copy.
 * A later successful call does not remove that view.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R

class WaitLoadingCompleteLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        invisible(this)
    }

    fun complete(isSuccess: Boolean) {
        visible(this)
        if (!isSuccess && findViewWithTag<View>("WaitLoadingCompleteLayout.emptyView") == null) {
            val emptyView = ViewUtil.newInstance(context, R.layout.chart_empty_view)
            emptyView.tag = "WaitLoadingCompleteLayout.emptyView"
            addView(emptyView)
        }
    }
}
