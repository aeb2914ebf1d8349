package base.stock.tiger.trade.data.fa

/**
 * 结构性票据推荐
 */
data class StructuredNotesRecommendation(
    val quoteDetailId: String?,
    val symbol: String?,
    val underlyings: String?,
    val issuer: String?,
    val strikePercentage: Double?,
    val tenor: Int?,
    val couponPercentage: Double?,
    val productType: String?
)
