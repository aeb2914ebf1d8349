/*
 * Response models for valuation ranking lists, as returned by the rank calls in
 * ValuationAnalysisModel. Stock and industry ranks share the generic paged shape below, while the
 * index rank has no paging. Instead it holds one list of comparison ranges and one list of detail
 * items.
 */
package com.quaroza.analysis.data

import com.quaroza.kernel.retrofit.ResponseUtils

open class ValuationRank<T> : ResponseUtils() {
    var item: Page<T>? = null

    class Page<T> {
        /**
         * The getter turns every dash into a slash on each read, so "a-b" comes back as "a/b". The
         * stored value is untouched, and null stays null.
         */
        var date: String? = null
            get() = field?.replace("-", "/")
        var page: Int = 0
        var totalPage: Int = 0
        var items: List<T>? = null

        /**
         * With totalPage 3, pages 0 and 1 report more and page 2 does not. A totalPage of 0 or 1
         * always gives false.
         */
        fun hasMore(): Boolean = page < totalPage - 1
    }

    /**
     * These subclasses fix T so the declared return types in ValuationAnalysisModel name a
     * concrete item type.
     */
    class StockValuationRank : ValuationRank<ValuationAnalysisItem.StockValuationAnalysisItem>()
    class IndustryValuationRank : ValuationRank<ValuationAnalysisItem.IndustryValuationAnalysisItem>()

    /**
     * The index rank extends ResponseUtils directly, so it has no date, page or totalPage.
     */
    class IndexValuationRank : ResponseUtils() {
        var item: Item? = null

        class Item {
            var compareItems: List<CompareItem>? = null
            var detailItems: List<ValuationAnalysisItem.IndexValuationAnalysisItem>? = null
        }

        class CompareItem {
            var symbol: String? = null
            var name: String? = null
            var date: String? = null
            var current: Double = 0.0
            var low: Double = 0.0
            var median: Double = 0.0
            var high: Double = 0.0
            var market: String? = null
        }
    }

}
