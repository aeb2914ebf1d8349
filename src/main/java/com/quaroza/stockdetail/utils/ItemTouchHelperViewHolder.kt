/*
 * Hooks for a view holder to react to drag selection and allow dragging.
 */
package com.quaroza.stockdetail.utils

interface ItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()

    fun isDragEnabled(): Boolean
}
