/*
 * Models the JSON of valuation detail responses. ValuationDetail wraps one item of a detail type
 * T; stock details add forecasts, a same-industry ranking and custom compares to the shared brief
 * and trend points, while industry and index details share one constituent-set shape with value
 * and percentile distributions. QuantilePoint and the compare items form dated chart series whose
 * dates are returned with slashes.
 */
package com.quaroza.analysis.data

import com.google.gson.annotations.SerializedName
import com.quaroza.kernel.retrofit.ResponseUtils

/**
 * Generic wrapper whose item is the concrete detail, for example
 * ValuationDetail<StockValuationDatail>.
 */
class ValuationDetail<T> : ResponseUtils() {
    var item: T? = null

    class ValuationCompare : ResponseUtils() {
        var items: List<CustomCompare?>? = null
    }

    /**
     * 公司估值
     */
    class StockValuationDatail : BaseValuationDatail() {
        var forwardPeBrief /*预测市盈率*/: Brief? = null
        var forwardEpsBrief /*预测每股收益*/: Brief? = null
        var forwardPePoints /*预测市盈率对比图*/: List<QuantilePoint>? = null
        var forwardEpsPoints /*预测每股收益对比图*/: List<QuantilePoint>? = null
        var industryCompare /*同行业对比*/: IndustryCompare? = null
        var customCompares /*关联实体对比*/: List<CustomCompare>? = null
    }

    /**
     * 行业估值
     */
    class IndustryValuationDatail : SetValuationDatail()

    /**
     * 指数估值
     */
    class IndexValuationDatail : SetValuationDatail()

    /**
     * 成分估值
     */
    open class SetValuationDatail : BaseValuationDatail() {
        var currentStatistics /*当前数值分布*/: List<CurrentStatistic>? = null
        /**
         * Unlike currentStatistics, elements of this list are typed nullable, so readers must skip
         * null entries.
         */
        var percentStatistics /*当前分位点分布*/: List<PercentStatistic?>? = null
        var constituentItems /*成分股*/: List<ValuationAnalysisItem.StockValuationAnalysisItem>? = null
        var compares: List<CustomCompare>? = null// 关联对比实体列表
    }

    open class BaseValuationDatail {
        // 公共字段
        var brief /*简介*/: Brief? = null
        var quantilePoints /*短期趋势图*/: List<QuantilePoint>? = null
    }

    class Brief {
        var avg: Double = 0.0
        var current: Double = 0.0
        var eighty: Double = 0.0
        var high: Double = 0.0
        var low: Double = 0.0
        var median: Double = 0.0
        var percent: Double = 0.0
        var sd: Double = 0.0
        var twenty: Double = 0.0
    }

    class QuantilePoint {
        var date: String? = null
            get() = field?.replace("-", "/")
        var current: Double = 0.0
        var eighty: Double = 0.0
        var median: Double = 0.0
        var twenty: Double = 0.0
        var close: Double = 0.0
        var marketCap: Double = 0.0
    }

    class CustomCompare {
        var symbol: String? = null
        var bkCode: String? = null
        var name: String? = null

        /**
         * Also accepts the key itmes, so responses using that spelling still fill items.
         */
        @SerializedName(value = "items", alternate = ["itmes"])
        var items: List<Item>? = null

        class Item {
            var date: String? = null
                get() = field?.replace("-", "/")
            var value: Double = 0.0
            var marketCap: Double = 0.0
        }
    }

    class IndustryCompare {
        var name: String? = null
        var bkCode: String? = null
        var current: Double = 0.0
        var items: List<Item>? = null
        var rank: Int = 0
        var totalCount: Int = 0
        var industryQuantilePoints: List<QuantilePoint>? = null

        class Item {
            var symbol: String? = null
            var name: String? = null
            var value: Double = 0.0
            var marketCap: Double = 0.0
        }
    }

    class CurrentStatistic {
        /**
         * min and max are nullable while rate falls back to 0.0, so a missing bound stays distinct
         * from zero.
         */
        var min: Double? = null
        var max: Double? = null
        var rate /*比例*/: Double = 0.0
    }

    class PercentStatistic {
        var id /*分位点id*/: String? = null
        var rate /*比例*/: Double = 0.0
    }
}
