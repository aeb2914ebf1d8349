/*
 * Builds the "fundamental" glossary bundles for the stock detail screen, one ExplainText per
 * market (CN, US, UK, HK) and per instrument kind (WAR, IOPT, BOND), each pairing a title string
 * id with a description string id. Every public property is a computed getter, so each read builds
 * its lists and Explain objects anew and nothing is cached in the object. The CN, US, UK and HK
 * bundles put entries from QuoteExplain in front of the market's own list. The UK bundle appends
 * its own list after the whole US list. Only the US and UK lists force opened to false; the others
 * keep whatever the Explain constructor sets.
 */
package com.quaroza.stockdetail.ui.explain

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText
import com.quaroza.stockdetail.R

/**
 * Holds no state: all seven public bundles share the same title and subtitle ids and differ only
 * in the entry list passed as the third argument.
 */
object FundamentalExplain {
    /**
     * Entries come out in concatenation order: all of QuoteExplain.CNPortraitExplain first, then
     * the four CN rows. List plus returns a new list rather than appending to either operand.
     */
    val explain_CN: ExplainText
        get() = ExplainText(R.string.common_fundamental, R.string.common_definitions_of_stock_indicators_to, QuoteExplain.CNPortraitExplain + CNFundamentalExplain)

    /**
     * Read only through explain_CN, so a CN screen shows P/B, P/E, ROA and ROE in that order after
     * the portrait entries.
     */
    private val CNFundamentalExplain: List<Explain>
        get() {
            // A new ArrayList and new Explain objects on every read, so changing opened on one
            // returned entry does not carry over to the next read.
            val explainList = ArrayList<Explain>()
            explainList.add(Explain(Explain.Str(R.string.common_pb), Explain.Str(R.string.common_the_pb_ratio_measures_the_1)))
            explainList.add(Explain(Explain.Str(R.string.common_pe), Explain.Str(R.string.common_the_priceearnings_ratio_pe_ratio_1)))
            // The CN ROA and ROE rows use formula-style descriptions, not the ROA/ROE descriptions
            // shared by the US and HK lists.
            explainList.add(Explain(Explain.Str(R.string.common_roa), Explain.Str(R.string.common_formularoadilutednet_incometotal_assets_implication_during)))
            explainList.add(Explain(Explain.Str(R.string.common_roe), Explain.Str(R.string.common_formularoedilutednet_incometotal_shareholders_equitynimplication_during)))
            return explainList
        }

    /**
     * US bundle: the USHK portrait entries, then the 13 US rows built below.
     */
    val explain_US: ExplainText
        get() = ExplainText(R.string.common_fundamental, R.string.common_definitions_of_stock_indicators_to, QuoteExplain.USHKPortraitExplain + USFundamentalExplain)

