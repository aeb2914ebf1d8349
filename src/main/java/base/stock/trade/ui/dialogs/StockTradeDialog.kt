package base.stock.trade.ui.dialogs

/**
 * Private keys, visible only inside this file.
 */
private const val STOCK_DETAIL = "stock detail"

private const val CONTRACT_INFO = "contract info"

private const val REAL_HOST_FRAGMENT = "real host fragment"
