/*
 * Builds the explanation for the DIGI segment account. EXPLAIN_DIGI_ASSET pairs the cash-account
 * heading and a cash-account summary with a fixed list of five entries. No condition changes which
 * entries appear. The holding P/L entry reuses AssetIndexExplain.appendDisclaimerString to add the
 * small-font disclaimer line. Several descriptions share resources with the securities
 * cash-account list.
 */
package base.stock.trade.explain

import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.ElmeRioDataModel

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText

object DigiAssetIndexExplain {

    val EXPLAIN_DIGI_ASSET: ExplainText
            get() = ExplainText(R.string.common_cash_account, R.string.common_cash_account_cannot_be_used,
                assetIndex)


    /**
     * A getter, so each read of EXPLAIN_DIGI_ASSET builds a new MutableList. Changes a caller
     * makes to one list never reach a later read.
     */
    private val assetIndex: MutableList<Explain>
        get() {
            ElmeRioDataModel.getAssets(SegType.DIGI)
            val items: MutableList<Explain> = ArrayList<Explain>()
            //总资产
            items.add(
                Explain(
                    Explain.Str(R.string.common_total_assets_2),
                    Explain.Str(R.string.common_total_assets_of_the_account)
                )
            )

            //总现金
            items.add(
                Explain(
                    Explain.Str(R.string.common_cash_balance),
                    Explain.Str(R.string.common_total_cash_in_cash_account_3)
                )
            )

            //持仓浮动盈亏
            items.add(
                Explain(
                    Explain.Str(R.string.common_pl_5),
                    AssetIndexExplain.appendDisclaimerString(Explain.Str(R.string.common_unrealized_profit_and_loss_of_2))
                )
            )

            //可用资金
            items.add(
                Explain(
                    Explain.Str(R.string.common_available_cash),
                    Explain.Str(R.string.common_available_funds_for_trading_represents_1)
                )
            )

            //总证券市值
            items.add(
                Explain(
                    Explain.Str(R.string.common_total_securities_value),
                    Explain.Str(R.string.common_the_sum_of_the_absolute)
                )
            )
            return items
        }
}
