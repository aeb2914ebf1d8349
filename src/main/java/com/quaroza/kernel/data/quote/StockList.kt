package com.quaroza.kernel.data.quote

/** One ranking list of a ranking page: its id, title and rows as column key to value. */
class StockList {
    var id: String? = null
    var name: String? = null
    var headers: List<String>? = null
    var keys: List<String>? = null
    var items: List<Map<String, String>>? = null
}