    /**
     * Also read by explain_UK, so any row added here shows up in the UK bundle as well.
     */
    private val USFundamentalExplain: List<Explain>
        get() {
            val explainList = ArrayList<Explain>()
            explainList.add(Explain(Explain.Str(R.string.common_flow_of_equity), Explain.Str(R.string.common_the_amount_of_shares_available)))
            explainList.add(Explain(Explain.Str(R.string.common_total_equity), Explain.Str(R.string.common_total_shares_are_calculated_by_1)))
            // EPS appears twice with the same title. The only difference in how each row is built
            // is the description and the theme attribute passed as the third argument (ttmIcon
            // here, lyrIcon on the next row).
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_eps), Explain.Str(R.string.common_tiger_calculates_eps_ttm_based_1), R.attr.ttmIcon))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_eps), Explain.Str(R.string.common_tiger_calculates_eps_ltm_based), R.attr.lyrIcon))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_dividend), Explain.Str(R.string.common_the_distribution_of_profits_by)))
            explainList.add(Explain(Explain.Str(R.string.common_div_yield), Explain.Str(R.string.common_the_dividend_yield_is_the_1)))
            // P/E is split the same way as EPS: the ttmIcon row reuses the description suffixed _1
            // that CN and HK also use, and the lyrIcon row uses the unsuffixed one.
            explainList.add(Explain(Explain.Str(R.string.common_pe), Explain.Str(R.string.common_the_priceearnings_ratio_pe_ratio_1), R.attr.ttmIcon))
            explainList.add(Explain(Explain.Str(R.string.common_pe), Explain.Str(R.string.common_the_priceearnings_ratio_pe_ratio), R.attr.lyrIcon))
            explainList.add(Explain(Explain.Str(R.string.common_pb), Explain.Str(R.string.common_the_pb_ratio_measures_the_1)))
            explainList.add(Explain(Explain.Str(R.string.common_roa), Explain.Str(R.string.common_return_on_assets_indicates_how_1)))
            explainList.add(Explain(Explain.Str(R.string.common_roe), Explain.Str(R.string.common_return_on_equity_indicates_a_1)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_forward_pe), Explain.Str(R.string.mobile_comm_common_stockpage_forward_pe_introduction)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_analysisfpe_forward_eps), Explain.Str(R.string.mobile_comm_common_stockpage_forward_eps_introduction)))

            // Sets opened to false on all 13 entries, whatever default the Explain constructor
            // applies.
            for (explain in explainList) {
                explain.opened = false
            }

            return explainList
        }

    /**
     * UK bundle is portrait entries + the full US list + the UK list, so it holds 13 + 1 = 14 rows
     * after the portrait ones. Each property read runs the USFundamentalExplain getter again.
     */
    val explain_UK: ExplainText
        get() = ExplainText(R.string.common_fundamental, R.string.common_definitions_of_stock_indicators_to, QuoteExplain.USHKPortraitExplain + USFundamentalExplain + UKFundamentalExplain)

    /**
     * One currency row, placed after all US rows in the UK bundle.
     */
    private val UKFundamentalExplain: List<Explain>
        get() {
            val explainList = ArrayList<Explain>()
            explainList.add(Explain(Explain.Str(R.string.common_currency_info), Explain.Str(R.string.common_there_are_four_currencies_traded)))

            // Runs over a single entry and gives it the same opened = false as the US rows it
            // follows.
            for (explain in explainList) {
                explain.opened = false
            }

            return explainList
        }

    /**
     * HK shares the USHK portrait prefix with the US but not the US rows; it uses its own 10-row
     * list.
     */
    val explain_HK: ExplainText
        get() = ExplainText(R.string.common_fundamental, R.string.common_definitions_of_stock_indicators_to, QuoteExplain.USHKPortraitExplain + HKFundamentalExplain)

    /**
     * Flow of equity and total equity reuse the US titles but take HK-specific descriptions. This
     * list leaves opened as the constructor sets it.
     */
    private val HKFundamentalExplain: List<Explain>
        get() {
            val explainList = ArrayList<Explain>()
            explainList.add(Explain(Explain.Str(R.string.common_pe), Explain.Str(R.string.common_the_priceearnings_ratio_pe_ratio_1)))
            explainList.add(Explain(Explain.Str(R.string.common_pb), Explain.Str(R.string.common_the_pb_ratio_measures_the_1)))
            explainList.add(Explain(Explain.Str(R.string.common_roa), Explain.Str(R.string.common_return_on_assets_indicates_how_1)))
            explainList.add(Explain(Explain.Str(R.string.common_roe), Explain.Str(R.string.common_return_on_equity_indicates_a_1)))
            explainList.add(Explain(Explain.Str(R.string.common_lot_size), Explain.Str(R.string.common_the_minimum_trading_unit_for)))
            explainList.add(Explain(Explain.Str(R.string.common_flow_of_equity), Explain.Str(R.string.common_issued_shares_only_for_the)))
            explainList.add(Explain(Explain.Str(R.string.common_total_equity), Explain.Str(R.string.common_total_issued_shares)))
            explainList.add(Explain(Explain.Str(R.string.common_mkt_cap), Explain.Str(R.string.common_formula_total_market_cap_)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_forward_pe), Explain.Str(R.string.mobile_comm_common_stockpage_forward_pe_introduction)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_analysisfpe_forward_eps), Explain.Str(R.string.mobile_comm_common_stockpage_forward_eps_introduction)))
            return explainList
        }

    /**
     * Warrant bundle has no QuoteExplain prefix and consists only of the 13 rows below.
     */
    val explain_WAR: ExplainText
        get() = ExplainText(R.string.common_fundamental, R.string.common_definitions_of_stock_indicators_to, WarFundamentalExplain)

    /**
     * Strike, entitlement ratio, expiry, last trading day, delta, OS ratio, leverage and premium
     * titles are shared with the IOPT list, but each list pairs them with its own descriptions.
     */
    private val WarFundamentalExplain: List<Explain>
        get() {
            val explainList = ArrayList<Explain>()
            explainList.add(Explain(Explain.Str(R.string.common_warrants), Explain.Str(R.string.common_warrant_also_called_wolun_are)))
            explainList.add(Explain(Explain.Str(R.string.common_warrant_name_regulations), Explain.Str(R.string.common_nest_round_chinese_name_example)))
            explainList.add(Explain(Explain.Str(R.string.common_strike), Explain.Str(R.string.common_the_holder_of_a_warrant)))
            explainList.add(Explain(Explain.Str(R.string.common_entitlement_ratio), Explain.Str(R.string.common_the_number_of_nesting_rounds)))
            explainList.add(Explain(Explain.Str(R.string.common_expiry_date__1), Explain.Str(R.string.common_warrants_have_a_set_date)))
            explainList.add(Explain(Explain.Str(R.string.common_ltd_1), Explain.Str(R.string.common_this_is_the_last_date)))
            explainList.add(Explain(Explain.Str(R.string.common_delta_1), Explain.Str(R.string.common_street_volume_is_the_number)))
            explainList.add(Explain(Explain.Str(R.string.common_os_ratio), Explain.Str(R.string.common_outofstock_volume_is_the_number)))
            explainList.add(Explain(Explain.Str(R.string.common_iv_1), Explain.Str(R.string.common_nan_282)))
            explainList.add(Explain(Explain.Str(R.string.common_leverage_ratio), Explain.Str(R.string.common_nan_281)))
            explainList.add(Explain(Explain.Str(R.string.common_eff_leverage), Explain.Str(R.string.common_this_ratio_reflects_the_theoretical)))
            explainList.add(Explain(Explain.Str(R.string.common_prem), Explain.Str(R.string.common_call_premium_exercise_price)))
            explainList.add(Explain(Explain.Str(R.string.common_breakeven_point), Explain.Str(R.string.common_nan_276)))
            return explainList
        }

    /**
     * IOPT bundle, like WAR and BOND, carries only its own rows and no portrait prefix.
     */
    val explain_IOPT: ExplainText
        get() = ExplainText(R.string.common_fundamental, R.string.common_definitions_of_stock_indicators_to, IOPTFundamentalExplain)

    /**
     * Bond bundle: the same title and subtitle ids as the equity bundles, with the nine bond rows.
     */
    val explain_BOND: ExplainText
        get() = ExplainText(R.string.common_fundamental, R.string.common_definitions_of_stock_indicators_to, BONDFundamentalExplain)

    /**
     * 12 rows. Compared with the warrant list, it adds call price and before-call-level rows and
     * has no IV, effective leverage or breakeven rows.
     */
    private val IOPTFundamentalExplain: List<Explain>
        get() {
            val explainList = ArrayList<Explain>()
            explainList.add(Explain(Explain.Str(R.string.common_naming_rules_for_cbbc), Explain.Str(R.string.common_example_of_chinese_name_for)))
            explainList.add(Explain(Explain.Str(R.string.common_type_s_of_callable_bullbear), Explain.Str(R.string.common_cbbcs_are_a_popular_investment)))
            explainList.add(Explain(Explain.Str(R.string.common_strike), Explain.Str(R.string.common_the_bull_bear_certificate_has)))
            explainList.add(Explain(Explain.Str(R.string.common_entitlement_ratio), Explain.Str(R.string.common_the_exchange_rate_of_the)))
            explainList.add(Explain(Explain.Str(R.string.common_expiry_date__1), Explain.Str(R.string.common_because_the_daily_financial_costs)))
            explainList.add(Explain(Explain.Str(R.string.common_ltd_1), Explain.Str(R.string.common_the_last_trading_day_of)))
            explainList.add(Explain(Explain.Str(R.string.common_call_price), Explain.Str(R.string.common_the_bull_bear_certificate_has_1)))
            explainList.add(Explain(Explain.Str(R.string.common_before_call_level), Explain.Str(R.string.common_as_there_is_no_otc)))
            explainList.add(Explain(Explain.Str(R.string.common_delta_1), Explain.Str(R.string.common_for_each_cbbc_soldbought_by)))
            explainList.add(Explain(Explain.Str(R.string.common_os_ratio), Explain.Str(R.string.common_there_is_no_over_the)))
            explainList.add(Explain(Explain.Str(R.string.common_leverage_ratio), Explain.Str(R.string.common_the_leverage_ratio_of_cbbcs)))
            explainList.add(Explain(Explain.Str(R.string.common_prem), Explain.Str(R.string.common_bullbear_premium_refers_to_the)))
            return explainList
        }

    /**
     * Nine rows, mostly built from mobile_comm_common_* definition strings. Opened is not reset
     * here.
     */
    private val BONDFundamentalExplain: List<Explain>
        get() {
            val explainList = ArrayList<Explain>()
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_mid_price2), Explain.Str(R.string.mobile_comm_common_mid_price_def)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_ytm), Explain.Str(R.string.mobile_comm_common_ytm_def)))
            explainList.add(Explain(Explain.Str(R.string.common_order_book), Explain.Str(R.string.mobile_comm_common_order_book_bond_def)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_dividend_frequency), Explain.Str(R.string.mobile_comm_common_dividend_frequency_def)))
            explainList.add(Explain(Explain.Str(R.string.common_accrued_interest), Explain.Str(R.string.mobile_comm_common_accrued_interest_def)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_macaulay_duration), Explain.Str(R.string.mobile_comm_common_macaulay_duration_def)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_modified_duration), Explain.Str(R.string.mobile_comm_common_modified_duration_def)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_convexity), Explain.Str(R.string.mobile_comm_common_convexity_def)))
            explainList.add(Explain(Explain.Str(R.string.mobile_comm_common_coupon_rate), Explain.Str(R.string.mobile_comm_common_coupon_rate_def)))
            return explainList
        }
}
