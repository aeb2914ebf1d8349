/*
 * Pairs a required symbol with its label strings; the label list itself may be null.
 */
package com.quaroza.quote.data

data class SymbolLabelItem(
    val labels: List<String>?,
    val symbol: String
)
