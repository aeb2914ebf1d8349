/*
 * Carries a single count, which is zero when absent.
 */
package com.quaroza.kernel.data.trade

data class RIListCountData(
        val count: Int = 0
)
