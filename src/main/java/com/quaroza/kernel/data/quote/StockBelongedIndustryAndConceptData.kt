/*
 * Pairs the nullable concept and industry lists that a stock belongs to.
 */
package com.quaroza.kernel.data.quote

data class StockBelongedIndustryAndConceptData(
        val concepts: List<IndustryAndConceptItem>?,
        val industries: List<IndustryAndConceptItem>?)
