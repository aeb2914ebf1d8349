package base.stock.tiger.trade.data.omnibus

import base.stock.tiger.trade.pb.PushedAsset

/**
 * The cash of one currency in an omnibus asset. NaN marks a value that is not known.
 */
data class AssetsByCurrency(
    val currency: String = "",
    val cashBalance: Double = Double.NaN,
    val lockedCash: Double = Double.NaN,
    val availableCash: Double = Double.NaN,
    val availableT2SettledCash: Double = Double.NaN,
    val availableEE: Double = Double.NaN,
    val accruedInterest: Double = Double.NaN,
    val idleCashInterest: Double = Double.NaN,
    val contraAssetInfo: ContraAssetInfo? = null,
) {
    companion object {
        @JvmStatic
        fun from(pushed: PushedAsset.AssetByCurrency) = AssetsByCurrency(
            currency = pushed.currency,
            cashBalance = pushed.cashBalance,
            lockedCash = pushed.lockedCash,
            availableCash = pushed.availableCash,
            availableT2SettledCash = pushed.availableT2SettledCash,
            availableEE = pushed.availableEE,
            accruedInterest = pushed.accruedInterest,
            idleCashInterest = pushed.idleCashInterest,
            contraAssetInfo = if (pushed.hasContraAssetInfo()) ContraAssetInfo.from(pushed.contraAssetInfo) else null,
        )

        /** A row for [currency] whose values are all unknown. */
        @JvmStatic
        fun createNaN(currency: String) = AssetsByCurrency(currency = currency)
    }
}
