/*
 * A load-more footer for the ptr containers shows a progress bar and a message. It implements
 * LoadMoreUIHandler, so the container's callbacks switch it between loading, waiting and end
 * states. emptyString and showNoMoreView adjust only the end state. setLoadMoreView creates one
 * footer and registers it with a container both as the view and as the handler.
 */
package com.quaroza.stock.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrGone

import com.quaroza.common.ui.R

import `in`.srain.cube.views.ptr.loadmore.LoadMoreContainer
import `in`.srain.cube.views.ptr.loadmore.LoadMoreListViewContainer
import `in`.srain.cube.views.ptr.loadmore.LoadMoreUIHandler

open class LoadMoreView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LoadMoreUIHandler {

    private lateinit var vLoadContainer: View
    private lateinit var vProgress: ProgressBar
    private lateinit var vMsg: TextView

    /**
     * Shown only when loading ends with no more data and an empty result; null falls back to the
     * generic end text.
     */
    var emptyString: String? = null

    /**
     * 是否显示到底了，没有更多了
     */
    var showNoMoreView = true

    init {
        LayoutInflater.from(context).inflate(R.layout.view_load_more, this)

        vLoadContainer = findViewById(R.id.load_container)
        vProgress = findViewById(R.id.load_bar)
        vMsg = findViewById(R.id.load_msg)
    }

    /**
     * A resource id of 0 clears the custom text instead of resolving a string.
     */
    fun setEmptyRes(emptyRes:Int){
        emptyString = if (emptyRes != 0){
            ResourceUtil.getString(emptyRes)
        }else{
            null
        }
    }

    /**
     * Callers may restyle this view, but each load callback overwrites its text.
     */
    fun getEmptyTextView(): TextView{
        return vMsg
    }

    override fun onLoading(container: LoadMoreContainer) {
        vLoadContainer.visibility = View.VISIBLE
        vProgress.visibility = View.VISIBLE
        vMsg.setText(R.string.common_loading)
    }

    /**
     * hasMore takes precedence: empty=true with hasMore=true still shows the see-more prompt.
     */
    override fun onLoadFinish(container: LoadMoreContainer, empty: Boolean, hasMore: Boolean) {
        vLoadContainer.visibility = View.VISIBLE
        vProgress.visibility = View.GONE

        if (hasMore) {
            vMsg.setText(R.string.common_click_to_see_more)
        } else {
            val emptyString = this.emptyString
            if (empty && emptyString != null){
                vMsg.setText(emptyString)
            }else{
                vMsg.setText(R.string.common_end_)
            }
            // Only this branch can hide the container; every other callback makes it visible
            // again.
            visibleOrGone(vLoadContainer, showNoMoreView)
        }
    }

    override fun onWaitToLoadMore(container: LoadMoreContainer) {
        vLoadContainer.visibility = View.VISIBLE
        vProgress.visibility = View.GONE
        vMsg.setText(R.string.common_click_to_see_more)
    }

    /**
     * Errors show the same prompt as the waiting state; errorCode and errorMessage are not
     * displayed.
     */
    override fun onLoadError(container: LoadMoreContainer, errorCode: Int, errorMessage: String) {
        vLoadContainer.visibility = View.VISIBLE
        vProgress.visibility = View.GONE
        vMsg.setText(R.string.common_click_to_see_more)
    }

    companion object {
        @JvmStatic
        fun setLoadMoreView(
                context: Context?,
                loadMoreContainer: LoadMoreContainer?
        ): LoadMoreView? {
            // If either argument is null, no footer is created and null is returned.
            if (context != null && loadMoreContainer != null) {
                val footView = LoadMoreView(context)
                // Only containers other than LoadMoreListViewContainer get explicit full-width,
                // wrap-height params.
                if (loadMoreContainer !is LoadMoreListViewContainer) {
                    footView.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
                // The same instance is both the footer view and the UI handler, so the callbacks
                // update this footer directly.
                loadMoreContainer.setLoadMoreView(footView)
                loadMoreContainer.setLoadMoreUIHandler(footView)
                return footView
            }
            return null
        }
    }
}
