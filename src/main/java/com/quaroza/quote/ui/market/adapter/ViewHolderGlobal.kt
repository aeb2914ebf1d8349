/*
 * Adds and draws the global market rows of the market list. pickDataAddItem turns a dataset's bond
 * and forex lists into GlobalCategoryItem rows on a MarketListAdapter. getView then inflates a row
 * or reuses convertView, keeps a ViewHolderGlobal in the view's tag and binds the row's item to
 * it. Binding sets the title and gives the inner grid a new GridLayoutManager and GlobalAdapter
 * over that row's items.
 */
package com.quaroza.quote.ui.market.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.data.Region
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.data.quote.GlobalItem
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.market.R
import com.quaroza.stock.ui.divider.GridMarginDecoration

/**
 * Global market rows: one titled three-column grid for bond yields and one for forex.
 */
class ViewHolderGlobal(view: View) {

    /**
     * The !! makes a layout without these ids fail when the holder is created rather than on the
     * first bind.
     */
    private val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)!!
    private val categoryName: TextView = view.findViewById<TextView>(R.id.text_category_name)!!

    init {
        // The ?. lets a layout without layout_more through; these rows show no link to more.
        view.findViewById<View>(R.id.layout_more)?.visibility = View.GONE
        // added once per inflated view, so rebinding does not stack decorations
        recyclerView.addItemDecoration(GridMarginDecoration(3, R.dimen.dp_10, R.dimen.zero_dp))
    }

    /**
     * Each bind replaces the layout manager and the adapter, so a reused row shows only the new
     * item's list.
     */
    fun bindData(context: Context, item: GlobalCategoryItem) {
        categoryName.setText(item.titleRes)
        recyclerView.isNestedScrollingEnabled = false
        // Three spans, matching the three columns that the decoration spaces.
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = GlobalAdapter(item.items)
    }

    class GlobalCategoryItem(region: Region?, val titleRes: Int, val items: List<GlobalItem>) : MarketDataset.MarketBaseItem(region, MarketDataset.ITEM_TYPE_GLOBAL_DATA)

    private class GlobalAdapter(private val items: List<GlobalItem>) : RecyclerView.Adapter<GlobalItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                GlobalItemViewHolder(ViewUtil.newInstance(parent, R.layout.layout_digiccy_item), items)

        /**
         * position stays below items.size because getItemCount returns that size.
         */
        override fun onBindViewHolder(holder: GlobalItemViewHolder, position: Int) = holder.bind(items[position])

        override fun getItemCount() = items.size
    }

    companion object {

        /**
         * Adds the bond row and the forex row, each only when it has items.
         */
        @JvmStatic
        fun pickDataAddItem(adapter: MarketListAdapter, dataset: MarketDataset, clearOrigin: Boolean) {
            // A dataset without global data adds no row; when both lists have items, bond comes
            // before forex.
            val globalData = dataset.globalData ?: return
            if (!globalData.bond.isNullOrEmpty()) {
                adapter.add(GlobalCategoryItem(adapter.region, R.string.common_bond, globalData.bond))
            }
            if (!globalData.forex.isNullOrEmpty()) {
                adapter.add(GlobalCategoryItem(adapter.region, R.string.common_forex, globalData.forex))
            }
        }

        @JvmStatic
        fun getView(parent: ViewGroup?, convertView: View?, context: Context?, item: MarketDataset.MarketBaseItem): View {
            // item must be a GlobalCategoryItem, or the cast below throws ClassCastException.
            val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_market_digiccy_category, parent, false).also {
                it.tag = ViewHolderGlobal(it)
            }
            (view.tag as ViewHolderGlobal).bindData(view.context, item as GlobalCategoryItem)
            return view
        }
    }
}
