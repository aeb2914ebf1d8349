package com.quaroza.stock.ui.table

import android.util.SparseIntArray
import kotlin.math.max
import kotlin.math.min

/**
 * Manage all horizontal table rows, update scroll offset when horizontal scrolled, and provide method to reset offset.
 *
 * <br/><br/>
 *
 * Use method [scrollHorizontallyBy] to change the scroll offset of a horizontal table row(host by [TableRowHorizontalScrollableColumns2]). <br/>
 * Use method [resetOffset] to clear views' scroll offset.
 *
 */
class TableRowManager {

    /**
     * Holds the last offset per tableColumnsId, so rows registered later start at the current
     * scroll. Missing keys read as 0.
     */
    private val tableColumnsIdOffsets: SparseIntArray = SparseIntArray()
    private val scrollableTableRows: MutableList<TableRowViewHolder2> = arrayListOf()

    fun addTableRows(tableRow: TableRowViewHolder2) {
        val scrollableColumns = tableRow.scrollableColumns
        for ((tableColumnsIndex, scrollableColumnsView) in scrollableColumns.withIndex()) {
            val updateToOffset = tableColumnsIdOffsets.get(tableRow.getTableColumnsId(tableColumnsIndex, scrollableColumnsView))
            scrollableColumnsView.scrollToOffset(updateToOffset)
        }
        scrollableTableRows.add(tableRow)
    }

    fun resetOffset() {
        // Cleared first so rows added afterwards also start at 0.
        tableColumnsIdOffsets.clear()
        for (tableRow in scrollableTableRows) {
            for (columns in tableRow.scrollableColumns) columns.resetOffset()
        }
    }

    /**
     *
     * @return Consumed x-axis transformation amount
     */
    fun scrollHorizontallyBy(tableColumnsId: Int, dx: Int): Int {
        val tableId = getTableId(tableColumnsId)
        // if scroll dx is not be applicable, the offset broadcast to all tableRows will keep this value.
        var minUpdateOffset = Int.MAX_VALUE
        var minUpdateOffsetOriginal = Int.MAX_VALUE

        // find out all same tableColumn group, apply update together
        for (tableRow in scrollableTableRows) {
            if (tableId != tableRow.tableId) continue
            for ((tableColumnsIndex, scrollableColumnsView) in tableRow.scrollableColumns.withIndex()) {
                if (tableRow.getTableColumnsId(tableColumnsIndex, scrollableColumnsView) != tableColumnsId) continue
                // The first matching column sets the target from its own offset, clamped to
                // [minContentOffset, 0]. Every other matching column is moved to that same value.
                // For example, offset -50, dx 30 and min -200 give -80. From -190, the same dx
                // gives -200, consuming only 10.
                if (minUpdateOffset == Int.MAX_VALUE) {
                    minUpdateOffsetOriginal = scrollableColumnsView.contentOffset
                    minUpdateOffset = max(scrollableColumnsView.minContentOffset, min(0, minUpdateOffsetOriginal - dx))
                    // record min offset
                    tableColumnsIdOffsets.put(tableColumnsId, minUpdateOffset)
                }
                scrollableColumnsView.scrollToOffset(minUpdateOffset)
            }
        }
        return if (minUpdateOffset != Int.MAX_VALUE) {
            // The consumed amount equals dx unless clamped. It is 0 when no column matches.
            minUpdateOffsetOriginal - minUpdateOffset
        } else 0
    }

    companion object {
        const val INVALID_TABLECOLUMNSID = -1

        /**
         * tableId 从 0-15
         * columnsId从0-15
         */
        @JvmStatic
        fun makeTableColumnsId(tableId: Int, columnsId: Int): Int {
            require(!(tableId < 0 || tableId > 0b1111 || columnsId < 0 || columnsId > 0b1111)) { "tableId/columnsId 应该在0-15之间取值" }
            // Four bits each, so table 2, column 3 gives 0x23 = 35.
            return tableId shl 4 or columnsId
        }

        @JvmStatic
        fun getColumnsId(tableColumnsId: Int): Int {
            return tableColumnsId and 0b1111
        }

        @JvmStatic
        fun getTableId(tableColumnsId: Int): Int {
            return (tableColumnsId and 0b11110000) shr 4
        }
    }
}
