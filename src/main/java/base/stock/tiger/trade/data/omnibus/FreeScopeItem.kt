/*
 * Pairs a nullable type with a nullable description, both required at construction.
 */
package base.stock.tiger.trade.data.omnibus

data class FreeScopeItem(
    val type: String?,
    val desc: String?,
)
