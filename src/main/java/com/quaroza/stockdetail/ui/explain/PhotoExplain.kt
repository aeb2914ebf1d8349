/*
 * Supplies the help sheet for the company portrait section: a title, the shared subtitle resource
 * and three term and definition entries.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText
import com.quaroza.stockdetail.R

/** The company portrait section. */
object PhotoExplain {

    /**
     * This is a getter and not a stored value, so every read builds a new ExplainText with new
     * entries in the order shown.
     */
    val explain_Photo: ExplainText
        get() = ExplainText(R.string.common_company_portrait, R.string.common_definitions_of_stock_indicators_to, listOf(
            Explain(Explain.Str(R.string.common_historical_volatility), Explain.Str(R.string.explain_historical_volatility)),
            Explain(Explain.Str(R.string.common_short_interest), Explain.Str(R.string.explain_short_interest)),
            Explain(Explain.Str(R.string.common_analyst_recommendation), Explain.Str(R.string.explain_analyst_recommendation))
        ))
}
