/*
 * Holds one row of valuation figures for a stock, industry or index; the three nested subclasses
 * add only the matching identifier field. getValue picks the raw ratio for a factor string.
 */
package com.quaroza.analysis.data

open class ValuationAnalysisItem {
    var name: String? = null
    var market: String? = null
    var marketCap /*市值*/ = 0.0
    var pbRate /*pb*/ = 0.0
    var pbRatePercent /*pb分位点*/ = 0.0
    var peRate /*pe*/ = 0.0
    var peRatePercent /*pe分位点*/ = 0.0
    var psRate /*ps*/ = 0.0
    var psRatePercent /*ps分位点*/ = 0.0

    // 未匹配的指标默认返回 pe
    fun getValue(@ValuationAnalysisData.Factor factor: String?): Double {
        // Starting from peRate makes null and any other string fall back to pe; for example
        // getValue(FACTOR_MARKET_CAP) returns peRate, and the percent fields are never returned.
        var `val` = peRate
        when (factor) {
            ValuationAnalysisData.FACTOR_PERATE -> `val` = peRate
            ValuationAnalysisData.FACTOR_PSRATE -> `val` = psRate
            ValuationAnalysisData.FACTOR_PBRATE -> `val` = pbRate
        }
        return `val`
    }

    class StockValuationAnalysisItem : ValuationAnalysisItem() {
        var symbol: String? = null
    }

    class IndustryValuationAnalysisItem : ValuationAnalysisItem() {
        var bkCode: String? = null
    }

    class IndexValuationAnalysisItem : ValuationAnalysisItem() {
        var symbol: String? = null
    }
}
