package base.stock.tiger.trade.data

/**
 * Data class, so equality covers the id, the name and the short name.
 */
data class IssuerInfo(
    val issuerId: Long,
    val issuerName: String,
    val issuerShortName:String
)
