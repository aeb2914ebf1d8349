package com.quaroza.quote.data

import base.stock.tools.GsonHelper
import base.stock.tools.NumberUtil

/**
 * The fund figures of a stock in one reply: today's money flow, the main-force large orders, the
 * intraday and period fund flows, the five-day position change and the chips distribution.
 */
class StockFundMergeData {
    var publicityFund: PublicityFundBean? = null
    var mainFundDeal: MainFundDealBean? = null
    var fundFlowTrend: FundFlowTrendBean? = null
    var periodFundFlow: PeriodFundFlowBean? = null
    var positionChange: PositionChangeBean? = null
    var chipsDistribution: ChipsDistribution? = null

    /**
     * Today's money flow by order size, and its total in and out.
     */
    class PublicityFundBean {
        var cashFlowStat: CashFlowStatBean = CashFlowStatBean()
        var cashFlowList: List<CashFlowListBean> = emptyList()

        class CashFlowStatBean {
            var inflow: Double = 0.0
            var outflow: Double = 0.0
        }

        class CashFlowListBean {
            /** the order size group, which also picks the colour */
            var id: String = ""
            var name: String = ""
            /** the amount as text */
            var count: String = ""
            var percent: Double = 0.0
            var isInflow: Boolean = false
        }
    }

    /**
     * Daily main-force (large order) dealings.
     */
    class MainFundDealBean {
        var items: List<TransactionItem>? = null

        class TransactionItem {
            /** yyyy-MM-dd */
            var date: String = ""
            var amount: Double = 0.0
            var mainAmountPercent: Double = 0.0
            var netSales: Double = 0.0
            var price: Double = 0.0
            var shipmentCost: Double = 0.0
            var suctionCost: Double = 0.0

            /** MM/dd */
            val shortDate: String
                get() = date.substringAfter('-').replace('-', '/')

            val mainPercentString: String
                get() = NumberUtil.doubleToPercentageString(mainAmountPercent)
        }
    }

    /**
     * The intraday net fund flow, point by point.
     */
    class FundFlowTrendBean {
        var items: List<ItemsBean>? = null

        class ItemsBean {
            var time: Long = 0
            var amount: Double = 0.0
        }
    }

    /**
     * The net fund flow of the last days.
     */
    class PeriodFundFlowBean {
        var items: List<ItemsBean> = emptyList()

        class ItemsBean {
            /** yyyy-MM-dd */
            var date: String = ""
            var netflow: Double = 0.0
        }
    }

    /**
     * The five-day change of the large holders' position, in unit.
     */
    class PositionChangeBean {
        var unit: String = ""
        var items: List<ItemsBean>? = null

        class ItemsBean {
            var date: String? = null
            var change: Double = 0.0
        }
    }

    companion object {
        @JvmStatic
        fun fromJson(json: String?): StockFundMergeData? = GsonHelper.fromJson(json, StockFundMergeData::class.java)
    }
}
