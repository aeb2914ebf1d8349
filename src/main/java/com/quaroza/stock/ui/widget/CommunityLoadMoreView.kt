/*
 * Adds a hint view, inflated from layout_community_network_error_top, on top of the LoadMoreView
 * footer and hidden by default. onLoadFinish records whether the last load returned nothing. A
 * later load error shows the hint only when that last finished load was empty. The loading,
 * waiting and finish states all hide the hint before handing off to the superclass.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import `in`.srain.cube.views.ptr.loadmore.LoadMoreContainer

class CommunityLoadMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LoadMoreView(context, attrs, defStyleAttr) {

    /**
     * Stays false until the first onLoadFinish, so an error before any finish keeps the hint
     * hidden.
     */
    private var isEmpty: Boolean = false
    private var vEmptyHint: View? = null

    init {
        vEmptyHint = ViewUtil.newInstance(this@CommunityLoadMoreView, R.layout.layout_community_network_error_top)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        vEmptyHint?.visibility = View.GONE
        addView(vEmptyHint, params)
    }

    override fun onLoadError(container: LoadMoreContainer, errorCode: Int, errorMessage: String) {
        // Example: finish(empty=true) followed by an error shows the hint and raises it above the
        // other children. finish(empty=false) followed by an error keeps it hidden.
        if (isEmpty) {
            vEmptyHint?.visibility = View.VISIBLE
            vEmptyHint?.bringToFront()
        } else {
            vEmptyHint?.visibility = View.GONE
        }
        super.onLoadError(container, errorCode, errorMessage)
    }

    override fun onLoadFinish(container: LoadMoreContainer, empty: Boolean, hasMore: Boolean) {
        this.isEmpty = empty
        vEmptyHint?.visibility = View.GONE
        super.onLoadFinish(container, empty, hasMore)
    }

    override fun onLoading(container: LoadMoreContainer) {
        vEmptyHint?.visibility = View.GONE
        super.onLoading(container)
    }

    override fun onWaitToLoadMore(container: LoadMoreContainer) {
        vEmptyHint?.visibility = View.GONE
        super.onWaitToLoadMore(container)
    }
}
