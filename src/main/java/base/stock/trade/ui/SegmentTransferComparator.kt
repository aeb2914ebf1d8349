/*
 * Orders segment fund transfers by update time, in the direction set by the strategy.
 */
package base.stock.trade.ui

import base.stock.tiger.trade.data.SegmentFundsTransfer
import base.stock.tiger.trade.utils.StrategyTurnable

internal class SegmentTransferComparator : StrategyTurnable(), Comparator<SegmentFundsTransfer> {
    override fun compare(lhs: SegmentFundsTransfer?, rhs: SegmentFundsTransfer?): Int {
        return if (lhs != null && rhs != null)
            // Returns 0 when either side is null, so nulls count as equal.
            lhs.updatedAt.compareTo(rhs.updatedAt) * strategy else 0
    }
}
