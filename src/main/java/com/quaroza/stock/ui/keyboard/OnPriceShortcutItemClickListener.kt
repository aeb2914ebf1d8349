/*
 * Defines the price-shortcut click callback and a shared list of ratios.
 */
package com.quaroza.stock.ui.keyboard

import com.quaroza.stock.ui.widget.AdjustNumEditText

interface OnPriceShortcutItemClickListener {

    fun onItemClick(view: AdjustNumEditText, position: Int, price: String)

    companion object {

        val ratios: List<Double> = ratios()

        // Holds 51 ratios in steps of 0.002: from 0.05 down to 0.002, then 0, then -0.002 down to
        // -0.05.
        private fun ratios(): List<Double> = mutableListOf<Double>().also { list ->
            (25 downTo 1).forEach { list.add(it * 0.002) } // higher 5%
            list.add(0.0)            // 0
             (-1 downTo -25).forEach { list.add(it * 0.002) } // lower 5%
        }

    }

}
