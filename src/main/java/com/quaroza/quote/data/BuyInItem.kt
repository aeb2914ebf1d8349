/*
 * Mutable holder for a name, a symbol and four amount values.
 */
package com.quaroza.quote.data

class BuyInItem {
    var name = ""
    var symbol = ""
    var twentyAmount = 0.0
    var fiveAmount = 0.0
    var threeAmount = 0.0
    var oneAmount = 0.0
}
