/*
 * The reply of an option ranking request, with one ranking page held in data.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.retrofit.ResponseUtils

class OptionRankingResponse : ResponseUtils() {
    var data: OptionRankingData? = null
}
