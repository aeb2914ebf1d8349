/*
 * One symbol entry of the list a SymbolsRequest sends.
 */
package base.stock.discovery.data

data class SymbolItem(val symbol: String?)
