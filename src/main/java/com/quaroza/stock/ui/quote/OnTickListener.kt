/*
 * Receives a bid1 and ask1 price pair on each tick callback.
 */
package com.quaroza.stock.ui.quote

interface OnTickListener {
    fun onTick(bid1: Double, ask1: Double)
}
