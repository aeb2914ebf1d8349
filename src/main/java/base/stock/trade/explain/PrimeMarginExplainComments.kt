/*
 * Supplies maps from a resolved indicator label to its resolved explanation text for prime margin
 * accounts. Each text*Map call lists pairs of string resource ids, resolves both sides through
 * ResourceUtil.getString and returns a new map. The explanation for total equity with loan value
 * is chosen on each call, based on whether ElmeRioDataModel reports an omnibus fund asset. The one
 * exception is the fixed commentsRes table, which always uses the _1 variant.
 */
package base.stock.trade.explain

import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R

object PrimeMarginExplainComments {

    /**
     * The key and the value are both string resource ids; mutableMapOf keeps them in insertion
     * order, and textMap follows that order.
     */
    private val commentsRes = mutableMapOf(
            R.string.common_total_market_value_of_securitie to R.string.common_the_total_market_value_of,
            R.string.common_net_liquidation_cash_balance to R.string.common_net_liquidation_cash_balance_,
            R.string.common_accrued_dividends to R.string.common_accrued_dividends_refer_to_cash,
            R.string.common_accrued_interest to R.string.common_accrued_interest_refers_to_interest,
            R.string.common_total_equity_with_loan_valu to R.string.common_for_cash_accounts_total_equity_1,
            R.string.common_account_maintenance_margin to R.string.common_the_account_maintenance_margin_is_1,
            R.string.common_overnight_margin_req to R.string.common_overnight_margin_refers_to_the,
            R.string.common_overnight_margin_req to R.string.common_overnight_margin_refers_to_the
    )

    /**
     * Resolves every stored pair on each call; if two ids resolve to the same label text,
     * associate keeps the last pair.
     */
    fun textMap() = commentsRes.entries.associate {
        ResourceUtil.getString(it.key) to ResourceUtil.getString(it.value)
    }

    /**
     * Covers the four components listed for net liquidation, in this order: accrued interest,
     * accrued dividends, cash balance, securities market value.
     */
    fun textNetLiquidationMap() = mutableMapOf(
            R.string.common_accrued_interest to R.string.common_accrued_interest_refers_to_interest,
            R.string.common_accrued_dividends to R.string.common_accrued_dividends_refer_to_cash,
            R.string.common_net_liquidation_cash_balance to R.string.common_net_liquidation_cash_balance_,
            R.string.common_total_market_value_of_securitie to R.string.common_the_total_market_value_of
    ).entries.associate {
        ResourceUtil.getString(it.key) to ResourceUtil.getString(it.value)
    }

    /**
     * Both pairs are the same, so the result has a single entry.
     */
    fun textEquityWithLoanMap() = mutableMapOf(
            R.string.common_total_equity_with_loan_valu to getTotalEquityWithLoanExplain(),
            R.string.common_total_equity_with_loan_valu to getTotalEquityWithLoanExplain()
    ).entries.associate {
        ResourceUtil.getString(it.key) to ResourceUtil.getString(it.value)
    }

    fun textMaintenanceMarginMap() = mutableMapOf(
            R.string.common_total_equity_with_loan_valu to getTotalEquityWithLoanExplain(),
            R.string.common_account_maintenance_margin to R.string.common_the_account_maintenance_margin_is_1
    ).entries.associate {
        ResourceUtil.getString(it.key) to ResourceUtil.getString(it.value)
    }

    /**
     * mutableMapOf keeps a repeated key at its first position, so the output order is equity with
     * loan value, overnight margin, then securities market value.
     */
    fun textOvernightMarginMap() = mutableMapOf(
            R.string.common_total_equity_with_loan_valu to getTotalEquityWithLoanExplain(),
            R.string.common_overnight_margin_req to R.string.common_overnight_margin_refers_to_the,

            R.string.common_total_market_value_of_securitie to R.string.common_the_total_market_value_of,
            R.string.common_overnight_margin_req to R.string.common_overnight_margin_refers_to_the
    ).entries.associate {
        ResourceUtil.getString(it.key) to ResourceUtil.getString(it.value)
    }

    /**
     * Holds the same pairs as textMaintenanceMarginMap, so both calls return equal content.
     */
    fun textCurrentExcessLiquidityMap() = mutableMapOf(
            R.string.common_total_equity_with_loan_valu to getTotalEquityWithLoanExplain(),
            R.string.common_account_maintenance_margin to R.string.common_the_account_maintenance_margin_is_1
    ).entries.associate {
        ResourceUtil.getString(it.key) to ResourceUtil.getString(it.value)
    }

    /**
     * Returns the _1 explanation when an omnibus fund asset exists and the other variant
     * otherwise; it is re-evaluated on every map build.
     */
    private fun getTotalEquityWithLoanExplain() = if (ElmeRioDataModel.hasOmnibusFundAsset())
        R.string.common_for_cash_accounts_total_equity_1 else R.string.common_for_cash_accounts_total_equity

    // no bp currently
    fun textBPMap() = mapOf<String, String>()

}
