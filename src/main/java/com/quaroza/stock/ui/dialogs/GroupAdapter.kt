/*
 * Lists titled groups for BottomGroupSelectionsDialog, with each row holding a GridView of that
 * group's selections. Each view holder makes its own SelectionsAdapter for the host dialog once.
 * Binding a row then only swaps the title and the group given to that adapter, so recycled rows
 * reuse their grid adapter.
 */
package com.quaroza.stock.ui.dialogs

import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import base.stock.tools.view.ViewUtil

import com.quaroza.common.ui.R
import com.quaroza.stock.ui.adapter.AbsListAdapter

internal class GroupAdapter(private val host: BottomGroupSelectionsDialog): AbsListAdapter<BottomGroupSelectionsDialog.IGroup, GroupAdapter.GroupViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view = ViewUtil.newInstance(parent, R.layout.item_bottom_group_selections)
        return GroupViewHolder(view)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // If mDatas is null, the row gets a null group and shows an empty title.
        holder.bind(mDatas?.get(position))
    }

    inner class GroupViewHolder(convertView: View): ViewHolder(convertView) {

        val vTitle: TextView
        val vSelections: GridView

        private var selectionsAdapter: SelectionsAdapter
        private var group: BottomGroupSelectionsDialog.IGroup? = null

        init {
            vTitle = itemView.findViewById(R.id.group_title)
            vSelections = itemView.findViewById(R.id.group_seletions)
            selectionsAdapter = SelectionsAdapter(host)
            vSelections.adapter = selectionsAdapter
        }

        fun bind(group: BottomGroupSelectionsDialog.IGroup?) {
            this.group = group

            // A null group or a null title shows as an empty string instead of leaving the old
            // title.
            val title = group?.title ?: ""
            vTitle.text = title
            selectionsAdapter.group = group

        }

    }

}
