package com.quaroza.kernel.data.trade

import com.quaroza.kernel.data.PnlRatio

/**
 * An account's return over a period: the summary, the period (since, to, epoch milliseconds) and
 * the daily asset history it is drawn from.
 */
open class PnlAnalysisBaseData {

    /**
     * pnlRatio, annualizedReturn and overUserPercentage are fractions (0.125 is 12.5%); rorType
     * names the way the return is computed.
     */
    data class Summary(
        val pnlRatio: Double,
        val pnl: Double,
        val annualizedReturn: Double,
        val overUserPercentage: Double,
        val rorType: String?,
    )

    var summary: Summary? = null
    var since: Long = 0L
    var to: Long = 0L
    var assetHistory: MutableList<AssetHistory>? = null

    /**
     * The return curve: one point per day of the asset history up to endTime, oldest first. The
     * omnibus and virtual accounts report their daily rates in percent, the others as fractions.
     */
    @JvmOverloads
    fun getSortedPnlRatio(ratesInPercent: Boolean, endTime: Long = Long.MAX_VALUE): List<PnlRatio> {
        val history = assetHistory ?: return emptyList()
        return history.filter { it.getDate() <= endTime }
            .sortedBy { it.getDate() }
            .map { PnlRatio(if (ratesInPercent) it.changeRatio / 100.0 else it.changeRatio, it.getDate(), it.change) }
    }
}
