package base.stock.consts

/**
 * Intervals and limits shared by the screens.
 */
object Consts {

    /** How often an open watch list polls its quotes, in ms. */
    const val REFRESH_PORTFOLIO_DATA_INTERVAL = 5000L

    @JvmStatic
    fun getRefreshPortfolioDataInterval(): Long = REFRESH_PORTFOLIO_DATA_INTERVAL
}
