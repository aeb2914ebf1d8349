/*
 * Profiler payload; capability lists and period end date are all nullable.
 */
package com.quaroza.quote.data

data class FundamentalProfiler(
        val capabilities: List<Capability>?,
        val capabilityDetails: List<CapabilityDetail>?,
        val periodEndDate: Long?
)
