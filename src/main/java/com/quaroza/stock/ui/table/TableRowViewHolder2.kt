/*
 * Holds one RecyclerView row made of one or more horizontally scrollable column groups, all
 * belonging to a shared TableRowManager. The holder registers with the manager when it is built,
 * maps a touch point to a combined table and column id, and hands scroll deltas to the manager,
 * which applies them to every registered column group with that id.
 */
package com.quaroza.stock.ui.table

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class TableRowViewHolder2(
    itemView: View,
    val scrollableColumns: Array<out TableRowHorizontalScrollableColumns2>,
    val tableId: Int,
    val tableRowManager: TableRowManager
) : RecyclerView.ViewHolder(itemView) {

    init {
        // Registering here applies the manager's stored offsets to this row's columns immediately,
        // which the constructor-initialised scrollableColumns allows.
        tableRowManager.addTableRows(this)
    }

    /**
     * 根据点坐标，寻找到当前在那个TableColumn上
     */
    fun findTableColumnsIdUnder(x: Float, y: Float): Int {
        // Subtracting the item's left and top converts x and y into item-local coordinates, and
        // the bounds checks below are inclusive.
        val localX: Float = x - itemView.left.toFloat()
        val localY: Float = y - itemView.top.toFloat()
        for ((tableColumnsIndex, scrollableColumnsView) in scrollableColumns.withIndex()) {
            if (localX >= scrollableColumnsView.left && localX <= scrollableColumnsView.right) {
                if (localY >= scrollableColumnsView.top && localY <= scrollableColumnsView.bottom) {
                    return getTableColumnsId(tableColumnsIndex, scrollableColumnsView)
                }
            }
        }
        // This is returned when the point lies in no column group.
        return TableRowManager.INVALID_TABLECOLUMNSID
    }

    fun getTableColumnsId(index: Int, scrollableColumn: TableRowHorizontalScrollableColumns2): Int {
        // The id comes from tableId and the array index, so an index above 15 makes
        // makeTableColumnsId throw.
        return TableRowManager.makeTableColumnsId(tableId, index)
    }

    fun scrollHorizontallyBy(tableColumnsId: Int, dx: Int): Int {
        // This returns the x distance the manager actually consumed, which is 0 when no registered
        // column group matches.
        return tableRowManager.scrollHorizontallyBy(tableColumnsId, dx)
    }
}
