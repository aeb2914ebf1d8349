package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * The implied and historical volatility history of an option.
 */
class OptionIVResponse : ResponseUtils() {
    var items: List<IVItem>? = null
}
