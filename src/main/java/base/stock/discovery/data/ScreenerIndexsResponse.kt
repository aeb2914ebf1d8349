package base.stock.discovery.data

/**
 * The screener's indicators, in named groups.
 */
data class ScreenerIndexsResponse(val items: List<FirstScreenerIndexs>?)
