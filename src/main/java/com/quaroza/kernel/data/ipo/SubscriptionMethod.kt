/*
 * Describes one subscription method; closeDateString formats closeTime via OpenIpo, giving an
 * empty string when that returns null.
 */
package com.quaroza.kernel.data.ipo

data class SubscriptionMethod(val available: Boolean, val closeTime: Long, val method: String) {

    val closeDateString: CharSequence
        get() = OpenIpo.getCloseDateString(closeTime) ?: ""

    companion object {

        const val METHOD_CASH = "CASH"
        const val METHOD_FINANCING = "FINANCING"
    }
}
