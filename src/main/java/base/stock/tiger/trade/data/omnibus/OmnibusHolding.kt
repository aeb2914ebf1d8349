/*
 * Holds nullable today and overall position profit figures. The setters are private, so outside
 * code can only read them.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tools.JsonCompanion

class OmnibusHolding {
    var todayPnl: Double? = null // 今日持仓的总盈亏
        private set

    var todayPnlPercent: Double? = null // 今日盈亏占比
        private set

    var openPnl: Double? = null // 持仓总盈亏
        private set

    var positionsPercent: Double? = null // 持仓占比
        private set

    companion object : JsonCompanion<OmnibusHolding>
}
