/*
 * Pauses, then requests a quantity estimate only when the fragment holds no quantity data yet.
 */
package base.stock.trade.ui.placeorder.ordertype

import kotlinx.coroutines.delay

class DelayedQuantityEstimate(private val fragment: BasicOrderTypeLiteFragment) {

    suspend fun execute() {
        delay(300) // wait 300 ms after the text change
        if (fragment.tradeQuantityData == null) {
            fragment.getEstimateQuantity()
        }
    }

}
