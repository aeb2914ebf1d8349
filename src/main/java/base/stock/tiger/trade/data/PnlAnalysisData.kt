package base.stock.tiger.trade.data

import base.stock.data.Region
import base.stock.data.contract.OptRight
import base.stock.tiger.trade.R
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.trade.AssetHistory
import com.quaroza.kernel.data.trade.PnlAnalysisBaseData

/**
 * The account's P&L analysis over a period: on top of the return and asset history of the base,
 * the count of winning and losing trades and the contracts that earned or lost most.
 */
class PnlAnalysisData : PnlAnalysisBaseData() {
    var winRatio: WinRatio? = null
    var profitRank: Rank? = null
    var lossRank: Rank? = null
    /** The last day the analysis covers, epoch milliseconds; 0 when unknown. */
    var maxDate: Long = 0L

    /** Takes every part of a newer analysis. */
    fun update(other: PnlAnalysisData) {
        summary = other.summary
        since = other.since
        to = other.to
        assetHistory = other.assetHistory
        winRatio = other.winRatio
        profitRank = other.profitRank
        lossRank = other.lossRank
        maxDate = other.maxDate
    }

    /** Shows another period's asset history, keeping a copy so later additions don't touch it. */
    fun updateAssetHistory(history: List<AssetHistory>) {
        assetHistory = ArrayList(history)
    }

    /** The realized P&L of one contract in a ranking. */
    data class Item(
        val realizedPnl: Double = 0.0,
        val currency: String? = null,
        val market: String? = null,
        val symbol: String? = null,
        val name: String? = null,
        val differSecuType: String? = null,
        val strike: String? = null,
        val localSymbol: String? = null,
        val right: String? = null,
        val expiry: String? = null,
    ) {
        val secType: String?
            get() = differSecuType

        val region: Region
            get() = Region.fromString(market)

        val nameCn: String?
            get() = name

        /** The name, or the symbol for a contract without one. */
        val nameCNText: String
            get() = if (name.isNullOrEmpty()) symbol.orEmpty() else name

        /** The contract to open the contract's P&L detail with. */
        val contract: IBContract?
            get() {
                val item = this
                val contract = IBContract(item.symbol ?: return null, item.name, item.market, item.differSecuType)
                item.localSymbol?.let { contract.setLocalSymbol(it) }
                item.expiry?.let { contract.setExpiry(it) }
                item.strike?.let { contract.setStrike(it) }
                item.right?.let { contract.setRight(OptRight.get(it)) }
                return contract
            }
    }

    /** The contracts that earned (or lost) most, best first. */
    data class Rank(val items: List<Item>? = null)

    /** How many closed trades won, lost or broke even, and their total amount. */
    data class WinRatio(
        val totalNum: Int = 0,
        val winNum: Int = 0,
        val loseNum: Int = 0,
        val breakEvenNum: Int = 0,
        val tradeAmount: Double = Double.NaN,
    ) {
        /** The share of trades won; NaN with no trade. */
        val winRatio: Double
            get() = if (totalNum == 0) Double.NaN else winNum.toDouble() / totalNum

        val winRatioString: String
            get() = if (totalNum == 0) "--" else NumberUtil.doubleToPercentageString(winNum.toDouble() / totalNum)

        /** The legend of the win/lose/break-even chart. */
        val winRatioList: List<Wrapper>
            get() = listOf(
                Wrapper(ResourceUtil.getColor(R.color.chart_win), ResourceUtil.getString(R.string.common_profit_1)),
                Wrapper(ResourceUtil.getColor(R.color.chart_lose), ResourceUtil.getString(R.string.common_loss_2)),
                Wrapper(ResourceUtil.getColor(R.color.chart_even), ResourceUtil.getString(R.string.common_break_even)),
            )

        data class Wrapper(val color: Int, val name: String?)
    }
}
