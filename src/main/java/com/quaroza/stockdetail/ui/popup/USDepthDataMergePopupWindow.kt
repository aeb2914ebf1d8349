/*
 * Shows a dropdown popup listing USDepthMergeType options, one of which is marked as selected. The
 * base popup class calls newAdapter with the options, a click listener and the selected index. The
 * adapter wraps each option in a ViewHolder that loads its text from the option's string resource
 * and highlights it if its position matches the selected index. A row click passes the option and
 * its position to the listener. The divider is hidden on the first row.
 */
package com.quaroza.stockdetail.ui.popup

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import base.stock.tools.ResourceUtil
import base.stock.tools.invisible
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.view.TextViewUtil
import base.stock.tools.view.ViewUtil

import com.quaroza.stock.ui.widget.BaseDropdownAdapter
import com.quaroza.stock.ui.widget.BaseDropdownPopupWindow
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.fragment.TransactionLevelFragment.USDepthMergeType

class USDepthDataMergePopupWindow(context: Context) :
    BaseDropdownPopupWindow<USDepthMergeType>(context) {

    override fun newAdapter(
        list: List<USDepthMergeType>,
        listener: ((USDepthMergeType, Int) -> Unit)?,
        indexSelected: Int
    ): BaseDropdownAdapter<USDepthMergeType, *> {
        return Adapter(list, listener, indexSelected)
    }

    private class Adapter(
        list: List<USDepthMergeType>,
        listener: ((USDepthMergeType, Int) -> Unit)?, indexSelected: Int
    ) : BaseDropdownAdapter<USDepthMergeType, ViewHolder>(list, listener, indexSelected) {

        /**
         * The view type argument is ignored, so all rows use one layout. Each holder keeps the
         * same listener reference.
         */
        override fun onCreateViewHolder(parent: ViewGroup, p1: Int): ViewHolder = ViewHolder(
            ViewUtil.newInstance(
                parent,
                R.layout.list_item_transaction_level_us_merge_popup_window
            ), listener
        )

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            // Only the row whose position equals indexSelected is highlighted. For example, with
            // indexSelected 2, just the third row gets the selected style.
            viewHolder.onBind(list[position], position, position == indexSelected)
        }
    }

    private class ViewHolder(
        itemView: View,
        val listener: ((USDepthMergeType, Int) -> Unit)?
    ) : RecyclerView.ViewHolder(itemView) {
        private val text: TextView = itemView.findViewById(R.id.item_text)
        private val icSelected: ImageView = itemView.findViewById(R.id.item_button)
        private val divider: View = itemView.findViewById(R.id.divider)

        fun onBind(data: USDepthMergeType, position: Int, isSelect: Boolean) {
            text.text = ResourceUtil.getString(data.textRes)
            setSelect(isSelect)
            // With a null listener the row still takes clicks but nothing happens.
            itemView.setOnClickListener { listener?.invoke(data, position) }
            // Row 0 has no divider, so dividers only separate rows and none appears above the
            // first.
            divider.visibleOrGone(position != 0)
        }

        /**
         * Both branches set the colour, icon visibility and weight, because recycled holders keep
         * the styling from their previous row. Selected rows use colorB34, a visible icon and
         * medium text. Other rows use colorB2 and a hidden icon.
         */
        private fun setSelect(isSelect: Boolean) {
            if (isSelect) {
                text.setTextColor(
                    ResourceUtil.getColorFromTheme(
                        text.context,
                        R.attr.colorB34
                    )
                )
                icSelected.visible()
            } else {
                text.setTextColor(
                    ResourceUtil.getColorFromTheme(
                        text.context,
                        R.attr.colorB2
                    )
                )
                icSelected.invisible()
            }
            TextViewUtil.setTextMedium(text, isSelect)
        }
    }
}
