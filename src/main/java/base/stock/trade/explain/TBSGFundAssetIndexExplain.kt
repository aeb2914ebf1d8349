/*
 * Builds the explanation rows for the fund segment's asset indicators. The title, the wording and
 * the set of rows all depend on whether the fund asset is a cash account or a margin account.
 * EXPLAIN_FUND_ASSET picks the heading pair and attaches assetIndex. assetIndex reads the account
 * type again, along with flags from TigerAccountModel and ElmeRioDataModel, to choose labels and
 * descriptions. Several descriptions pass through AssetIndexExplain.appendDisclaimerString before
 * they are stored. Both getters rebuild their result on each read.
 */
package base.stock.trade.explain

import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText

object TBSGFundAssetIndexExplain {

    /**
     * Cash accounts get the cash-account title and subtitle, other accounts get the margin-account
     * pair; both cases use the same row getter.
     */
    val EXPLAIN_FUND_ASSET: ExplainText
        get() = if (ElmeRioDataModel.getAssets(SegType.FUND).isCashAccount)
            ExplainText(R.string.common_cash_account, R.string.common_cash_account_cannot_use_margin, assetIndex)
        else
            ExplainText(R.string.common_margin_account, R.string.common_under_margin_account_the_fund, assetIndex)


    private val assetIndex: List<Explain>
        get() {
            val explains = ArrayList<Explain>()
            ElmeRioDataModel.hasOmnibusFundAsset()
            // This flag sets the total-assets wording, the cash-balance description and which of
            // the two row groups below is appended.
            val cashAccount = ElmeRioDataModel.getAssets(SegType.FUND).isCashAccount

            explains.add(Explain(Explain.Str(R.string.common_total_fund_assets), Explain.Str(if (cashAccount) R.string.common_total_fund_assets_are_the else R.string.common_it_refers_to_the_sum)))
            explains.add(Explain(Explain.Str(R.string.common_ydas_earning), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.common_dod_earnings_are_day_on))))
            explains.add(Explain(Explain.Str(R.string.common_hpr), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.common_the_current_pampl_refers_to))))
            explains.add(Explain(Explain.Str(R.string.common_accum_revenue), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.common_profit_and_loss_since_inception))))
            explains.add(Explain(Explain.Str(R.string.common_total_fund_value), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.common_total_fund_value_represents_the))))
            // The label depends only on isUsingFdOrNd, but the description checks for a cash
            // account first. A cash account therefore gets the cash-account text even when
            // isUsingFdOrNd is true.
            explains.add(Explain(Explain.Str(if (TigerAccountModel.isUsingFdOrNd()) R.string.common_cash_balance else R.string.mobile_comm_common_est_cash_balance),
                    Explain.Str(if (cashAccount) R.string.common_total_cash_in_cash_account_4 else if (TigerAccountModel.isUsingFdOrNd()) R.string.common_cash_amount_is_the_sum else R.string.mobile_comm_common_est_cash_balance_explain)))

            // Cash accounts end with buying power, frozen funds and assets in transit, for 9 rows
            // in total. Margin accounts list assets in transit before frozen funds and use a
            // different frozen-funds text. They then add available funds, max buying power and
            // leverage, for 11 rows.
            if (cashAccount) {
                explains.add(Explain(Explain.Str(R.string.common_buying_power), Explain.Str(R.string.mobile_comm_common_buying_power_explain)))
                explains.add(Explain(Explain.Str(R.string.common_frozen_funds), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.common_locked_funds_refer_to_frozen))))
                explains.add(Explain(Explain.Str(R.string.mobile_comm_common_assets_in_transit), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.mobile_comm_common_assets_in_transit_descriptio))))
            } else {
                explains.add(Explain(Explain.Str(R.string.mobile_comm_common_assets_in_transit), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.mobile_comm_common_assets_in_transit_descriptio))))
                explains.add(Explain(Explain.Str(R.string.common_frozen_funds), AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.common_locked_funds_refer_to_frozen_1))))
                explains.add(Explain(Explain.Str(R.string.mobile_comm_common_available_funds), Explain.Str(R.string.common_available_funds_are_used_to_1)))
                explains.add(Explain(Explain.Str(R.string.common_max_bp_1), Explain.Str(R.string.mobile_comm_common_max_bp_explain)))
                // The leverage text comes from base.stock.trade.ui.R rather than the imported R.
                // It is one of four strings, chosen first by isTBHK and then by whether an omnibus
                // fund asset exists. For example, a non-TBHK account without an omnibus fund asset
                // gets common_leverage_is_an_important_indicator_2.
                explains.add(Explain(Explain.Str(R.string.common_leverage),
                        Explain.Str(if (TigerAccountModel.isTBHK())
                            if (ElmeRioDataModel.hasOmnibusFundAsset())
                                base.stock.trade.ui.R.string.mobile_comm_common_mobile_comm_common_leverage_explain_fund_opened_tbhk
                            else
                                base.stock.trade.ui.R.string.mobile_comm_common_mobile_comm_common_leverage_explain_fund_no_open_tbhk
                        else if (ElmeRioDataModel.hasOmnibusFundAsset()) base.stock.trade.ui.R.string.common_leverage_is_an_important_indicator_1 else base.stock.trade.ui.R.string.common_leverage_is_an_important_indicator_2)))
            }
            return explains
        }

}
