/*
 * Holds two nullable lists of position change items: increases and decreases.
 */
package com.quaroza.quote.data

class BrokerPostionChange {
    var increaseItems: List<PositionChangeItem>? = null
    var decreaseItems: List<PositionChangeItem>? = null
}
