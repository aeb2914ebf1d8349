/*
 * Recycler item type that shows one fixed layout, list_item_recycler_view_none, in a plain holder
 * and binds nothing to it.
 */
package com.quaroza.stock.interfaces

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder
import com.quaroza.common.ui.R

class NoneRecyclerViewItems<T> : BaseRecyclerViewItems<T>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return SimpleViewHolder(
            ViewUtil.newInstance(
                parent,
                R.layout.list_item_recycler_view_none
            )
        )
    }

    /**
     * Nothing is bound, so every position shows the layout exactly as inflated.
     */
    override fun onBindViewHolder(
        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>,
        holder: RecyclerView.ViewHolder,
        bindPosition: Int,
        position: Int
    ) {
    }
}
