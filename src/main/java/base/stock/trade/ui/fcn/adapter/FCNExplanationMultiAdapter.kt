/*
 * Shows pages of explanation rows: each adapter item is a whole list of FCNExplanationListItem,
 * and each holder renders that list in its own nested FullHeightRecyclerView driven by an
 * FCNExplanationAdapter. The holder sets up the nested list once when it is created, and binding
 * only passes the page's rows to that nested adapter.
 */
package base.stock.trade.ui.fcn.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.HorizontalDividerDecoration
import com.quaroza.stock.ui.fullheight.FullHeightRecyclerView

class FCNExplanationMultiAdapter : RecyclerArrayAdapter<List<FCNExplanationListItem>, FCNExplanationMultiAdapter.FCNExplanationMultipleHolder>() {

    // Item width applied to new holders; -1 keeps the layout's own width
    var width = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FCNExplanationMultipleHolder {
        val itemView = ViewUtil.newInstance(parent, R.layout.pager_item_fcn_explanation)
        return FCNExplanationMultipleHolder(itemView)
    }

    override fun onBindViewHolder(holder: FCNExplanationMultipleHolder, position: Int) {
        holder.bindData(get(position))
    }

    inner class FCNExplanationMultipleHolder(itemView: View): SimpleViewHolder(itemView) {
        private val list = itemView.findViewById<FullHeightRecyclerView>(R.id.list)
        private val adapter by lazy { FCNExplanationAdapter(false) }

        /**
         * Setup runs once per holder, so every later bind reuses the same nested adapter, vertical
         * layout and 0.5dp divider in the theme's colorA3.
         */
        init {
            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.addItemDecoration(HorizontalDividerDecoration.Builder(itemView.context)
                    .size(DensityUtil.dp2px(0.5f))
                    .color(ResourceUtil.getColorFromTheme(itemView.context, R.attr.colorA3)).build())
            // The width is read here, when the holder is created, so setting it after holders
            // exist leaves those holders at their old width.
            if (width != -1) {
                // Throws if the inflated view has no layout params.
                val layoutParams = itemView.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                layoutParams.width = width
                itemView.layoutParams = layoutParams
            }
        }

        fun bindData(item: List<FCNExplanationListItem>) {
            adapter.addAll(item, true)
        }
    }
}
