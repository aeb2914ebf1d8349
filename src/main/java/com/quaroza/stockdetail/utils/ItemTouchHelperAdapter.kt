/*
 * Callback contract for moving a list item between two adapter positions.
 */
package com.quaroza.stockdetail.utils

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
