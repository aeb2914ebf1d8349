/*
 * Pairs a symbol with a group and an optional sid.
 */
package com.quaroza.quote.data

class PortfolioSymbolGroup {
    val symbol: String
    val group: String
    val sid: String?

    constructor(symbol: String, group: String) {
        this.symbol = symbol
        this.group = group
        sid = null
    }

    constructor(symbol: String, group: String, sid: String?) {
        this.symbol = symbol
        this.group = group
        this.sid = sid
    }
}
