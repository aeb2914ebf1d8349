package com.quaroza.quote.data

/**
 * Daily call/put ratio history.
 */
class Sentiment {
    var items: List<Item>? = null

    class Item {
        var time: Long = 0
        var ratio: Double? = null
    }
}
