/*
 * Shows a list of name/value rows in a RecyclerView. Each row has a key label and a value label,
 * with an optional value colour and an optional right arrow. Rows come in as triples through
 * updateItems and are turned into AssetItem objects before they reach the base adapter.
 * onBindViewHolder reads the item at the position and passes it to ViewHolder.bindData. bindData
 * writes the text, colour and drawable, and sets a click handler that reports the adapter's tag
 * together with the row's shown name.
 */
package base.stock.trade.ui.asset

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.orFalse
import base.stock.tools.ResourceUtil
import base.stock.tools.view.ViewUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.AssetDetailModel

import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter

class AssetItemAdapter(
        private val context: Context,
        private val tag: String,
        private val listener: AssetDetailModel.ItemClickListener
) : RecyclerArrayAdapter<AssetItemAdapter.AssetItem, AssetItemAdapter.ViewHolder>() {

    /**
     * A mutable row model. arrowRight starts false and only turns true if a caller sets it after
     * construction.
     */
    class AssetItem {
        var name: String? = null
        var value: CharSequence? = null
        var arrowRight: Boolean = false
        var valueColor: Int? = null

        companion object {
            /**
             * Lets callers write AssetItem(name, value, color) as if calling a constructor.
             * arrowRight keeps its default of false.
             */
            operator fun invoke(name: String?, value: CharSequence?, valueColor: Int?): AssetItem {
                val item = AssetItem()
                item.name = name
                item.value = value
                item.valueColor = valueColor
                return item
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val key = itemView.findViewById<TextView>(R.id.text_asset_detail_key)
        val value = itemView.findViewById<TextView>(R.id.text_asset_detail_value)

        /**
         * A null item is allowed. Both labels get null text, the colour falls back to the theme,
         * and no arrow is drawn.
         */
        fun bindData(data: AssetItem?, tag: String, listener: AssetDetailModel.ItemClickListener) {
            key.text = data?.name
            value.text = data?.value
            // valueColor holds a colour int, not a resource id. Null falls back to the theme's
            // primary text colour.
            if (data?.valueColor != null) value.setTextColor(data.valueColor!!)
            else value.setTextColor(ResourceUtil.getColorFromTheme(itemView.context, android.R.attr.textColorPrimary))
            // Fills only the end slot. Passing 0 clears an arrow left by an earlier item, which
            // matters because views are recycled.
            value.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    if (data?.arrowRight.orFalse()) ResourceUtil.getDrawableResId(value.context, R.attr.arrowRightIcon) else 0
                    , 0)
            // The callback gets the text shown in the key label rather than the item itself. A
            // null name arrives as an empty string.
            itemView.setOnClickListener { listener.onClickItem(tag, key.text.toString()) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): ViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.layout_asset_detail_content_list_item)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // get(position) comes from RecyclerArrayAdapter and may return null, which bindData
        // handles.
        viewHolder.bindData(get(position), tag, listener)
    }

    /**
     * This path never sets arrowRight, so these rows show no arrow. A null Int keeps the theme
     * colour.
     */
    fun updateItems(list: List<Triple<String?, CharSequence?, Int?>>) {
        setData(list.map { convertTripleToItem(it) })
    }

    /**
     * Copies the three triple fields in order, as name, value and valueColor.
     */
    private fun convertTripleToItem(triple: Triple<String?, CharSequence?, Int?>): AssetItem {
        return AssetItem().apply {
            name = triple.first
            value = triple.second
            valueColor = triple.third
        }
    }
}
