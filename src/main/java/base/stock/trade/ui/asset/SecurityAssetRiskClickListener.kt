/*
 * Handles taps on risk-value rows of the securities asset view. Every key, with no filtering, is
 * passed to the omnibus account risk activity under SegType.SEC. The tap is then logged through
 * TrackUtils with fixed labels.
 */
package base.stock.trade.ui.asset

import android.view.View
import base.stock.consts.AppBehaviorCons
import base.stock.data.SegType
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.trade.ui.viewmodel.AssetDetailModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations

class SecurityAssetRiskClickListener(
        private val view: View
) : AssetDetailModel.ItemClickListener {

    override fun onClickItem(tag: String, key: String) {
        ITradeNavigations.startOmnibusAccountRiskActivity(view.context, key, SegType.SEC)

        TrackUtils.onAppBehaviorWithSuffix(
                TigerAccountModel.getCurrentTradeAccount(), "证券",
                AppBehaviorCons.Asset.getAction(
                        "账户", "风控值下字段"
                )
        )
    }
}
