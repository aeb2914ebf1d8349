package base.stock.tiger.trade.data.omnibus

import com.quaroza.kernel.data.Holding
import com.quaroza.kernel.data.PortfolioId

/**
 * The holdings of one portfolio of the account. Portfolio 0 is the account itself.
 */
data class PortfolioConsolidatedPosition(
    val portfolioId: Long = 0L,
    val portfolioName: String? = null,
    val holdings: MutableList<Holding>? = null,
) {
    val sectionName: String
        get() = PortfolioId.getSectionName(portfolioId)

    /** Puts the holdings back in the order the server listed them. */
    fun sortHoldings() {
        holdings?.sortBy { it.index }
    }

    companion object {
        @JvmStatic
        fun find(list: List<PortfolioConsolidatedPosition>?, portfolioId: Long): PortfolioConsolidatedPosition? =
            list?.find { it.portfolioId == portfolioId }
    }
}
