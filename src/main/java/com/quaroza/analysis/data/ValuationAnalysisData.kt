/*
 * Gathers the valuation option values shared by the analysis models: averaging algorithms as ints,
 * and periods, statistic types, factors, valuation targets, criteria and sort orders as strings,
 * each group with a marker annotation. ValuationAnalysisItem.getValue takes one of the factor
 * strings.
 */
package com.quaroza.analysis.data

/**
 * Description: 估值
 */
class ValuationAnalysisData  {

    /**
     * Source-only markers for parameters; they list no allowed values themselves, so the compiler
     * accepts any string or int where they are used.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Algorithm

    @Retention(AnnotationRetention.SOURCE)
    annotation class Period

    @Retention(AnnotationRetention.SOURCE)
    annotation class Criteria

    @Retention(AnnotationRetention.SOURCE)
    annotation class Order

    @Retention(AnnotationRetention.SOURCE)
    annotation class ValuationObject

    @Retention(AnnotationRetention.SOURCE)
    annotation class Factor

    @Retention(AnnotationRetention.SOURCE)
    annotation class StatFactor

    @Retention(AnnotationRetention.SOURCE)
    annotation class RankingId

    companion object {
        // 算法
        const val ALGORITHM_WEIGHTED_AVERAGE = 1 // 市值加权平均
        const val ALGORITHM_EQUALWEIGHT_AVERAGE = 2 // 等权平均
        const val ALGORITHM_POSITIVE_EQUALWEIGHT_AVERAGE = 3 // 仅取正数等权平均
        const val ALGORITHM_ARITHMETIC_AVERAGE = 4 // 算术平均
        const val ALGORITHM_MEDIAN = 5 // 中位数

        // 筛选条件
        const val PERIOD_1YEAR = "1year"
        const val PERIOD_3YEAR = "3year"
        const val PERIOD_5YEAR = "5year"

        // 指标
        const val STAT_FACTOR_PERCENT = "percent"
        const val STAT_FACTOR_CURRENT = "current"

        // 标准
        const val FACTOR_PERATE = "peRate"
        const val FACTOR_PSRATE = "psRate"
        const val FACTOR_PBRATE = "pbRate"
        /**
         * getValue has no branch for marketCap, so passing this factor there yields peRate, not
         * marketCap.
         */
        const val FACTOR_MARKET_CAP = "marketCap"

        // 对象
        const val VALUATION_OBJECT_INDEX = "index"
        const val VALUATION_OBJECT_INDUSTRY = "industry"
        const val VALUATION_OBJECT_STOCK = "stock"

        // 方式
        const val CRITERIA_HUNDREDTH = "hundredth"
        const val CRITERIA_DEVIATION = "deviation"

        // 排序
        const val ORDER_ASC = "asc"
        const val ORDER_DESC = "desc"
    }
}
