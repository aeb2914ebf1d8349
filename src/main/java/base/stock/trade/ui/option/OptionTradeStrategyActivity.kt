package base.stock.trade.ui.option

/**
 * Shared keys for the option strategy screens; both sides must use these values.
 */
const val ALL_OPTION_DATE = "all_option_date"
const val ALL_OPTION_SYMBOL = "all_option_symbol"
const val DEFAULT_DATE = "default_date"
const val STOCK_DETAIL = "stock_detail"
