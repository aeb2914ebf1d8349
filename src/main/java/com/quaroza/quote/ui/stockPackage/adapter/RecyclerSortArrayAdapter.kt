/*
 * Base for array-backed RecyclerView adapters that must also reorder their items on request
 * through sortByChange. Creating and binding view holders stays abstract for each subclass.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

abstract class RecyclerSortArrayAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerArrayAdapter<T, VH>() {
    abstract override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
    abstract override fun onBindViewHolder(holder: VH, position: Int)
    abstract fun sortByChange(sortState: Int)
}
