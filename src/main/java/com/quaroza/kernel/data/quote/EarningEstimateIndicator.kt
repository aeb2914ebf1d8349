package com.quaroza.kernel.data.quote

/**
 * The indicators an earning estimate covers: EPS, revenue and EBIT.
 */
class EarningEstimateIndicator {
    companion object {
        const val eps = 0
        const val revenue = 1
        const val ebit = 2
    }
}
