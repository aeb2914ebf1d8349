/*
 * Builds the risk-control explanations for futures asset views. All four ExplainText properties
 * share one heading and summary and differ only in their entries. Each property read calls the
 * builders below, and each builder returns a new list holding a current (or intraday) and an
 * overnight risk-control entry. Three of the properties append the single forced-liquidation entry
 * with list +, which creates a new list with liquidation last. The IB variant has no liquidation
 * entry.
 */
package base.stock.trade.explain

import base.stock.tiger.trade.R
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.trade.ui.dialogs.RemarkPopupWindow

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText

object AssetRiskExplain {

    val EXPLAIN_FUT_ASSEST_IB: ExplainText
            get() = ExplainText(R.string.common_risk_control, R.string.common_a_measure_of_the_risk,
                getAssetIndexRiskIB())

    /**
     * Its two risk entries are built with popupRemarkSpannable and maps from
     * PrimeMarginExplainComments rather than plain strings. With the liquidation entry appended,
     * the list holds three entries.
     */
    val EXPLAIN_FUT_ASSEST_OM_MARGIN:ExplainText
            get() = ExplainText(
                R.string.common_risk_control, R.string.common_a_measure_of_the_risk,
                getAssetIndexRiskMargin() + getAssetIndexRiskLiquidation()
            )

    val EXPLAIN_FUT_ASSEST_FUT_ACCOUNT:ExplainText
            get() = ExplainText(R.string.common_risk_control, R.string.common_a_measure_of_the_risk,
                getAssetIndexFutAccount() + getAssetIndexRiskLiquidation())

    val EXPLAIN_FUT_ASSEST_NO_MARGIN:ExplainText
            get() = ExplainText(R.string.common_risk_control, R.string.common_a_measure_of_the_risk,
                getAssetIndexRISK() + getAssetIndexRiskLiquidation())

    /**
     * Labels its entries as intraday and overnight values, where the other builders label the
     * first entry as the current risk control value.
     */
    private fun getAssetIndexRiskIB(): MutableList<Explain> {
        val items: MutableList<Explain> = ArrayList<Explain>()
        //风险控制值（盘中）
        items.add(
            Explain(
                Explain.Str(R.string.common_intraday_risk_control_value),
                Explain.Str(R.string.common_during_trading_period_intraday_risk)
            )
        )
        //风险控制值（隔夜）
        items.add(
            Explain(
                Explain.Str(R.string.common_overnight_risk_control_value),
                Explain.Str(R.string.common_we_check_customers_position_for_1)
            )
        )
        return items
    }

    private fun getAssetIndexRiskMargin(): MutableList<Explain> {
        val items: MutableList<Explain> = java.util.ArrayList<Explain>()
        //风险控制值
        items.add(
            Explain(
                Explain.Str(R.string.common_current_risk_control_value),
                RemarkPopupWindow.popupRemarkSpannable(
                    Explain.Str(R.string.common_it_is_an_indicator_to_4),
                    PrimeMarginExplainComments.textMaintenanceMarginMap()
                )
            )
        );

        //风险控制值
        items.add(
            Explain(
                Explain.Str(R.string.common_overnight_risk_control_value),
                RemarkPopupWindow.popupRemarkSpannable(
                    Explain.Str(R.string.common_the_overnight_risk_control_value),
                    PrimeMarginExplainComments.textOvernightMarginMap()
                )
            )
        );
        return items
    }

    /**
     * Public, and returns only the two risk-value entries. The liquidation entry is appended by
     * EXPLAIN_FUT_ASSEST_FUT_ACCOUNT, not here.
     */
    fun getAssetIndexFutAccount(): MutableList<Explain> {
        val items: MutableList<Explain> = java.util.ArrayList<Explain>()
        //风险控制值
        items.add(
            Explain(
                Explain.Str(R.string.common_current_risk_control_value),
                Explain.Str(R.string.common_if_the_intraday_rcv_drops)
            )
        )
        //风险控制值
        items.add(
            Explain(
                Explain.Str(R.string.common_overnight_risk_control_value),
                Explain.Str(R.string.common_if_the_overnight_risk_control)
            )
        );
        return items
    }

    /**
     * Same shape as getAssetIndexFutAccount but with different description resources.
     * EXPLAIN_FUT_ASSEST_NO_MARGIN appends the liquidation entry after these two.
     */
    fun getAssetIndexRISK(): MutableList<Explain> {
        val items: MutableList<Explain> = java.util.ArrayList<Explain>()
        ElmeRioDataModel.getAssets(false)

        //风险控制值
        items.add(
            Explain(
                Explain.Str(R.string.common_current_risk_control_value),
                Explain.Str(R.string.common_when_the_risk_control_value)
            )
        )
        //风险控制值
        items.add(
            Explain(
                Explain.Str(R.string.common_overnight_risk_control_value),
                Explain.Str(R.string.common_if_the_overnight_risk_control_1)
            )
        )
        return items
    }

    /**
     * Kept as a separate one-entry list so that three properties can append it after their own
     * entries.
     */
    private fun getAssetIndexRiskLiquidation(): MutableList<Explain> {
        val items: MutableList<Explain> = java.util.ArrayList<Explain>()
        items.add(
            Explain(
                Explain.Str(R.string.common_forced_liquidation),
                Explain.Str(R.string.common_forced_liquidation_occurs_when_the)
            )
        )
        return items
    }
}
