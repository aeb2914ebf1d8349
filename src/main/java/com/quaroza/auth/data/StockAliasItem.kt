/*
 * Mutable stock alias record with a store-truncating helper.
 */
package com.quaroza.auth.data

class StockAliasItem {

    var id = 0
    var userId: Long = 0
    var platform: Any? = null
    var name: String = ""
    var createdAt: String = ""
    var os: String = ""
    var store: String = ""

    /**
     * Cuts store to length chars and adds suffix only if cut: "abcdef", 3, "…" gives "abc…".
     */
    fun getLimitedStore(length: Int, suffix: String = ""): String {
        return if (store.length > length) store.substring(0, length) + suffix else store
    }

    var type: String = ""
    var updatedAt: String = ""
}
