/*
 * Base adapter for dropdown lists, holding the items, an optional callback that takes an item and
 * its position, and a selected index where -1 means none; the item count is the list size.
 */
package com.quaroza.stock.ui.widget

import androidx.recyclerview.widget.RecyclerView

abstract class BaseDropdownAdapter<T, R : RecyclerView.ViewHolder>(val list: List<T> = mutableListOf(),
                                                                   val listener: ((T, Int) -> Unit)? = null,
                                                                   val indexSelected: Int = -1) : RecyclerView.Adapter<R>() {

    override fun getItemCount(): Int = list.size
}
