package base.stock.discovery.data

/**
 * The symbols a list is limited to (null for all).
 */
data class SymbolsRequest(val items: List<SymbolItem>?)
