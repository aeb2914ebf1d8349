/*
 * Pairs optional HK and US quotation times, each null by default.
 */
package com.quaroza.kernel.data.trade

data class AvailableQuotationTime(
    val HK: QuotationTime?=null,
    val US: QuotationTime?=null
)
