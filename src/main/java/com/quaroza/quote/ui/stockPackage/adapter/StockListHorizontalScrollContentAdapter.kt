/*
 * Abstract adapter whose rows are horizontally scrollable layouts, with one TextView cell per
 * configured SortType in list order. The ViewHolder builds the cells once and indexes them by sort
 * type, and subclasses fill them in bind for each item. Every row of one adapter has the same
 * columns, fixed by the sortTypes given at construction.
 */
package com.quaroza.quote.ui.stockPackage.adapter

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.view.ViewUtil

import com.quaroza.market.R
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.hscroll.HorizontalScrollableLayout

abstract class StockListHorizontalScrollContentAdapter<T>(val sortTypes: List<SortType>) :
    RecyclerArrayAdapter<T, StockListHorizontalScrollContentAdapter.ViewHolder>() {

    /**
     * The row's root is created in code, and cells are added by the ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(HorizontalScrollableLayout(parent.context), sortTypes)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = bind(holder, get(position))

    abstract fun bind(holder: ViewHolder, item: T)

    class ViewHolder(itemView: HorizontalScrollableLayout, sortTypes: List<SortType>) :
        RecyclerView.ViewHolder(itemView) {
        // Subclasses look up a column's TextView here by its SortType.
        val viewMap: HashMap<SortType, TextView> = hashMapOf()

        init {
            // An empty list gives rows with no cells. A repeated SortType adds a second view, but
            // the map keeps only the later one. The cast requires the inflated layout's root to be
            // a TextView.
            sortTypes.forEach {
                itemView.addView(
                    ViewUtil.newInstance(
                        itemView,
                        R.layout.list_item_stock_list_horizontal
                    ).also { viewNew -> viewMap[it] = viewNew as TextView })
            }
        }
    }
}
