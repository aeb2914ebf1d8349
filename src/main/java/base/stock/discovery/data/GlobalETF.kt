/*
 * Holds one quote row of price, volume, multi-span change rates and fund figures, all non-null.
 */
package base.stock.discovery.data

/**
 * Only delay is a var, so it alone can change after construction.
 */
data class GlobalETF(
    val latestPrice: Double,
    val name: String,
    val status: Int,
    var delay: Int,
    val symbol: String,
    val market: String,
    val double: String,
    val volume: Long,
    val amount: Double,
    val changeRate: Double,
    val changeRate5Day: Double,
    val changeRate20Day: Double,
    val changeRateYTD: Double,
    val aum: Double,
    val divideRate: Double,
    val discountPremium: Double,
    val inceptionDate: String

)
