package base.stock.discovery.data

/**
 * The predicted price range at the end of the prediction period.
 */
data class PredictionBounds(val upper: Double, val lower: Double)
