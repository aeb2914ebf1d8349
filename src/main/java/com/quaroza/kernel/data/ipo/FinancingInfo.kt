package com.quaroza.kernel.data.ipo

/**
 * How an IPO subscription is paid: in cash or with financing.
 */
class FinancingInfo {
    var subscriptionMethod: String? = null
    /** The financing kind (5 is turbo margin). */
    var type: Int = 0
    /** Whether this financing can be used now. */
    var isAvailable: Boolean = false

    fun isSubscriptionMethodCash(): Boolean = SubscriptionMethod.METHOD_CASH.equals(subscriptionMethod, true)
}
