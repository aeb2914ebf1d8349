package com.quaroza.quote.data

import base.stock.tools.GsonHelper

/**
 * ETF analysis: the risk scores (0 to 10), the daily fund flows, and the allocation of the fund by
 * asset class, sector and industry.
 */
class USETFAnalysisData {
    var risk: RiskBean? = null
    var fundFlows: List<FundFlowsBean>? = null
    var allocations: List<AllocationsBean> = emptyList()

    class RiskBean {
        var riskTotalScore: Double = 0.0
        var riskVolatility: Double = 0.0
        var riskStructure: Double = 0.0
        var riskEfficiency: Double = 0.0
        var riskLiquidity: Double = 0.0
    }

    class FundFlowsBean {
        var date: String = ""
        var sharesOutstanding: Double = 0.0
        var nav: Double = 0.0
        var fundFlow: Double = 0.0
    }

    class AllocationsBean {
        var name: String = ""
        var items: List<ItemsBean> = emptyList()

        class ItemsBean {
            var field: String = ""
            /** percentage, 0 to 100 */
            var ratio: Double = 0.0
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): USETFAnalysisData? = GsonHelper.fromJson(json, USETFAnalysisData::class.java)
    }
}
