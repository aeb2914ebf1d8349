/*
 * Describes a sort and range filter: comparison key, direction, and optional start and end bounds.
 */
package base.stock.discovery.data

data class OrderFilter(val compare: String?, val order: OrderDirection?, val start: Int?, val end: Int?) {

    enum class OrderDirection {
        asc, desc
    }
}
