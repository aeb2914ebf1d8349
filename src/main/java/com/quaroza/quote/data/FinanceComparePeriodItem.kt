package com.quaroza.quote.data

/**
 * 期间
 */
class FinanceComparePeriodItem(
        val type: String,
        val quarter: Int
)
