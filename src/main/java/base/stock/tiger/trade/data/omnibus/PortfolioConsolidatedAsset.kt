package base.stock.tiger.trade.data.omnibus

import base.stock.data.Currency
import com.quaroza.kernel.data.PortfolioId

/**
 * The consolidated asset of one portfolio of the account. Portfolio 0 is the account itself,
 * other ids are the user's sub-portfolios.
 */
data class PortfolioConsolidatedAsset(
    val portfolioId: Long = 0L,
    val portfolioName: String? = null,
    val assetDetails: OmnibusAsset? = null,
) {
    val sectionName: String
        get() = PortfolioId.getSectionName(portfolioId)

    companion object {
        @JvmStatic
        fun find(list: List<PortfolioConsolidatedAsset>?, portfolioId: Long): PortfolioConsolidatedAsset? =
            list?.find { it.portfolioId == portfolioId }

        /** The list with every portfolio's asset converted into [currency]; null gives an empty list. */
        @JvmStatic
        fun exchange(list: List<PortfolioConsolidatedAsset>?, currency: Currency?): List<PortfolioConsolidatedAsset> =
            list?.map { it.copy(assetDetails = it.assetDetails?.exchange(currency)) } ?: emptyList()
    }
}
