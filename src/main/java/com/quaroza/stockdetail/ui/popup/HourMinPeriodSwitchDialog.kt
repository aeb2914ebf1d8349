/*
 * Shows a bottom sheet that lists chart periods from a DataProvider, with a title, a check icon on
 * the selected entry and dividers between rows. The provider drives everything. Its items fill the
 * adapter and its title fills the header. mapText and initSelected draw each row, and a tapped row
 * goes to onSelected before the sheet closes. An optional callback set through onDismiss runs
 * after every dismissal, including the one that follows a selection.
 */
package com.quaroza.stockdetail.ui.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import base.stock.data.ChartPeriod
import base.stock.tools.gone
import base.stock.tools.quickLazy
import base.stock.tools.setImageAttr

import com.google.android.material.bottomsheet.BaseBottomDialog
import com.quaroza.stock.ui.adapter.MyArrayAdapter
import com.quaroza.stock.ui.widget.ViewHolder
import com.quaroza.stockdetail.R

class HourMinPeriodSwitchDialog : BaseBottomDialog() {

    companion object {

        /**
         * This is the way to create the dialog: dataProvider is lateinit, so onCreateDialog would
         * throw on an instance shown without it being set here.
         */
        fun build(dataProvider: TableButtonSwitchPopupMenu.DataProvider<ChartPeriod>): HourMinPeriodSwitchDialog {
            return HourMinPeriodSwitchDialog().apply {
                this.dataProvider = dataProvider
            }
        }
    }

    private lateinit var dataProvider: TableButtonSwitchPopupMenu.DataProvider<ChartPeriod>
    /**
     * These lookups read customView lazily, so they must not be touched before onCreateDialog
     * assigns the inflated layout.
     */
    private val listGroups by quickLazy { customView.findViewById<ListView>(R.id.list_groups) }
    private val textTitle by quickLazy { customView.findViewById<TextView>(R.id.txt_title) }
    private val adapter by quickLazy { HourMinPeriodAdapter(requireContext()) }

    private var onDismiss: (() -> Unit)? = null

    fun onDismiss(action: () -> Unit) {
        this.onDismiss = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = View.inflate(context, R.layout.dialog_hour_min_switch_period, null)
        // Assigned before initViews and before the superclass builds the dialog, so the lazy view
        // lookups resolve against this layout.
        customView = view
        initViews()
        return super.onCreateDialog(savedInstanceState)
    }

    private fun initViews() {
        adapter.addAllAfterClear(dataProvider.getItems())
        listGroups.adapter = adapter
        textTitle.text = dataProvider.getTitle()
        // The selection is reported first, then dismiss() leads to onDismiss, so the dismiss
        // callback sees the provider already told of the choice.
        listGroups.setOnItemClickListener { _, _, position, _ ->
            dataProvider.onSelected(adapter.getItem(position))
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }

    inner class HourMinPeriodAdapter(context: Context) : MyArrayAdapter<ChartPeriod>(context, 0) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val itemView = convertView ?: LayoutInflater.from(context).inflate(R.layout.list_item_hour_min_period, parent, false)
            val txtName = ViewHolder.get<TextView>(itemView, R.id.txt_name)
            val imvCheck = ViewHolder.get<ImageView>(itemView, R.id.imv_check)
            val dividerLine = ViewHolder.get<View>(itemView, R.id.divider_line)
            // A null item leaves the row showing whatever a recycled view last held.
            getItem(position)?.also {
                txtName.text = dataProvider.mapText(it)
                if (dataProvider.initSelected(it)) {
                    imvCheck.setImageAttr(R.attr.icSingleCheckRect)
                } else {
                    imvCheck.setImageAttr(R.attr.icSingleCheckRectUncheck)
                }
                // Only the final row hides its divider; with three items, position 2 equals count
                // - 1 and loses its line.
                if (position == count - 1) {
                    dividerLine.gone()
                } else {
                    // recycled rows may come from the last item, whose divider was hidden
                    dividerLine.visibility = View.VISIBLE
                }
            }
            return itemView
        }
    }
}
