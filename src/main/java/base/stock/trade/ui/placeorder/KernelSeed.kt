package base.stock.trade.ui.placeorder

/**
 * What the quick order sheet saw when the price or quantity field was last touched: the time, the
 * latest price then, the long-press step and whether the touch fell in the field's delete zone.
 */
object KernelSeed {
    @JvmField var touchDotClickPriceEstimateTime: Long = 0L
    @JvmField var touchDotClickPriceLatest: Double = 0.0
    @JvmField var touchDotClickPriceLongStep: Int = 0
    @JvmField var touchDotClickPriceNext: Boolean = false
    @JvmField var touchDotClickPriceTouched: Boolean = false
    @JvmField var touchDotClickQuantityEstimateTime: Long = 0L
}
