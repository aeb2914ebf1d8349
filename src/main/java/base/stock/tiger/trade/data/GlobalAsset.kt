package base.stock.tiger.trade.data

/**
 * Plain string constants, so equality against them is exact, with case and spacing mattering.
 */
const val ACCOUNT_TYPE_MARGIN_REG_T = "Reg T Margin"
const val ACCOUNT_TYPE_CASH = "Cash"
