/*
 * Nullable response model pairing dates with indicator infos, an evaluation text and titles.
 */
package com.quaroza.quote.data

data class CapabilityDetail(
        val dates: List<Long>?,
        val evaluation: String?,
        val indicatorInfos: List<IndicatorInfo>?,
        val name: String?,
        val title: List<String>?
)
