/*
 * Lists the selection strings of one IGroup and lets the user pick one. Assigning group replaces
 * the data with that group's selections. Each holder shows its text and marks itself selected when
 * its position equals the group's indexSelected. A click on a different row writes that row's
 * position to indexSelected and reports the group to the host through notifySelectionsChanged. It
 * then rebinds every row so the old highlight clears.
 */
package com.quaroza.stock.ui.dialogs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.stock.tools.view.ViewUtil
import com.quaroza.common.ui.R
import com.quaroza.stock.ui.adapter.AbsListAdapter
import com.quaroza.stock.ui.dialogs.BottomGroupSelectionsDialog.IGroup

internal class SelectionsAdapter(private val host: BottomGroupSelectionsDialog) :
    AbsListAdapter<String, SelectionsAdapter.SelectionViewHolder>() {
    var group: IGroup? = null
        set(value) {
            field = value
            setData(value?.selections)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectionViewHolder {
        val v = ViewUtil.newInstance(parent, R.layout.item_bottom_group_selections_one)
        return SelectionViewHolder(v)
    }

    override fun onBindViewHolder(holder: SelectionViewHolder, position: Int) {
        holder.bind(mDatas?.get(position), position)
    }

    inner class SelectionViewHolder(convertView: View) : AbsListAdapter.ViewHolder(convertView),
        View.OnClickListener {

        val vText: TextView = itemView.findViewById<TextView>(R.id.text)
        /**
         * Stays -1 until bind sets it.
         */
        private var position = -1

        init {
            vText.setOnClickListener(this)
        }

        fun bind(data: String?, position: Int) {
            this.position = position

            // A null entry shows as empty text.
            vText.text = if (data != null) data else ""
            val group = group
            vText.isSelected = group != null && group.indexSelected == position
        }

        override fun onClick(v: View) {
            group?.apply {
                val preSelected = indexSelected
                // Tapping the row that is already selected changes nothing and notifies no one.
                if (preSelected != position) {
                    indexSelected = position
                    host.notifySelectionsChanged(this)

                    this@SelectionsAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
