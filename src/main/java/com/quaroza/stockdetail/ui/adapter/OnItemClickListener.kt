/*
 * Callback that receives the bound adapter position of a clicked row.
 */
package com.quaroza.stockdetail.ui.adapter

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
