/*
 * Bundles three optional sections, a ClassicalForm, an Rs and a Trend, each possibly null.
 */
package com.quaroza.quote.data

data class TechnicalProfiler(
    val classical: ClassicalForm?,
    val rs: Rs?,
    val trend: Trend?
)
