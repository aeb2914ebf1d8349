/*
 * Passes its single scrollable column group as a one-element array to the row holder base class.
 */
package com.quaroza.stock.ui.table

import android.view.View

open class SimpleTableRowViewHolder2(itemView: View, scrollableColumn: TableRowHorizontalScrollableColumns2, tableId: Int, tableRowManager: TableRowManager) : TableRowViewHolder2(itemView, arrayOf(scrollableColumn), tableId, tableRowManager)
