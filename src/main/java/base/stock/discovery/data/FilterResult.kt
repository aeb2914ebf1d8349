/*
 * Carries strategy results alongside optional count, header and paging fields.
 */
package base.stock.discovery.data

import com.quaroza.kernel.data.discovery.Header
import com.quaroza.kernel.data.discovery.StrategyResultContract

/**
 * Only results must be passed; the others default to null.
 */
data class FilterResult(
    val results: List<StrategyResultContract>?,
    val totalCount: Int? = null,
    val headers: List<Header>? = null,
    val page: Int? = null,
    val totalPage: Int? = null
)
