package base.stock.tiger.trade.data

/**
 * A fixed coupon note the user holds, from purchase to final payment: its terms, coupons paid,
 * observations and how it settled. Dates are epoch milliseconds; percentages are in percent.
 */
data class FCNLifeCycleDetail(
    val id: Long? = null,
    val orderId: Long? = null,
    val name: String? = null,
    val productType: String? = null,
    val status: String? = null,
    val currency: String? = null,
    val isin: String? = null,
    val orderType: String? = null,
    val tenor: Int? = null,
    val paymentFrequency: String? = null,
    val couponPercentage: Double? = null,
    val strikePercentage: Double? = null,
    val cumulativeReturn: Double? = null,
    val pnl: Double? = null,
    val filledAmount: Double? = null,
    val tradeDate: Long = 0L,
    val issueDate: Long = 0L,
    val finalPaymentDate: Long = 0L,
    val finalValuationDate: Long? = null,
    val knockOutDate: Long? = null,
    val issuerInfo: IssuerInfo? = null,
    val couponInfos: List<CouponInfo>? = null,
    val underlyingInfos: List<UnderlyingInfo>? = null,
    val events: List<HistoricalObservation>? = null,
    val transaction: Transaction? = null,
    val confirmFile: ConfirmFile? = null,
)

/** One note in the list of the user's notes. */
data class FCNLifeCycleListData(
    val contractId: Long = 0L,
    val name: String? = null,
    val productType: String? = null,
    val status: String? = null,
    val currency: String? = null,
    val filledAmount: Double? = null,
    val cumulativeReturn: Double? = null,
    val couponPercentage: Double? = null,
    val pnl: Double? = null,
    val underlyingInfos: List<UnderlyingInfo>? = null,
)
