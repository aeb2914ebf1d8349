/*
 * Supplies the analyst grade help entries as a new list on each call.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stockdetail.R

/** How analysts are ranked and rated, shown expanded. */
object TipranksAnalystGradeExplain {

    /**
     * The institution rating title is paired with the analyst success-rate definition, and onEach
     * sets opened on all three entries before the list is returned.
     */
    @JvmStatic
    fun getTipranksAnalystGradeExplain(): List<Explain> = listOf(
        Explain(Explain.Str(R.string.common_analyst_recommendation), Explain.Str(R.string.explain_analyst_recommendation)),
        Explain(Explain.Str(R.string.common_average_target_price), Explain.Str(R.string.explain_average_target_price)),
        Explain(Explain.Str(R.string.common_institution_rating), Explain.Str(R.string.explain_analyst_success_rate))
    ).onEach { it.opened = true }
}
