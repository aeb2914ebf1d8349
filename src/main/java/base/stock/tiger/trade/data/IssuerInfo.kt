package base.stock.tiger.trade.data

/**
 * Data class, so equality covers the id, the names and the issuer's documents.
 */
data class IssuerInfo(
    val issuerId: Long,
    val issuerName: String,
    val issuerShortName:String,
    val fileInfos: List<base.stock.tiger.trade.data.structurednotes.IssuerFileInfo>? = null
)
