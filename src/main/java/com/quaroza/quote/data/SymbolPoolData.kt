/*
 * Holds two non-nullable symbol string lists, oddLotSymbols and structuredUlSymbols.
 */
package com.quaroza.quote.data

data class SymbolPoolData(
    val oddLotSymbols: List<String>,
    val structuredUlSymbols: List<String>
)
