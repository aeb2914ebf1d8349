/*
 * Parses a PnL asset payload from JSON and copies it into a PnlAnalysisBaseData, rescaling summary
 * percentages to fractions and turning history rows into AssetHistory objects.
 */
package com.quaroza.kernel.data.trade

import base.stock.tools.GsonHelper

data class OmnibusPnlAsset(
    val summary: OmnibusPnlSummary?,
    val history: List<OmnibusPnlHistory>?,
    val nextPullTime: Long? = 0,
    val since: Long?,
    val to: Long?,
) {
    companion object {

        fun updatePnlAnalysisData(
            pnlData: PnlAnalysisBaseData,
            newData: OmnibusPnlAsset
        ) {
            // Assigned even when the summary is absent, so a null summary clears the old one;
            // percentages are divided by 100, e.g. 12.5 becomes 0.125.
            pnlData.summary =  newData.summary?.let {
                PnlAnalysisBaseData.Summary(
                    it.pnlPercentage / 100.0, it.pnl, it.annualizedReturn / 100.0,
                    it.overUserPercentage / 100.0, it.rorType
                )
            }
            // since and to are overwritten only when present, so existing bounds survive a payload
            // that lacks them.
            newData.since?.let {
                pnlData.since = it
            }
            newData.to?.let {
                pnlData.to = it
            }
            // Null rows are dropped, and a null history list leaves assetHistory null.
            pnlData.assetHistory = newData.history?.filterNotNull()
                ?.map {
                // Unlike the summary, pnlPercentage is copied without scaling, and the Long date
                // becomes a string through toString.
                AssetHistory(it.pnl, it.pnlPercentage, it.asset, it.date.toString(),
                it.cashBalance, it.deposit, it.withdrawal, it.grossPositionValue, it.pendingSettled)
                }?.toMutableList()
        }

        fun fromJson(json: String): OmnibusPnlAsset {
            return GsonHelper.fromJson(json, OmnibusPnlAsset::class.java)
        }

    }
}
