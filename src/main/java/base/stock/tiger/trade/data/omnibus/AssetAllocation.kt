/*
 * Holds one asset category's value and its unrealized PnL under FIFO, average and total cost
 * bases, built directly or from a pushed protobuf message. Companion helpers decide whether a
 * category gets its own PnL analysis. getUnrealizedPnl chooses among the three PnL fields using
 * the cost algorithm that PositionSettingsModel returns for the segment derived from the type.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.data.SegType
import base.stock.data.contract.SecType
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.pb.PushedAsset

import com.quaroza.kernel.data.PositionCostType

data class AssetAllocation(
        val type: String? = null,
        val value: Double = 0.0,
        val unrealizedPnlByFifo: Double = Double.NaN,
        val unrealizedPnlByAverage: Double = Double.NaN,
        val totalPositionPnl: Double = Double.NaN
) {

    val secType: SecType
        get() = SecType.get(type)

    companion object {
        const val TYPE_BOND = "BOND"
        const val TYPE_FUND = "FUND"
        const val TYPE_NOTE = "NOTE"
        const val TYPE_OPT = "OPT"
        const val TYPE_OTHER = "[OTHER]"
        const val TYPE_SECURITY = "SECURITY"
        const val TYPE_VAULT = "VAULT"

        // All numeric fields end up NaN, since the PnL fields already default to NaN.
        fun createNaN(type: String) = AssetAllocation(type, Double.NaN)

        fun pnlAnalysisSupported(value: AssetAllocation): Boolean {
            return value.type == SecType.CASH.name ||
                    value.type == SecType.STK.name ||
                    value.type == SecType.OPT.name ||
                    value.type == SecType.FUT.name ||
                    value.type == SecType.CC.name ||
                    value.type == TYPE_FUND ||
                    value.type == TYPE_VAULT
        }

        // A type counts as "other" only when it is neither a supported type nor SECURITY; for
        // example, BOND, NOTE and a null type all qualify.
        fun pnlAnalysisOther(value: AssetAllocation): Boolean {
            return !pnlAnalysisSupported(value) && value.type != TYPE_SECURITY
        }

        fun from(pushed: PushedAsset.AssetAllocation): AssetAllocation {
            return AssetAllocation(
                pushed.type,
                pushed.value,
                pushed.unrealizedPnlByFifo,
                pushed.unrealizedPnlByAverage,
                pushed.totalPositionPnl
            )
        }
    }

    /**
     * When no cost type is passed, the default comes from costType(). Any value other than AVERAGE
     * or FIFO falls back to totalPositionPnl.
     */
    fun getUnrealizedPnl(costType: PositionCostType = costType()): Double = when (costType) {
        PositionCostType.AVERAGE -> unrealizedPnlByAverage
        PositionCostType.FIFO -> unrealizedPnlByFifo
        else -> totalPositionPnl
    }

    /**
     * Fund and vault types share the FUND segment, FUT maps to FUT, CC maps to DIGI, and every
     * other type, including null, uses SEC.
     */
    fun costType(): PositionCostType {
        return PositionSettingsModel.getCostAlgo(when {
            type == TYPE_FUND || type == TYPE_VAULT -> SegType.FUND
            type == SecType.FUT.name -> SegType.FUT
            type == SecType.CC.name -> SegType.DIGI
            else -> SegType.SEC
        })
    }
}
