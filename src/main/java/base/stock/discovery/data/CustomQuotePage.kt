/*
 * Holds one page of quote items with paging counts, all nullable.
 */
package base.stock.discovery.data

data class CustomQuotePage(
    val data: List<CustomQuoteItem>?,
    val id: String?,
    val name: String?,
    val page: Int?,
    val totalCount: Int?,
    val totalPage: Int?
)
