package com.quaroza.kernel.data.quote

/** A reply payload that is just a list of [items]. */
class CommonItemsResponse<T> {
    var items: List<T>? = null
}
