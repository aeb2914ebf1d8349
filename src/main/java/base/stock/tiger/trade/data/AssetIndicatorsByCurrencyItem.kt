/*
 * Holds three per-currency available-cash figures; vaultT2 is NaN when not passed.
 */
package base.stock.tiger.trade.data

data class AssetIndicatorsByCurrencyItem(
    val availableCashT0: Double, val availableCashT1: Double, val availableCashT2: Double,
    val vaultT2: Double = Double.NaN)
