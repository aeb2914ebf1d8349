package base.stock.tiger.trade.data

import com.quaroza.kernel.retrofit.ResponseDataOk

/**
 * Net liquidation, cash and today's P&L of one part of an account (securities, or all parts
 * together), in the currency the request asked for. Null marks a value the server did not send.
 */
data class AggregationAssetItem(
    val currency: String? = null,
    @get:JvmName("netLiquidationOrNull")
    val netLiquidation: Double? = null,
    @get:JvmName("cashBalanceOrNull")
    val cashBalance: Double? = null,
    val todayPnlAmount: Double? = null,
) {
    fun getNetLiquidation(): Double = netLiquidation ?: Double.NaN

    fun getCashBalance(): Double = cashBalance ?: Double.NaN

    fun getTotalTodayPnl(): Double = todayPnlAmount ?: Double.NaN
}

/**
 * The asset of one portfolio of the account: [aggregationAsset] sums all its segments, [secAsset]
 * is the securities segment alone. Portfolio 0 is the account itself.
 */
data class AggregationAsset(
    val portfolioId: Long = 0L,
    val aggregationAsset: AggregationAssetItem? = null,
    @get:JvmName("secOrNull")
    val sec: AggregationAssetItem? = null,
) {
    @get:JvmName("aggregatedOrNull")
    val aggregated: AggregationAssetItem?
        get() = aggregationAsset

    fun getSec(): AggregationAssetItem? = sec

    fun getAggregated(): AggregationAssetItem? = aggregationAsset
}

/**
 * What /portfolio/portfolio-aggregation-asset answers: the asset of each portfolio of the account.
 * [hasSubPortfolio] tells whether the user keeps portfolios besides the account itself, and
 * [subPortfolioNetLiquidation] sums their net liquidation.
 */
data class AggregationAssetData(
    val hasSubPortfolio: Boolean = false,
    val subPortfolioNetLiquidation: Double = 0.0,
    val portfolios: MutableList<AggregationAsset>? = null,
) {
    fun getPortfolioById(portfolioId: Long): AggregationAsset? = portfolios?.find { it.portfolioId == portfolioId }

    /** The account's own asset (portfolio 0). */
    val consolidatedAsset: AggregationAsset?
        get() = getPortfolioById(0L)
}

class AggregationAssetResponse : ResponseDataOk<AggregationAssetData>()
