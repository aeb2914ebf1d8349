/*
 * Wraps a single FilterResult in its item property.
 */
package base.stock.discovery.data

data class FilterResponse(val item: FilterResult)
