/*
 * Base for a recycler adapter over untyped items that also meets the pinned-section adapter
 * contract; subclasses must accept StockMarket quote lists.
 */
package com.quaroza.stock.interfaces

import androidx.recyclerview.widget.RecyclerView
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.recyclerview.PinnedSectionRecyclerView

abstract class AbMerListAdapter : RecyclerArrayAdapter<Any, RecyclerView.ViewHolder>(), PinnedSectionRecyclerView.Adapter {
    abstract fun setQuoteData(quoteData: List<StockMarket>)
}
