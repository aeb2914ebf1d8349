/*
 * Handles taps on buying-power rows of the securities asset view. The credit-line key opens the
 * credit line page. Max buying power and available funds open their WebApi URL in the in-app
 * browser, but only for non-cash accounts and only when that URL is not null. Every other case
 * goes to AssetDetailModel.assetHelp. Each tap is then logged through TrackUtils with fixed
 * labels.
 */
package base.stock.trade.ui.asset

import android.view.View
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tools.ResourceUtil
import base.stock.trade.ui.R
import base.stock.trade.ui.viewmodel.AssetDetailModel
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ITradeNavigations

class SecurityAssetBuyingPowerClickListener(
        private val view: View,
        private val fragment: SecurityAssetFragment
) : AssetDetailModel.ItemClickListener {

    override fun onClickItem(tag: String, key: String) {
        if (ResourceUtil.getString(R.string.mobile_comm_common_credit_line) == key) {
            ITradeNavigations.startCreditLinePage(view.context)
        } else {
            // Both URLs are fetched before any key is compared. If a URL is null, its branch fails
            // and that key falls through to assetHelp.
            val marMaxUrl: String? = WebApi.getSecMarginAccountAssetMaxBuyingPowerUrl()
            val marAvailableUrl: String? = WebApi.getSecMarginAccountAssetAvailableFundsUrl()
            when {
                marMaxUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_max_bp_1) -> {
                    Navigations.startInnerBrowser(view.context, marMaxUrl)
                }
                marAvailableUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_avl_funds) -> {
                    Navigations.startInnerBrowser(view.context, marAvailableUrl)
                }
                else -> {
                    AssetDetailModel.assetHelp(view.context, key)
                }
            }
        }
        // Runs after whichever branch was taken, including the credit-line and help routes.
        TrackUtils.onAppBehaviorWithSuffix(
                TigerAccountModel.getCurrentTradeAccount(), "证券",
                AppBehaviorCons.Asset.getAction(
                        "账户", "购买力下字段"
                )
        )
    }
}
