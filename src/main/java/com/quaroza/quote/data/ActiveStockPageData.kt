/*
 * Pairs a nullable list of active stock items with a nullable index.
 */
package com.quaroza.quote.data

data class ActiveStockPageData(
        val activeResultList: List<ActiveStockItem>?,
        val index: Int?
)
