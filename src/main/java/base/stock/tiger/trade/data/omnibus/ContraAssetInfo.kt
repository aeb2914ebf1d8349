/*
 * Holds credit and leverage amounts for an account, copied from a pushed message, with NaN marking
 * a value that was not supplied.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tiger.trade.pb.PushedAsset

/**
 *
 * 动态账户资产
 *
 *
 */

data class ContraAssetInfo(
        val availableCreditAmount: Double = Double.NaN, // 可用授信额度
        val usedCreditAmount: Double = Double.NaN, // 已用授信额度
        val outstandingAmount: Double = Double.NaN, // 已用杠杆额度
        val offsetAmount: Double = Double.NaN // 使用预留额度
) {
    companion object {
        fun from(pushed: PushedAsset.ContraAssetInfo) = ContraAssetInfo(
                availableCreditAmount = if (pushed.hasAvailableCreditAmount()) {
                    pushed.availableCreditAmount.value
                } else {
                    Double.NaN
                },
                usedCreditAmount = if (pushed.hasUsedCreditAmount()) {
                    pushed.usedCreditAmount.value
                } else {
                    Double.NaN
                },
                outstandingAmount = pushed.outstandingAmount,
                offsetAmount = pushed.offsetAmount
        )
    }
}
