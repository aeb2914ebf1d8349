/*
 * Keeps one horizontal scroll offset per table id and applies it to every live row registered
 * under that id. A row holder registers its scrollable columns in its init block, starts at the
 * stored offset for its table and sends its own scroll changes to onViewPositionChanged. That
 * stores the new offset and pushes it to the table's other registered rows.
 */
package com.quaroza.stock.ui.table

import android.util.SparseIntArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import java.lang.ref.WeakReference

/**
 * 表格适配器，不继承ListAdapter。
 */
abstract class TableAdapter<T : Any, VH : RecyclerView.ViewHolder>(private val recyclerView: RecyclerView) : RecyclerArrayAdapter<T, VH>(), TableRowHorizontalScrollableColumns.OnViewPositionChangedListener {

    open inner class TableRowViewHolder(itemView: View, tableId: Int, val horizontalScrollableTableRow: TableRowHorizontalScrollableColumns?) : RecyclerView.ViewHolder(itemView) {
        init {
            horizontalScrollableTableRow?.run {
                this.tableId = tableId
                // A new row starts at the offset stored for its table, or 0 if none has been
                // stored yet.
                scrollToOffset(getTableOffsetByTableId(this.tableId))
                onViewPositionChangedListener = this@TableAdapter
                // The weak reference lets rows that are no longer used be collected; cleared
                // entries are dropped in setTableOffset.
                scrollableTableRows.add(WeakReference(this))
            }
            horizontalScrollableTableRow?.tableId = tableId
        }
    }

    private val tableIdOffsets: SparseIntArray = SparseIntArray()
    private val scrollableTableRows: MutableList<WeakReference<TableRowHorizontalScrollableColumns>> = mutableListOf()

    private fun updateOrAddTableOffset(tableId: Int, offset: Int) = tableIdOffsets.put(tableId, offset)

    private fun getTableOffsetByTableId(tableId: Int): Int = tableIdOffsets.get(tableId, 0)

    fun resetTableOffset(tableId: Int) = setTableOffset(tableId, 0)

    fun setTableOffset(tableId: Int, contentOffset: Int) {
        updateOrAddTableOffset(tableId, contentOffset)
        // Each pass also prunes dead references; the predicate returns true only when the
        // referenced row is gone.
        scrollableTableRows.removeAll {
            val viewHolder = it.get()
            if (viewHolder?.tableId == tableId) {
                // The listener is detached during the scroll so the row's position change does not
                // call back into setTableOffset and recurse.
                val listener = viewHolder.onViewPositionChangedListener
                viewHolder.onViewPositionChangedListener = null
                viewHolder.scrollToOffset(contentOffset)
                viewHolder.onViewPositionChangedListener = listener
            }
            viewHolder == null
        }
        // Redraws the list so rows that just moved their columns are repainted.
        recyclerView.invalidate()
    }

    override fun onViewPositionChanged(view: TableRowHorizontalScrollableColumns, contentOffset: Int) = setTableOffset(view.tableId, contentOffset)

}
