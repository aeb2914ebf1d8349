/*
 * Holds one page of FCN items with its page number and total counts.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.FCNItem

data class FCNHotData(
    val items: List<FCNItem>,
    val page: Int,
    val totalCount: Int,
    val totalPage: Int
)
