/*
 * Holds symbols for one group with name and optional rank.
 */
package com.quaroza.quote.data

class PortfolioSymbolList(
    val symbols: List<String>,
    val group: String,
    val name: String,
    val rank: Int?
)
