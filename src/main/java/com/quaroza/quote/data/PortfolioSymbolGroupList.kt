/*
 * Request wrapper holding a list of symbol-group pairs.
 */
package com.quaroza.quote.data

class PortfolioSymbolGroupList(val items: List<PortfolioSymbolGroup>)
