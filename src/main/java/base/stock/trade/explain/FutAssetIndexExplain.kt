/*
 * Builds, on every read, the rows that explain the futures segment of a margin account, with a
 * label, a description and sometimes a formatted value. The values come from the current futures
 * asset in ElmeRioDataModel, and the futures cost algorithm comes from PositionSettingsModel.
 * EXPLAIN_FUT_ASSET puts a fixed title and subtitle on the list. The private futAssetExplain
 * getter decides which profit-and-loss rows appear.
 */
package base.stock.trade.explain

import base.stock.data.SegType
import base.stock.tiger.trade.R
import base.stock.tiger.trade.data.omnibus.OmnibusAsset
import base.stock.tiger.trade.model.PositionSettingsModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tools.NumberUtil
import base.stock.tools.formatFloor

import com.quaroza.stock.data.Explain
import com.quaroza.stock.data.ExplainText

object FutAssetIndexExplain {

    /**
     * This is recomputed on each access, so the rows show the asset values at the moment it is
     * read; a held result keeps the old numbers.
     */
    val EXPLAIN_FUT_ASSET: ExplainText
        get() = ExplainText(R.string.common_margin_account,
                R.string.common_futures_segment_is_opened_as, futAssetExplain)

    private val futAssetExplain: List<Explain>
        get() {
            val explains = ArrayList<Explain>()
            // The asset is read once, so every value row below comes from the same asset object.
            val asset: OmnibusAsset = ElmeRioDataModel.getOmnibusFutAsset()
            explains.add(Explain(Explain.Str(R.string.common_total_equity_1),
                    Explain.Str(R.string.common_for_the_future_contracts_nlv),
                    NumberUtil.formatPrice(asset.netLiquidation) + asset.currency
            ))
            val costAlgo = PositionSettingsModel.getCostAlgo(SegType.FUT)
            // When position P&L is supported, the P&L heading row is always added, and the
            // unrealized and realized rows follow only if the cost algorithm supports unrealized
            // P&L. Otherwise a single unrealized row carries the asset's figure. For example, with
            // support on but an algorithm that lacks unrealized P&L, the rows are total equity,
            // P&L, available funds and frozen funds.
            if (PositionSettingsModel.isPositionPnlSupported()) {
                explains.add(Explain(Explain.Str(R.string.common_pl_5), Explain.Str(R.string.common_total_pampl_of_holding_contracts)))
                if (!costAlgo.unsupportedUnrealPnl()) {
                    explains.add(Explain(Explain.Str(R.string.mobile_comm_common_unrealized_pl), Explain.Str(costAlgo.getUnrealPnlExplain(SegType.FUT))))
                    explains.add(Explain(Explain.Str(R.string.mobile_comm_common_realized_pl), Explain.Str(costAlgo.getRealPnlExplain(SegType.FUT))))
                }
            } else {
                explains.add(Explain(Explain.Str(R.string.mobile_comm_common_unrealized_pl), Explain.Str(R.string.common_unrealized_pampl_is_the_sum), formatFloor(asset.unrealizedPnl)))
            }
            // This row does not depend on the branch above: today's realized P&L depends only on
            // the cost algorithm.
            if (!costAlgo.unsupportedUnrealPnl()) {
                explains.add(Explain(Explain.Str(R.string.common_today_realized_pnl), Explain.Str(R.string.common_today_realized_pnl_explain), formatFloor(asset.todayRealizedPnl)))
            }
            explains.add(Explain(Explain.Str(R.string.mobile_comm_common_available_funds),
                    Explain.Str(R.string.common_funds_amount_that_can_be),
                    NumberUtil.formatNumber(asset.availableEE, true) + asset.currency
            ))
            explains.add(Explain(Explain.Str(R.string.common_frozen_funds), Explain.Str(R.string.common_frozen_funds_refer_to_the), formatFloor(asset.lockedEE)))
            return explains
        }
}
