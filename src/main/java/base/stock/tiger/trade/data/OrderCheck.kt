/*
 * Holds an order check's asset preview: overnight liquidation with its currency, plus an optional
 * excess-liquidity flag and message.
 */
package base.stock.tiger.trade.data

import base.stock.tools.formatFloor

class OrderCheck {
    var assetPreview: AssetPreview? = null

    class AssetPreview {
        var currency: String? = null
        var overnightLiquidation: Double = Double.NaN
        var excessLiquidityPreview: ExcessLiquidityPreview? = null

        fun getOvernightLiquidationString(withCurrency: Boolean = true): String {
            val v = formatFloor(overnightLiquidation)
            // A null currency appends nothing, so the value shows bare.
            return "$v${if (withCurrency) currency.orEmpty() else ""}"
        }
    }

    class ExcessLiquidityPreview {
        var reduceExcessLiquidity: Boolean = false
        var message: String? = null
    }
}
