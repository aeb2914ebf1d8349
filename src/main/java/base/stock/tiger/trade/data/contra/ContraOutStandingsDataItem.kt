package base.stock.tiger.trade.data.contra

import base.stock.tiger.trade.R
import base.stock.tools.ResourceUtil

/**
 * One outstanding contra (a purchase on credit not yet settled) or contract of a cash-boost account.
 * Dates are epoch milliseconds; [type] is [TYPE_CONTRA] or [TYPE_CONTRACT].
 */
data class ContraOutStandingsDataItem(
    val contraNo: String? = null,
    val type: String? = null,
    val symbol: String? = null,
    val name: String? = null,
    val market: String? = null,
    val exchange: String? = null,
    val currency: String? = null,
    val side: String? = null,
    val quantity: Double? = null,
    val amount: Double? = null,
    val totalAmount: Double? = null,
    var tradeDate: Long? = null,
    var forceSellingDate: Long? = null,
    var dueDate: Long? = null,
    val interestDate: Long? = null,
    val offsetOrderId: String? = null,
    private val hasPosition: Boolean? = null,
) {
    /** The contra still holds shares that can be sold. */
    fun hasPosition(): Boolean = hasPosition == true

    companion object {
        const val TYPE_CONTRA = "CONTRA"
        const val TYPE_CONTRACT = "CONTRACT"

        /** The display name of a type, or null for a type the app doesn't know. */
        @JvmStatic
        fun getTypeName(type: String?): String? = when (type) {
            TYPE_CONTRA -> ResourceUtil.getString(R.string.mobile_comm_common_outstanding_contra)
            TYPE_CONTRACT -> ResourceUtil.getString(R.string.mobile_comm_common_outstanding_contract)
            else -> null
        }
    }
}
