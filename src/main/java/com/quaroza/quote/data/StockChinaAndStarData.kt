package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * Reply of a custom quote list request; the first item is the page asked for.
 */
class StockChinaAndStarData : ResponseUtils() {
    var items: List<StockChinaAndStarPage>? = null
    var delay: Int? = null
}
