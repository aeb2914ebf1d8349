package com.quaroza.quote.data

/**
 * One symbol of a request body.
 */
data class PortfolioSymbolParam(val symbol: String)
