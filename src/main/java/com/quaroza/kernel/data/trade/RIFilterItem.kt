/*
 * Groups filter options under one type string; the option list may be null.
 */
package com.quaroza.kernel.data.trade

data class RIFilterItem(
        val type: String = "",
        val items: List<RIFilterTypeItem>?
)
