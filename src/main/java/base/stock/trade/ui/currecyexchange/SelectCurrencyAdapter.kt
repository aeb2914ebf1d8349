/*
 * Shows a list of currencies as tappable rows, each with a flag, a label made of the code and a
 * description, and a selection marker. Callers fill the list with setData and move the marker with
 * updateSelected. Both methods redraw every row. Each bound row reads its selected flag from the
 * shared DataItem objects and reports taps through the optional callback.
 */
package base.stock.trade.ui.currecyexchange

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import base.stock.R.string
import base.stock.data.Currency
import base.stock.tools.ResourceUtil
import base.stock.tools.visibleOrInvisible
import base.stock.tools.hardware.DensityUtil
import base.stock.trade.ui.R

import com.quaroza.stock.ui.drawable.RoundedRectColorDrawable
import com.quaroza.stock.utils.UIUtils

class SelectCurrencyAdapter (val onItemClickListener: ((Currency) -> Unit)? = null) :
    RecyclerView.Adapter<SelectCurrencyAdapter.ViewHolder>() {

    /**
     * Holds one row's state. selected is mutable so updateSelected can change it in place without
     * rebuilding the list.
     */
    data class DataItem(val currency: Currency, var selected: Boolean)

    private val data = mutableListOf<DataItem>()

    /**
     * Puts the given items into the adapter's own list, so later adds or removes on the caller's
     * list do not reach the rows. The DataItem objects themselves are shared with the caller.
     */
    fun setData(data: List<DataItem>) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    fun updateSelected(currency: Currency) {
        // Marks each item whose currency matches the argument by isSameName and clears all others.
        // If nothing matches, every row ends up unmarked.
        this.data.forEach { it.selected = it.currency.isSameName(currency) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_select_currency, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount() = data.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon: AppCompatImageView = itemView.findViewById(R.id.icon)
        private val selectedIcon: View = itemView.findViewById(R.id.selected_icon)
        private val currencyName: AppCompatTextView = itemView.findViewById(R.id.currency_name)

        /**
         * The two ring drawables do not depend on the bound item, so they are set once per holder
         * rather than on every bind.
         */
        init {
            itemView.findViewById<AppCompatImageView>(R.id.selected_icon_circle1).setImageDrawable(
                RoundedRectColorDrawable(
                    ResourceUtil.getColor(R.color.color_b4_white),
                    DensityUtil.dp2px(20f)
                )
            )
            itemView.findViewById<AppCompatImageView>(R.id.selected_icon_circle2).setImageDrawable(
                RoundedRectColorDrawable(
                    ResourceUtil.getColor(R.color.color_b1_white),
                    DensityUtil.dp2px(20f)
                )
            )
        }

        fun bind(dataItem: DataItem) {
            selectedIcon.visibleOrInvisible(dataItem.selected)
            // CNH takes its description from a string resource. For any other currency, for
            // example one named USD, the label is "USD (" plus its longDetailName plus ")".
            val detailName = if (dataItem.currency == Currency.CNH) {
                ResourceUtil.getString(string.common_cnh_convert)
            } else dataItem.currency.longDetailName
            currencyName.text = "${dataItem.currency.name} ($detailName)"
            icon.setImageResource(UIUtils.getNationalFlag(dataItem.currency.region))
            // The listener is replaced on each bind, so a recycled row reports the currency it
            // currently shows.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(dataItem.currency)
            }
        }
    }
}
