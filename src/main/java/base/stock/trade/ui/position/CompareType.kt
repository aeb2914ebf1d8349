/*
 * Lists sortable position columns, each pairing a selector that pulls the compared value from a
 * Holding with a flag for whether Double values need currency conversion first.
 */
package base.stock.trade.ui.position

import base.stock.tiger.trade.model.PositionSettingsModel
import com.quaroza.kernel.data.Holding

enum class CompareType(val selector: (Holding) -> Any, val checkCurrency: Boolean = true) {
    /**
     * Notes sort by description followed by symbol, so the description leads the order.
     */
    Symbol({ if (it.isNOTE) "${it.contractMajorDescription}${it.symbol}" else it.symbol }, false),
    MarketValue({ it.marketValue }),
    Pnl({ if (PositionSettingsModel.isPositionPnlSupported()) it.positionPnl else it.unrealPnl }),
    PositionPnl({ it.positionPnl }),
    PnlToday({ it.todayPnl }),
    PnlYesterday({ it.yesterdayPnl }),
    UnRealizedPnl({ it.unrealPnl }),
    RealizedPnl({ it.realizedPnl }),
    HoldingRatio({ it.positionsPercent}, false),
    MarginAmount({ it.mmValue }),
    MarginRatio({ it.mmPercent }, false),
    AccruedInterest({ it.accruedInterest })
}
