/*
 * Pairs a name and total page count with GlobalETF items.
 */
package base.stock.discovery.data

data class GlobalData(
    val totalPage: Int,
    val name: String,
    val items: List<GlobalETF>
)
