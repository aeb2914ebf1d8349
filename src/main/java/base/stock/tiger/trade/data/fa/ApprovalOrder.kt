/*
 * Describes an order awaiting approval; every constructor parameter has a default of an empty
 * string, zero, or NaN for the two amounts. Getters classify orderApprovalType case-insensitively
 * and format the times and amounts for display.
 */
package base.stock.tiger.trade.data.fa

import base.stock.tools.NumberUtil
import base.stock.tools.TimeUtil

data class ApprovalOrder(
    val accountId: String = "",
    val action: String = "",
    val advisorName: String = "",
    val approveDeadLine: Long = 0,
    val createTime: Long = 0,
    val groupNo: Long = 0,
    val idempotencyKey: Long = 0L,
    val orderApprovalType: String = "",// forex | pending | historical
    val sourceAmount: Double= Double.NaN,
    val sourceCurrency: String = "",
    val targetAmount: Double= Double.NaN,
    val targetCurrency: String = ""
) {
    /**
     * At most one of the three type flags is true; an empty or unknown type leaves all three
     * false.
     */
    val isPendingOrder: Boolean
        get() = orderApprovalType.equals("pending", ignoreCase = true)

    val isForexOrder: Boolean
        get() = orderApprovalType.equals("forex", ignoreCase = true)

    val isHistoricalOrder: Boolean
        get() = orderApprovalType.equals("historical", ignoreCase = true)

    val createTimeString: String
        get() = TimeUtil.toDateWithDash(createTime)

    val deadlineString: String
        get() = TimeUtil.toDateWithDash(approveDeadLine)

    val exchangeFrom: String
        get() = "${NumberUtil.formatNumber(sourceAmount, 2)} $sourceCurrency"

    val exchangeTo: String
        get() = "${NumberUtil.formatNumber(targetAmount, 2)} $targetCurrency"
}
