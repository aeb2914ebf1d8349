/*
 * Builds the economic-data glossary, a single ExplainText whose ten entries pair an indicator
 * title with its description string id. The entry list is a computed getter, so each read of
 * explain_Index creates new Explain objects and sets every one to opened = false.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText
import com.quaroza.stockdetail.R

/**
 * Stateless holder: its only public member is explain_Index, whose getter builds the bundle on
 * each read.
 */
object GlobalIndexExplain {

    /**
     * Uses its own title and subtitle ids, not the fundamental ones, with the list below as the
     * entries.
     */
    val explain_Index: ExplainText
        get() = ExplainText(R.string.common_economic_data,
                R.string.common_this_section_judges_the_overall, globalIndexExplain)

    /**
     * Entry order is fixed by the add calls: employment indicators first, then PMI, leading index,
     * PPI, GDP, CPI and trade balance.
     */
    private val globalIndexExplain: List<Explain>
        get() {
            val explainList = ArrayList<Explain>()

            explainList.add(Explain(Explain.Str(R.string.common_nonfarm_payroll_data), Explain.Str(R.string.common_nonfarm_payrolls_measure_the_change)))
            explainList.add(Explain(Explain.Str(R.string.common_adp), Explain.Str(R.string.common_the_adp_national_employment_report)))
            explainList.add(Explain(Explain.Str(R.string.common_initial_jobless_claims), Explain.Str(R.string.common_initial_jobless_claims_measures_the)))
            explainList.add(Explain(Explain.Str(R.string.common_unemployment_rate), Explain.Str(R.string.common_the_unemployment_rate_measures_the)))
            explainList.add(Explain(Explain.Str(R.string.common_manufacturing_industry_pmi), Explain.Str(R.string.common_formula_pmi_new_orders)))
            explainList.add(Explain(Explain.Str(R.string.common_ecris_weekly_leading_index), Explain.Str(R.string.common_the_leading_indicator_indicates_the)))
            explainList.add(Explain(Explain.Str(R.string.common_ppi_yearonyear), Explain.Str(R.string.common_the_core_producer_price_index)))
            explainList.add(Explain(Explain.Str(R.string.common_gdpqoq), Explain.Str(R.string.common_gross_domestic_product_gdp_measures)))
            explainList.add(Explain(Explain.Str(R.string.common_cpi), Explain.Str(R.string.common_the_consumer_price_index_cpi)))
            explainList.add(Explain(Explain.Str(R.string.common_trade_balance), Explain.Str(R.string.common_the_trade_balance_measures_the)))

            // Forces all ten entries to opened = false, independent of the Explain constructor
            // default.
            for (explain in explainList) {
                explain.opened = false
            }

            return explainList
        }
}
