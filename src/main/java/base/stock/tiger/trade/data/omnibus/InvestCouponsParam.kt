/*
 * Holds the optional fields of a coupon request for one investment. The companion lists the two
 * accepted values of debitMethod.
 */
package base.stock.tiger.trade.data.omnibus

data class InvestCouponsParam(
    var investmentId: Long? = null,
    var lastBind: Boolean? = null,
    var count: Int? = null,

    var secType: String? = null, //证券类型
    var market: String? = null, //市场
    var symbol: String? = null,
    var currency: String? = null,
    var amount: Double? = null,

    var debitMethod: String? = null,
) {
    companion object {
        const val DEBIT_METHOD_PERSONAL = "personal"
        const val DEBIT_METHOD_TIGER = "tiger"
    }
}
