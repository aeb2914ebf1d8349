package base.stock.tiger.trade.data.contra

/**
 * The detail of one contra: the outstanding or the settled item it is, and the trades and cash
 * repayments recorded against it.
 */
data class ContraOutstandingRecordData(
    val outstandingInfo: ContraOutStandingsDataItem? = null,
    val settledInfo: ContraSettledPositionsDataItem? = null,
    val records: List<ContraRecordData>? = null,
)

/** One trade or cash repayment of a contra. [side] ends in "buy" or "sell" for trades. */
data class ContraRecordData(
    val contraNo: String? = null,
    val tradeDate: Long = 0L,
    val side: String = "",
    val price: Double? = null,
    val quantity: Double? = null,
    val amount: Double = 0.0,
    val fees: Double? = null,
)

/** One row of the quote table on the contra detail page. [icon] is a theme attribute, or -1. */
data class ContraOutstandingFundamentalData(
    val titleRes: Int,
    val content: String?,
    val superscript: String? = null,
    val icon: Int = -1,
)
