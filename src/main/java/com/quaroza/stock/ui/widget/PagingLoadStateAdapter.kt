/*
 * Footer adapter for a PagingDataAdapter list: it shows one load-state row, and a tap on that row
 * retries the wrapped adapter's failed load.
 */
package com.quaroza.stock.ui.widget

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.RecyclerView

class PagingLoadStateAdapter<T : Any, VB : RecyclerView.ViewHolder>(
    private val adapter: PagingDataAdapter<T, VB>
) : LoadStateAdapter<PagingStateItemViewHolder>() {
    override fun onBindViewHolder(
        holder: PagingStateItemViewHolder, loadState: LoadState
    ) {
        holder.bindTo(loadState)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, loadState: LoadState
    ): PagingStateItemViewHolder {
        return PagingStateItemViewHolder(parent) { adapter.retry() }
    }

    /**
     * Every LoadState is one of these three types, so the footer row is always shown, including
     * after the last page.
     */
    override fun displayLoadStateAsItem(loadState: LoadState): Boolean {
        return loadState is LoadState.Loading ||
            loadState is LoadState.Error ||
            loadState is LoadState.NotLoading
    }
}
