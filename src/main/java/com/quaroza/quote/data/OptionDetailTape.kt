package com.quaroza.quote.data

/**
 * The best ask and bid of an option, as pushed to the option detail page.
 */
class OptionDetailTape {
    var askPrice: Double = 0.0
    var askSize: Int = 0
    var bidPrice: Double = 0.0
    var bidSize: Int = 0
}
