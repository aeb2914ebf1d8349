/*
 * The reply of the option market card request, with its card data held in data.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

class OptionBulkOrderAndRankingResponse : ResponseUtils() {
    var data: OptionBulkOrderAndRankingData? = null
}
