package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * Reply of the home stock card request.
 */
class HomeStockResponse : ResponseUtils() {
    var data: HomeStockData? = null
}
