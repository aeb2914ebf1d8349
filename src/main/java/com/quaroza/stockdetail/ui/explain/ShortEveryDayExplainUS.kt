/*
 * Supplies the three daily US short-sale entries, built anew on each read and all marked opened
 * before they are returned.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stockdetail.R

/** The daily US short-sale figures, shown expanded. */
object ShortEveryDayExplainUS {

    /**
     * The two exchange entries share one definition resource; onEach sets opened on every entry
     * and returns that same list.
     */
    val uShortSellingExplain: List<Explain>
        get() = listOf(
            Explain(Explain.Str(R.string.common_short_volume), Explain.Str(R.string.explain_short_volume_us)),
            Explain(Explain.Str(R.string.common_nasdaq_short), Explain.Str(R.string.explain_exchange_short)),
            Explain(Explain.Str(R.string.common_nyse_short), Explain.Str(R.string.explain_exchange_short))
        ).onEach { it.opened = true }
}
