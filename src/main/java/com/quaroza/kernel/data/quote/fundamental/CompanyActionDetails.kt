/*
 * Immutable record of one period's date, earnings per share, net income and revenue.
 */
package com.quaroza.kernel.data.quote.fundamental

data class CompanyActionDetails(
    val date: String,
    val eps: Double,
    val netIncome: Double,
    val periodType: String,
    val quarter: Int,
    val revenue: Double,
    val year: String
)
