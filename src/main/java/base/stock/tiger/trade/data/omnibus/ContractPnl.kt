/*
 * Carries one contract's profit and loss figures and converts them into two display models. A JSON
 * array is parsed into instances, null entries are dropped, and each one is mapped to a PnlBrief.
 * The PnlAnalysisData.Item form keeps only identity fields and realized profit.
 */
package base.stock.tiger.trade.data.omnibus

import base.stock.tiger.trade.data.PnlAnalysisData
import base.stock.tiger.trade.data.PnlBrief
import base.stock.tools.GsonHelper
import com.google.gson.reflect.TypeToken

/**
 * 投研-品种分析-合约盈亏
 */

data class ContractPnl(
        val market: String,
        val symbol: String?,
        val localSymbol: String?,
        val underlyingSymbol: String?,
        val nameCN: String,
        val localName: String?,
        val currency: String,
        val secType: String,
        val strike: String?,
        val expiry: String?,
        val right: String?, // 期权行权方式
        val realizedPnl: Double,
        val unrealizedPnl: Double,
        val totalPnl: Double,
        val filledCount: Int,
        val holdingDays: Int,
        val averageCost: Double

) {

    /**
     * Only realized PnL is carried over, and nameCN fills the name; unrealized and total PnL,
     * counts and cost are left out.
     */
    fun toPnlAnalysisDataItem(): PnlAnalysisData.Item {
        return PnlAnalysisData.Item(
                realizedPnl = realizedPnl,
                currency = currency,
                market = market,
                symbol = symbol,
                name = nameCN,
                differSecuType = secType,
                strike = strike,
                localSymbol = localSymbol,
                right = right,
                expiry = expiry)
    }

    fun toPnlBrief(): PnlBrief {
        return PnlBrief().apply {
            // Null symbol and localName become empty strings, while the other nullable identity
            // fields pass through as null.
            symbol = this@ContractPnl.symbol ?: ""
            nameCN = this@ContractPnl.nameCN
            localName = this@ContractPnl.localName ?: ""
            localSymbol = this@ContractPnl.localSymbol
            underlyingSymbol = this@ContractPnl.underlyingSymbol
            market = this@ContractPnl.market
            secType = this@ContractPnl.secType
            expiry = this@ContractPnl.expiry
            strike = this@ContractPnl.strike
            right = this@ContractPnl.right
            // This model has no multiplier, so the field is set to null explicitly.
            multiplier = null
            realizedPNL = this@ContractPnl.realizedPnl
            unrealizedPnl = this@ContractPnl.unrealizedPnl
            totalPnl = this@ContractPnl.totalPnl
            filledCount = this@ContractPnl.filledCount
            holdingDays = this@ContractPnl.holdingDays
            averageCost = this@ContractPnl.averageCost
            currency = this@ContractPnl.currency
        }
    }

    companion object {
        fun jsonToPnlBriefList(json: String?): List<PnlBrief>? {
            // Null, empty or whitespace-only input yields null rather than an empty list.
            if (json.isNullOrBlank()) {
                return null
            }
            // The cast allows Gson to return null or null elements; nulls are filtered out before
            // mapping.
            return  (GsonHelper.fromJson(json, object : TypeToken<List<ContractPnl>>() {}.type) as List<ContractPnl?>?)
                    ?.filterNotNull()
                    ?.map { contractPnl ->
                        contractPnl.toPnlBrief()
                    }

        }
    }
}
