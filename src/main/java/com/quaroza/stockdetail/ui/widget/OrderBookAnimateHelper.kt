/*
 * Tracks which order-book rows should flash and in which color. recordUpdate compares the old and
 * new item for a row key and stores a rise or fall shimmer color. getAnimationColor later hands
 * that color out once and forgets it.
 */
package com.quaroza.stockdetail.ui.widget

import com.quaroza.kernel.data.quote.MarketAskBidTape
import com.quaroza.stock.BaseUIPrefs

import java.util.concurrent.ConcurrentSkipListMap

class OrderBookAnimateHelper {

    private val animationRecorder = ConcurrentSkipListMap<String, Int>()

    /**
     * Returns 0 when nothing is recorded for the row, and reading removes the entry, so each
     * recorded change is handed out once.
     */
    fun getAnimationColor(position: String): Int {
        val color = animationRecorder[position] ?: 0
        animationRecorder.remove(position)
        return color
    }

    fun setAnimationColor(position: String, color: Int) {
        animationRecorder[position] = color
    }

    fun recordUpdate(
        oldData: MarketAskBidTape.Item?,
        newData: MarketAskBidTape.Item?,
        pos: String
    ) {
        // Price changes take precedence, and volume is compared only when the price is equal. For
        // example, an old price of 10.0 and a new price of 10.5 give a diff of 0.5 and the rise
        // color.
        if (oldData != null && newData != null) {
            if (oldData.price != newData.price) {
                recordChange(newData.price - oldData.price, pos)
            } else {
                if (oldData.volume != newData.volume)
                    recordChange(newData.volume - oldData.volume, pos)
            }
        }
    }

    private fun recordChange(diff: Double, pos: String) {
        // A zero diff leaves any existing entry for the row unchanged.
        when {
            diff > 0.0 -> {
                animationRecorder[pos] = BaseUIPrefs.getPortfolioShimmerColor(true)
            }
            diff < 0.0 -> {
                animationRecorder[pos] = BaseUIPrefs.getPortfolioShimmerColor(false)
            }
        }
    }

    fun clearAni() {
        animationRecorder.clear()
    }


}
