package com.quaroza.quote.data

/**
 * Request body that carries a list of symbols.
 */
data class PortfolioSymbolsParam(val symbols: List<String>)
