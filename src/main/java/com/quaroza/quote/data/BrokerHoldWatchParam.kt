/*
 * Request parameters for paged, sorted broker holdings within a market.
 */
package com.quaroza.quote.data

class BrokerHoldWatchParam(
    var orgIds: List<String>?,
    var sortName: String?,
    var sort: String?,
    var page: Int,
    var size: Int,
    var market: String
)
