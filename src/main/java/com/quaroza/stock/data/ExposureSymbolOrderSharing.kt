package com.quaroza.stock.data

/**
 * A shared trade in a symbol that the community shows on its detail page: the post's id, its
 * author's id and its text (HTML); the symbol is filled in by the page.
 */
class ExposureSymbolOrderSharing {
    var tweetId: String? = null
    var authorId: String? = null
    var content: String? = null
    var symbol: String? = null
}
