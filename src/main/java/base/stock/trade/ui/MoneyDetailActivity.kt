package base.stock.trade.ui

/**
 * File-private, so only code in this file reads it.
 */
private const val PAGE_COUNT = 20
