package base.stock.tiger.trade.data.syep

import base.stock.tools.NumberUtil

/*
 * Stock Yield Enhancement Program: the interest the user earns by lending shares.
 */

/** What the program has paid so far ([interest]) and what has accrued but is not paid yet. */
data class SyepCash(
    val currency: String? = null,
    val interest: Double = Double.NaN,
    val accruedInterest: Double = Double.NaN,
) {
    val interestString: String
        get() = NumberUtil.formatNumber(interest, true)

    val accruedInterestString: String
        get() = NumberUtil.formatNumber(accruedInterest, true)
}

/** A page of records; [pageNum] counts from 1 up to [pageCount]. */
data class SyepPage<T>(
    val pageNum: Int = 0,
    val pageCount: Int = 0,
    val items: MutableList<T>? = null,
)

/** The shares lent out, one item per stock and day. */
data class SyepDetails(
    val details: SyepPage<Item>? = null,
) {
    data class Item(
        val nameCN: String? = null,
        val lendingDate: String? = null,
        val quantity: Double = 0.0,
        val collateralAmount: Double = 0.0,
        val currency: String? = null,
        val interest: Double = 0.0,
    ) {
        val interestString: String
            get() = NumberUtil.formatNumber(interest, true)
    }
}

/** The interest payments received. */
data class SyepPaid(
    val records: SyepPage<Item>? = null,
) {
    data class Item(
        val paidDate: String? = null,
        val currency: String? = null,
        val interest: Double = 0.0,
    ) {
        val interestString: String
            get() = NumberUtil.formatNumber(interest, true)
    }
}
