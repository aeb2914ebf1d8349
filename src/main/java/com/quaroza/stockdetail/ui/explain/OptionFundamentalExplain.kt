/*
 * Builds the term and definition pairs, each a pair of string resources, for the option detail
 * page's indicator help, with the Hong Kong list built from the general one so that a change to
 * the general list reaches both.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stockdetail.R

/** The indicators of the option detail page; the Hong Kong list adds the leverage ratio. */
object OptionFundamentalExplain {

    /**
     * Each call builds a new list of ten fresh entries in display order, so a caller that changes
     * an entry's state does not affect the result of another call.
     */
    @JvmStatic
    fun getOptionFundamentalExplain(): List<Explain> = listOf(
        Explain(Explain.Str(R.string.common_iv), Explain.Str(R.string.explain_implied_volatility)),
        Explain(Explain.Str(R.string.common_hv), Explain.Str(R.string.explain_historical_volatility)),
        Explain(Explain.Str(R.string.common_delta), Explain.Str(R.string.explain_delta)),
        Explain(Explain.Str(R.string.common_gamma), Explain.Str(R.string.explain_gamma)),
        Explain(Explain.Str(R.string.common_theta), Explain.Str(R.string.explain_theta)),
        Explain(Explain.Str(R.string.common_vega), Explain.Str(R.string.explain_vega)),
        Explain(Explain.Str(R.string.common_rho), Explain.Str(R.string.explain_rho)),
        Explain(Explain.Str(R.string.common_intrinsic_value), Explain.Str(R.string.explain_intrinsic_value)),
        Explain(Explain.Str(R.string.common_time_value), Explain.Str(R.string.explain_time_value)),
        Explain(Explain.Str(R.string.common_premium), Explain.Str(R.string.explain_premium))
    )

    /**
     * The plus operator makes a new list of eleven entries with the leverage ratio last, and
     * leaves the base list from that call unchanged.
     */
    @JvmStatic
    fun getHKOptionFundamentalExplain(): List<Explain> = getOptionFundamentalExplain() +
        Explain(Explain.Str(R.string.common_leverage_ratio), Explain.Str(R.string.explain_leverage_ratio))
}
