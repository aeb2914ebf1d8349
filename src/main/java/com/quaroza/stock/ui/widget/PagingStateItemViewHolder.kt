/*
 * Renders a Paging load state as one footer row made of a spinner and a message, switching their
 * content by state. In the error state, tapping the message runs the callback, which
 * PagingLoadStateAdapter uses to retry the load.
 */
package com.quaroza.stock.ui.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.visibleOrGone
import com.quaroza.common.ui.R

class PagingStateItemViewHolder(
    parent: ViewGroup,
    private val callback: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater
        .from(parent.context)
        .inflate(R.layout.view_load_more, parent, false)
) {
    private var vLoadContainer =
        itemView.findViewById<View>(R.id.load_container)
    private var vProgress: ProgressBar =
        itemView.findViewById(R.id.load_bar)
    private var vMsg: TextView =
        itemView.findViewById(R.id.load_msg)

    /**
     * The when covers all three LoadState subclasses, so every state updates the row.
     */
    fun bindTo(loadState: LoadState) {
        when (loadState) {
            is LoadState.Loading -> onLoading()
            is LoadState.Error -> onLoadError()
            is LoadState.NotLoading -> onLoadFinish(loadState.endOfPaginationReached)
        }
    }

    /**
     * When endOfPaginationReached is true, the spinner is hidden and the end text is shown;
     * otherwise the row looks the same as while loading.
     */
    private fun onLoadFinish(endOfPaginationReached: Boolean) {
        vLoadContainer.visibility = View.VISIBLE
        if (endOfPaginationReached) {
            vMsg.setText(R.string.common_end_)
            vProgress.visibility = View.GONE
        } else {
            vProgress.visibility = View.VISIBLE
            vMsg.setText(R.string.common_loading)
            vLoadContainer.visibleOrGone(true)
        }
    }

    private fun onLoadError() {
        vLoadContainer.visibility = View.VISIBLE
        vProgress.visibility = View.GONE
        vMsg.setText(R.string.common_click_to_see_more)
        // This is the only place the listener is set, and it stays on vMsg after the state
        // changes.
        vMsg.setOnClickListener { callback.invoke() }
    }

    private fun onLoading() {
        vLoadContainer.visibility = View.VISIBLE
        vProgress.visibility = View.VISIBLE
        vMsg.setText(R.string.common_loading)
    }
}
