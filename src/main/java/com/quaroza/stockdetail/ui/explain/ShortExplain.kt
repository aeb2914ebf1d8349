/*
 * Supplies one help sheet per market for short-selling data; both sheets use the same title and
 * subtitle resources and differ only in their three entries, which are built anew on every read.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText
import com.quaroza.stockdetail.R

/** The short-selling data of the Hong Kong and US markets. */
object ShortExplain {

    /**
     * In the Hong Kong sheet, short volume uses the Hong Kong definition and is followed by
     * declared short volume and average short cost.
     */
    val explain_HK: ExplainText
        get() = ExplainText(R.string.common_short_data_indicators, R.string.common_definitions_of_stock_indicators_to, listOf(
            Explain(Explain.Str(R.string.common_short_volume), Explain.Str(R.string.explain_short_volume_hk)),
            Explain(Explain.Str(R.string.common_declared_short_vol), Explain.Str(R.string.explain_declared_short_vol)),
            Explain(Explain.Str(R.string.common_avg_short_cost), Explain.Str(R.string.explain_avg_short_cost))
        ))

    /**
     * In the US sheet, short volume comes last and uses the US definition, the same one the daily
     * US list uses.
     */
    val explain_US: ExplainText
        get() = ExplainText(R.string.common_short_data_indicators, R.string.common_definitions_of_stock_indicators_to, listOf(
            Explain(Explain.Str(R.string.common_short_interest), Explain.Str(R.string.explain_short_interest)),
            Explain(Explain.Str(R.string.common_days_to_cover), Explain.Str(R.string.explain_days_to_cover)),
            Explain(Explain.Str(R.string.common_short_volume), Explain.Str(R.string.explain_short_volume_us))
        ))
}
