package com.quaroza.quote.model

import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * Extends ResponseUtils and carries a DataItemWrapper payload that is created with the object, so
 * it is never null.
 */
class QuoteDataItemsResponse<T> : ResponseUtils() {
    val data = DataItemWrapper<T>()
}
