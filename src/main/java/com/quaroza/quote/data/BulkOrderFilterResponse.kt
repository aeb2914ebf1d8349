/*
 * Response wrapper holding a list of filter indexes, a return code and server time.
 */
package com.quaroza.quote.data

import com.quaroza.kernel.data.quote.FilterIndex

data class BulkOrderFilterResponse(
    val data: List<FilterIndex>,
    val ret: Int,
    val serverTime: Long
)
