package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText
import com.quaroza.stockdetail.R

/**
 * The quote indicators of the detail page's price header. Every read builds new entries, so
 * opening one in a list does not open it in another.
 */
object QuoteExplain {

    val quoteExplain_CN: ExplainText
        get() = ExplainText(R.string.common_quote_1, R.string.common_definitions_of_stock_indicators_to, CNPortraitExplain)

    val quoteExplain_USHK: ExplainText
        get() = ExplainText(R.string.common_quote_1, R.string.common_definitions_of_stock_indicators_to, USHKPortraitExplain)

    /** The US/HK header entries, used also ahead of the fundamentals. */
    val USHKPortraitExplain: List<Explain>
        get() = listOf(
            Explain(Explain.Str(R.string.common_open), Explain.Str(R.string.explain_open)),
            Explain(Explain.Str(R.string.common_high), Explain.Str(R.string.explain_high)),
            Explain(Explain.Str(R.string.common_low), Explain.Str(R.string.explain_low)),
            Explain(Explain.Str(R.string.common_prev_close), Explain.Str(R.string.explain_prev_close)),
            Explain(Explain.Str(R.string.common_volume), Explain.Str(R.string.explain_volume)),
            Explain(Explain.Str(R.string.common_avg_price), Explain.Str(R.string.explain_avg_price)),
            Explain(Explain.Str(R.string.common_amplitude), Explain.Str(R.string.explain_amplitude)),
            Explain(Explain.Str(R.string.common_turnover_ratio), Explain.Str(R.string.explain_turnover_ratio)),
            Explain(Explain.Str(R.string.common_mkt_cap), Explain.Str(R.string.explain_mkt_cap))
        )

    /** The A-share header entries: the US/HK ones plus the volume ratio and the bid/ask ratio. */
    val CNPortraitExplain: List<Explain>
        get() = USHKPortraitExplain + listOf(
            Explain(Explain.Str(R.string.common_volume_ratio), Explain.Str(R.string.explain_volume_ratio)),
            Explain(Explain.Str(R.string.common_committee), Explain.Str(R.string.explain_bid_ask_ratio))
        )
}
