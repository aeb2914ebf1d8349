/*
 * Pairs a name with a non-null list of SecondScreenerIndexs entries.
 */
package base.stock.discovery.data

data class FirstScreenerIndexs(
    val name: String,
    val list: List<SecondScreenerIndexs>
)
