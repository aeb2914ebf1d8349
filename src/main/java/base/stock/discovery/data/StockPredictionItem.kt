/*
 * Pairs a base prediction item with a recommended one and their similarity score.
 */
package base.stock.discovery.data

data class StockPredictionItem(
    val similarity: Double,
    val base: PredictionItem?,
    val recommend: PredictionItem?,
)
