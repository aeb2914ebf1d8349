/*
 * Supplies a stock's margin financing help entries as a fresh list on each call.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stockdetail.R

/** Margin financing of a stock, shown expanded. */
object StockFinancingExplain {

    /**
     * The four entries keep their display order; onEach sets opened on every one and then returns
     * that same list.
     */
    @JvmStatic
    fun getStockFinancingExplain(): List<Explain> = listOf(
        Explain(Explain.Str(R.string.common_financing), Explain.Str(R.string.explain_financing)),
        Explain(Explain.Str(R.string.common_margin_ratio), Explain.Str(R.string.explain_margin_ratio)),
        Explain(Explain.Str(R.string.common_initial_margin), Explain.Str(R.string.explain_initial_margin)),
        Explain(Explain.Str(R.string.common_maintenance_margin), Explain.Str(R.string.explain_maintenance_margin))
    ).onEach { it.opened = true }
}
