/*
 * Layout params that store a column's sort state and whether the column can be sorted.
 */
package com.quaroza.stock.ui.hscroll

interface SortableLayoutParam {

    var sortState: SortableColumnState

    val sortable: Boolean

}
