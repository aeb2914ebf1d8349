package com.quaroza.quote.model

import base.stock.tools.GsonHelper
import com.quaroza.kernel.data.discovery.SortField
import com.quaroza.service.quote.R

/**
 * The fixed choices of the investment filter: how results can be sorted, and the periods the
 * change rate can be measured over.
 */
object InvestModel {

    /** Market value, change rate and dividend yield, each from high to low. */
    val investSortFields: List<SortField> by lazy {
        listOf("marketValue", "changeRate", "divideRate").map {
            GsonHelper.fromJson("""{"field":"$it","order":"desc"}""", SortField::class.java)
        }
    }

    /** Period key sent to the server, and its label; "1y" (index 5) is the default. */
    val investChgPeriods: List<Pair<String, Int>> = listOf(
            "1d" to R.string.quote_invest_period_1d,
            "5d" to R.string.quote_invest_period_5d,
            "1m" to R.string.quote_invest_period_1m,
            "3m" to R.string.quote_invest_period_3m,
            "6m" to R.string.quote_invest_period_6m,
            "1y" to R.string.quote_invest_period_1y)
}
