package base.stock.trade.ui.option

/**
 * Shared key for request parameters; keep the value stable for every reader.
 */
const val REQUEST_PARAMS = "requestParams"
