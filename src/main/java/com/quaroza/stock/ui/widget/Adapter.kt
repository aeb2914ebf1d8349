/*
 * Displays a fixed list of DropdownGridWindow.ItemData in a RecyclerView. Each holder is inflated
 * from one item layout and handed the click listener, and binding forwards the item at that
 * position.
 */
package com.quaroza.stock.ui.widget

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R

class Adapter(list: List<DropdownGridWindow.ItemData>,
              val listener: (DropdownGridWindow.ItemData) -> Unit) : RecyclerView.Adapter<DropDownGridViewHolder>() {

  /**
   * The list is copied from the constructor argument in init, so later changes to the caller's
   * list are not shown.
   */
  val list = ArrayList<DropdownGridWindow.ItemData>()

  init {
    this.list.addAll(list)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DropDownGridViewHolder {
    return DropDownGridViewHolder(
        ViewUtil.newInstance(parent, R.layout.layout_stock_detial_header_window_item),
        listener)
  }

  override fun getItemCount(): Int {
    return this.list.size
  }

  override fun onBindViewHolder(viewHolder: DropDownGridViewHolder, position: Int) {
    viewHolder.onBind(list[position])
  }

}
