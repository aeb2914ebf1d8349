/*
 * Creates each view holder by inflating itemResId under the parent and passing that view, via
 * reflection, to a public constructor of clazz that takes a single View. Each position's item is
 * then handed to the holder's bind.
 */
package com.quaroza.stock.ui.widget

import android.view.View
import android.view.ViewGroup

import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

/**
 * Adapter that inflates [itemResId] and creates view holders through the (View) constructor of [clazz].
 */
open class SimpleRecyclerArrayAdapter<T, VH>(val itemResId: Int, val clazz:Class<VH>): RecyclerArrayAdapter<T, VH>()
        where VH: RecyclerArrayAdapterViewHolder<T> {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return clazz.getConstructor(View::class.java)
                .newInstance(ViewUtil.newInstance(parent, itemResId))
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
       holder.bind(get(position))
    }
}
