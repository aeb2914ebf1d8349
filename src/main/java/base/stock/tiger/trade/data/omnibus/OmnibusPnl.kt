package base.stock.tiger.trade.data.omnibus

import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tools.GsonHelper

/** The omnibus server's trade analysis of a period: win ratio and the best and worst contracts. */
data class OmnibusPnl(
    val winRatio: PnlAnalysisData.WinRatio? = null,
    val profitRank: PnlAnalysisData.Rank? = null,
    val lossRank: PnlAnalysisData.Rank? = null,
) {
    companion object {
        @JvmStatic
        fun fromJson(json: String?): OmnibusPnl? = GsonHelper.fromJson(json, OmnibusPnl::class.java)

        /** Puts the trade analysis into [pnlData]; a part the answer lacks is cleared. */
        @JvmStatic
        fun updatePnlAnalysisData(pnlData: PnlAnalysisData, newData: OmnibusPnl) {
            pnlData.winRatio = newData.winRatio
            pnlData.profitRank = newData.profitRank
            pnlData.lossRank = newData.lossRank
        }
    }
}
