/*
 * Holds the portfolio id constants and builds a section name from an id, e.g. -1 gives
 * "portfolio_-1".
 */
package com.quaroza.kernel.data

class PortfolioId {
    companion object {
        const val PORTFOLIO_ID_CONSOLIDATED = -1L
        const val PORTFOLIO_ID_INDEPENDENT = 0L

        fun getSectionName(portfolioId: Long): String {
            return "portfolio_$portfolioId"
        }
    }
}
