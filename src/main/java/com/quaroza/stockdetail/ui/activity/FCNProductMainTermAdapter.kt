/*
 * Shows FCN product terms as a list where each item's type picks the row. Type 0 is a title, 1
 * adds a single value row, 2 adds a value and a subtitle, and any other type is a blank spacer.
 * getItemViewType passes the item type through unchanged, so onCreateViewHolder and
 * TermHolder.bindData branch on the same numbers.
 */
package com.quaroza.stockdetail.ui.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import base.stock.tools.ResourceUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.quote.viewmodel.FCNProductMainTermItem
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stockdetail.R

class FCNProductMainTermAdapter : RecyclerArrayAdapter<FCNProductMainTermItem, FCNProductMainTermAdapter.TermHolder>() {

    /**
     * The view type is the raw item type. Layout choice and binding therefore stay consistent only
     * if both whens handle the same values.
     */
    override fun getItemViewType(position: Int): Int {
        return get(position).type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermHolder {
        when (viewType) {
            0 -> return TermHolder(
                ViewUtil.newInstance(
                    parent,
                    R.layout.list_item_term_title
                )
            )
            1 -> return TermHolder(
                ViewUtil.newInstance(
                    parent,
                    R.layout.list_item_term_single_row
                )
            )
            2 -> return TermHolder(
                ViewUtil.newInstance(
                    parent,
                    R.layout.list_item_term_double_row
                )
            )
            // any other type becomes an empty 16dp spacer
            else -> return TermHolder(View(parent.context).apply {
                // Only the height is set to 16dp, and the spacer spans the full width.
                val margin = DensityUtil.dp2px(16f)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin)
            })
        }
    }

    override fun onBindViewHolder(holder: TermHolder, position: Int) {
        holder.bindData(get(position))
    }

    /**
     * The spacer is a plain View, so all three lookups give null there. bindData has no branch for
     * other types, so it never touches them.
     */
    class TermHolder(itemView: View) : SimpleViewHolder(itemView) {
        private val txtTitle = itemView.findViewById<TextView>(R.id.txt_title)
        private val txtValue = itemView.findViewById<TextView>(R.id.txt_value)
        private val txtSubTitle = itemView.findViewById<TextView>(R.id.txt_sub_title)

        fun bindData(item: FCNProductMainTermItem) {
            // Each branch sets only the fields its layout uses: the title for 0, the title and
            // value for 1, and all three for 2.
            when (item.type) {
                0 -> {
                    txtTitle.text = ResourceUtil.getString(item.titleRes)
                }
                1 -> {
                    txtTitle.text = ResourceUtil.getString(item.titleRes)
                    txtValue.text = item.value
                }
                2 -> {
                    txtTitle.text = ResourceUtil.getString(item.titleRes)
                    txtValue.text = item.value
                    txtSubTitle.text = ResourceUtil.getString(item.subTitleRes)
                }
            }
        }
    }

}
