/*
 * Maps a position cost algorithm and a segment to the string resource that explains realized or
 * unrealized P/L. JvmName sets the Java facade class to ExplainsKt. There each extension is a
 * static method that takes the PositionCostType as its first argument.
 */
@file:JvmName("ExplainsKt")

package base.stock.trade.explain

import base.stock.data.SegType
import base.stock.trade.ui.R

import com.quaroza.kernel.data.PositionCostType

/**
 * Futures always get the fifo_futures text, whatever the cost type. For any other segment, AVERAGE
 * gives avg_securities and every other type gives fifo_securities. Example: AVERAGE with SEC
 * returns common_realized_pnl_explain_avg_securities.
 */
fun PositionCostType.getRealPnlExplain(segType: SegType): Int {
    return when (this) {
        PositionCostType.AVERAGE -> {
            when (segType) {
                SegType.FUT -> R.string.common_realized_pnl_explain_fifo_futures
                else -> R.string.common_realized_pnl_explain_avg_securities
            }
        }
        else -> {
            when (segType) {
                SegType.FUT -> R.string.common_realized_pnl_explain_fifo_futures
                else -> R.string.common_realized_pnl_explain_fifo_securities
            }
        }
    }
}

/**
 * Makes the same selection as getRealPnlExplain, using the unrealized P/L resources.
 */
fun PositionCostType.getUnrealPnlExplain(segType: SegType): Int {
    return when (this) {
        PositionCostType.AVERAGE -> {
            when (segType) {
                SegType.FUT -> R.string.common_unrealized_pnl_explain_fifo_futures
                else -> R.string.common_unrealized_pnl_explain_avg_securities
            }
        }
        else -> {
            when (segType) {
                SegType.FUT -> R.string.common_unrealized_pnl_explain_fifo_futures
                else -> R.string.common_unrealized_pnl_explain_fifo_securities
            }
        }
    }
}
