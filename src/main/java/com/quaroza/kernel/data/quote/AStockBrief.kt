/*
 * Mutable holder for a stock's symbol, name and latest price, which stays NaN until set.
 */
package com.quaroza.kernel.data.quote

class AStockBrief {
    var symbol = ""
    var name = ""
    var latestPrice = Double.NaN
}
