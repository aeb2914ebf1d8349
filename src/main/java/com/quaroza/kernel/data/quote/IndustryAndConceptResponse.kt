package com.quaroza.kernel.data.quote

import com.quaroza.kernel.retrofit.ResponseUtils

/** The industries and concept sectors a stock belongs to; [data] is null when the server sent none. */
class IndustryAndConceptResponse : ResponseUtils() {
    var data: Data? = null

    class Data {
        var industries: List<IndustryAndConceptItem>? = null
        var concepts: List<IndustryAndConceptItem>? = null
    }
}
