/*
 * Base ListView adapter with a view-holder pattern: getView creates a holder through
 * onCreateViewHolder on first use, stores it in the item view's tag, and reuses it for recycled
 * views before calling onBindViewHolder.
 */
package com.quaroza.stock.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class AbsListAdapter<T, VH : AbsListAdapter.ViewHolder>() : BaseAdapter() {
    abstract class ViewHolder(val itemView: View)

    /**
     * A null list counts as empty: getCount is 0 and getItem returns null for any position.
     */
    var mDatas: List<T>? = null

    fun setData(datas: List<T>?) {
        mDatas = datas
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return mDatas?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        return mDatas?.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var holder: ViewHolder
        if (convertView != null) {
            holder = convertView.tag as ViewHolder
        } else {
            holder = onCreateViewHolder(parent, getItemViewType(position))
            holder.itemView.tag = holder
        }

        onBindViewHolder(holder as VH, position)

        return holder.itemView
    }

    open abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH

    open abstract fun onBindViewHolder(holder: VH, position: Int)
}
