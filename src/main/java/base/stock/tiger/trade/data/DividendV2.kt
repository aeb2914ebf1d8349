package base.stock.tiger.trade.data

/**
 * A dividend event of a holding from the omnibus dividend history: [paid] tells whether it has
 * been paid yet; [updatedAt] is epoch milliseconds.
 */
data class DividendV2(
    val actionId: String? = null,
    val amount: Double? = null,
    val currency: String? = null,
    val paid: Boolean = false,
    val updatedAt: Long = 0L,
)
