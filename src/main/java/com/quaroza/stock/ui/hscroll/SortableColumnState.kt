/*
 * Sort states of a column header; their declared order sets nextSortState's cycle.
 */
package com.quaroza.stock.ui.hscroll

enum class SortableColumnState {
    SORT_NORMAL,
    SORT_DOWN,
    SORT_UP
}
