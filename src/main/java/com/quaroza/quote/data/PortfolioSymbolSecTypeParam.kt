/*
 * Pairs a symbol with its sec_type string for requests.
 */
package com.quaroza.quote.data

class PortfolioSymbolSecTypeParam(val symbol: String, val sec_type: String)
