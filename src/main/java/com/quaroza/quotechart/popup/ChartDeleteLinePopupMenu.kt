/*
 * Shows a dialog listing drawn chart lines with checkboxes, and deletes the checked ones when the
 * positive button is pressed. The dialog and its views are built once in the constructor, and show
 * then supplies the data: one adapter entry per line (the line's first point) plus the select-all
 * toggle. LinesAdapter keeps a selection flag per row in a list parallel to its items. On confirm,
 * deleteSelectedLines reads the flagged entries back and passes each name to
 * LinePoint.deleteByName.
 */
package com.quaroza.quotechart.popup

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.ListView
import android.widget.TextView

import base.stock.chart.data.LinePoint
import base.stock.widget.dialog.CommonDialog

import com.quaroza.quotechart.R
import com.quaroza.stock.ui.adapter.MyArrayAdapter

class ChartDeleteLinePopupMenu(context: Context) {

    lateinit var context: Context
    private val dialog : CommonDialog
    private val btnSelectAll: CheckedTextView
    private val listLines: ListView
    val linesAdapter = LinesAdapter(context)

    init {
        this.context = context
        val builder : CommonDialog.Builder = CommonDialog.Builder(context)
        val contentView: View = builder.inflate(R.layout.popup_delete_line_type)
        builder.setCustomContent(contentView)
        dialog = builder.run {
            setNormalWidth(false)
            setTitle(R.string.common_remove_drawing)
            // Cancel has no listener, so only this button deletes lines.
            setPositiveButton(R.string.mobile_comm_common_delete) { _, _ -> deleteSelectedLines() }
            setNegativeButton(R.string.mobile_comm_common_cancel, null)
            build()
        }

        btnSelectAll = contentView.findViewById(R.id.btn_select_all)
        listLines = contentView.findViewById(R.id.list_lines)
    }

    private fun deleteSelectedLines() {
        val selectedLines = linesAdapter.getSelectLines()
        for (linePoint in selectedLines) {
            // Each listed entry is a line's first point, so its name stands for the whole line
            // here.
            LinePoint.deleteByName(linePoint.name)
        }
    }

    /**
     * Lists the first point of each drawn line so the user can pick lines to delete.
     *
     * @param lines
     */
    fun show(lines: Collection<List<LinePoint>>, dismissListener: DialogInterface.OnDismissListener) {
        // Every inner list must hold at least one point; an empty one makes point[0] throw
        // IndexOutOfBoundsException.
        val tmp = ArrayList<LinePoint>()
        for (point in lines) {
            tmp.add(point[0])
        }
        // Items are appended, so each call adds to whatever rows the adapter already holds.
        linesAdapter.addAll(tmp)
        listLines.adapter = linesAdapter

        btnSelectAll.setOnClickListener {
            // CheckedTextView does not toggle on click by itself, so the state is flipped here
            // before every row follows it.
            btnSelectAll.isChecked = !btnSelectAll.isChecked
            linesAdapter.selectAll(btnSelectAll.isChecked)
        }
        dialog.setOnDismissListener(dismissListener)
        dialog.show()
    }

    class LinesAdapter(context: Context?) : MyArrayAdapter<LinePoint>(context, 0) {
        /**
         * One flag per adapter item at the same index; it stays aligned only while items enter
         * through addAll.
         */
        private val selectedState = ArrayList<Boolean>()

        override fun addAll(collection: MutableCollection<out LinePoint>?) {
            super.addAll(collection)
            // A null collection adds no items and no flags; otherwise each new row starts
            // unselected.
            collection?.forEach { selectedState.add(false) }
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var rowView = convertView
            if (null == rowView) {
                rowView = LayoutInflater.from(context).inflate(R.layout.list_item_delete_lines, parent, false)
                rowView.tag = ViewHolder(rowView)
            }
            val holder = rowView!!.tag as ViewHolder
            val point = getItem(position)
            holder.bindData(point, selectedState[position])
            // The listener is set again on every bind so it captures this row's current position,
            // which changes as recycled views are reused.
            holder.checkBox.setOnClickListener {
                // Reads the box after its own click toggled it, then refreshes so the rows redraw.
                selectedState[position] = holder.checkBox.isChecked
                this.notifyDataSetChanged()
            }
            return rowView
        }

        fun selectAll(checked: Boolean) {
            for (i in selectedState.indices) {
                selectedState[i] = checked
            }
            this.notifyDataSetChanged()
        }

        fun getSelectLines(): ArrayList<LinePoint> {
            val selectedLinePoints = ArrayList<LinePoint>()
            for (i in selectedState.indices) {
                if (selectedState[i]) {
                    // Collects flagged items in adapter order; the result is empty when nothing is
                    // checked.
                    selectedLinePoints.add(getItem(i))
                }
            }
            return selectedLinePoints
        }

        /**
         * view holder cache
         */
        class ViewHolder(convertView: View) {
            var name: TextView = convertView.findViewById(R.id.text_group_name) as TextView
            var checkBox: CheckBox = convertView.findViewById(R.id.check_box_group) as CheckBox

            fun bindData(item: LinePoint, isChecked: Boolean) {
                name.text = item.name
                checkBox.isChecked = isChecked
            }
        }
    }
}
