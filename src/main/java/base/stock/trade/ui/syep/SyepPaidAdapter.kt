/*
 * Adapter for a list of paid items. A refresh replaces the rows with a header marker followed by
 * the items, or with a single empty marker when there are none. Load-more appends rows after the
 * existing ones. The view type is chosen by comparing each row by reference with the two marker
 * instances. Only real rows get a ContentViewHolder that binds data, while the marker rows show
 * their layouts as inflated.
 */
package base.stock.trade.ui.syep

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.data.config.ColorConfigs
import base.stock.tiger.trade.data.syep.SyepPaid.Item
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.widget.SimpleViewHolder
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class SyepPaidAdapter : RecyclerArrayAdapter<Item, SyepPaidAdapter.ViewHolder>() {

    /**
     * Marker instances that are never filled with data. They are matched by identity, so a server
     * item with the same field values is never taken for a marker.
     */
    private val dataHeader: Item = Item()
    private val dataEmpty: Item = Item()

    fun setItems(items: List<Item>?, isRefresh: Boolean) {
        if (isRefresh) {
            if (items == null || items.isEmpty()) {
                setData(listOf(dataEmpty))
            } else {
                // The header marker goes first, so it sits at position 0 above the items.
                setData(dataHeader, items)
            }
        } else {
            addAll(items)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // header and empty rows are recognised by identity
        val item = get(position)
        return when {
            item === dataHeader -> VIEW_TYPE_HEADER
            item === dataEmpty -> VIEW_TYPE_EMPTY
            else -> VIEW_TYPE_CONTENT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> {
                val headerView = ViewUtil.newInstance(parent, R.layout.list_item_syep_paid_header)
                ViewHolder(headerView)
            }
            VIEW_TYPE_EMPTY -> {
                val emptyView = ViewUtil.newInstance(parent, R.layout.list_item_syep_empty)
                ViewHolder(emptyView)
            }
            else -> {
                val contentView = ViewUtil.newInstance(parent, R.layout.list_item_syep_paid_content)
                ContentViewHolder(contentView)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(get(position))
    }

    /**
     * The base bind does nothing, which leaves header and empty rows exactly as inflated.
     */
    open class ViewHolder(itemView: View) : SimpleViewHolder(itemView) {
        open fun bind(data: Item?) {}
    }

    class ContentViewHolder(itemView: View) : ViewHolder(itemView) {
        private val vDate = itemView.findViewById<TextView>(R.id.date)
        private val vCurrency = itemView.findViewById<TextView>(R.id.currency)
        private val vIncome = itemView.findViewById<TextView>(R.id.income)

        override fun bind(data: Item?) {
            if (data != null) {
                // A null date or currency clears the text rather than leaving values from a
                // recycled row.
                vDate.text = data.paidDate ?: ""
                vCurrency.text = data.currency ?: ""
                // The color comes from the numeric interest and the text from interestString, so
                // both must describe the same amount.
                vIncome.setTextColor(ColorConfigs.getColor(data.interest))
                vIncome.text = data.interestString
            }
        }
    }

    /**
     * The only rule for these values is that they differ. They are used only inside this adapter
     * to pick a layout.
     */
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_CONTENT = 1
        private const val VIEW_TYPE_EMPTY = 2
    }
}
