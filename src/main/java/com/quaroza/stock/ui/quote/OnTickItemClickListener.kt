/*
 * Reports a clicked tick's time, price and volume; isSell defaults to null.
 */
package com.quaroza.stock.ui.quote

interface OnTickItemClickListener {
    fun onItemClick(time: Long, price: Double, volume: Double, isSell: Boolean? = null)
}
