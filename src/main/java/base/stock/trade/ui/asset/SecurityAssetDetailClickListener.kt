/*
 * Routes a tap on a row of the securities asset overview to a destination chosen by the row's key.
 * The credit-line key opens the credit line page. Any other key is tested against one when-chain
 * that pairs each key with a WebApi URL and, for most entries, with the account type reported by
 * fragment.isCashAccount(). A match opens that URL in the in-app browser, while no match or a null
 * URL falls through to AssetDetailModel.assetHelp. Every tap is logged afterwards through
 * TrackUtils with fixed labels.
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

/**
 * view supplies only the Context for navigation, and fragment is asked for the account type each
 * time a branch is tested.
 */
class SecurityAssetDetailClickListener(
        private val view: View,
        private val fragment: SecurityAssetFragment
) : AssetDetailModel.ItemClickListener {


    override fun onClickItem(tag: String, key: String) {
        // Checked before any URL is fetched, so the credit-line key never reaches the browser or
        // help routes, whatever the account type.
        if (ResourceUtil.getString(R.string.mobile_comm_common_credit_line) == key) {
            ITradeNavigations.startCreditLinePage(view.context)
        } else {
            // Every URL getter below runs on each non-credit-line tap, before any key comparison.
            // A getter that returns null disables only its own branch.
            val secUrl: String? = WebApi.getSecMarginAccountAssetSecurityUrl()

            // Margin group: these branches are used only when fragment.isCashAccount() is false.
            val marDailyUrl: String? = WebApi.getSecMarginAccountAssetDailyPNLUrl()
            val marPnlUrl: String? = WebApi.getSecMarginAccountAssetPNLUrl()
            val marUnreaPnlUrl: String? = WebApi.getSecMarginAccountAssetUnrealizedPNLUrl()
            val marRePnlUrl: String? = WebApi.getSecMarginAccountAssetRealizedPNLUrl()
            val marFrozenUrl: String? = WebApi.getSecMarginAccountAssetFrozenFundsUrl()
            val marLeverageUrl: String? = WebApi.getSecMarginAccountAssetLeverageUrl()
            val marLeftUrl: String? = WebApi.getSecMarginAccountAssetT0TradingLeftUrl()

            // Cash group: every branch here except the estimated cash balance one also requires a
            // cash account.
            val cashEstCashUrl: String? = WebApi.getAssetEstCashBalanceUrl()
            val cashSecUrl: String? = WebApi.getSecCashAccountAssetSecurityUrl()
            val cashTotSecUrl: String? = WebApi.getSecCashAccountAssetTotalSecValueUrl()
            val cashDailyUrl: String? = WebApi.getSecCashAccountAssetDailyPNLUrl()
            val cashPnlUrl: String? = WebApi.getSecCashAccountAssetPNLUrl()
            val cashUnreaPnlUrl: String? = WebApi.getSecCashAccountAssetUnrealizedPNLUrl()
            val cashRePnlUrl: String? = WebApi.getSecCashAccountAssetRealizedPNLUrl()
            val cashBuyingPowerUrl: String? = WebApi.getSecCashAccountAssetBuyPowerUrl()
            val cashFrozenUrl: String? = WebApi.getSecCashAccountAssetFrozenFundsUrl()

            // Account-independent group: these branches test only the URL and the key.
            val allNetCashUrl: String? = WebApi.getSecNetCashBalanceUrl()
            val allSettledCashUrl: String? = WebApi.getSecSettledCashUrl()
            val allUnsettledCashUrl: String? = WebApi.getSecUnsettledCashUrl()
            val allCreditLimitUrl: String? = WebApi.getSecCreditLimitUrl()
            val allAccruedInterestUrl: String? = WebApi.getSecAccruedInterestUrl()

            // Branches are tried in order and the first true one wins, so a key listed for both
            // account types is split by the isCashAccount test. For example, key common_daily_pl
            // in a cash account fails the margin daily branch and opens cashDailyUrl. In a margin
            // account the same key opens marDailyUrl instead.
            when {
                // For margin accounts, one URL serves three keys. The total securities value key
                // also appears in the cash group. In a margin account whose secUrl is null, that
                // key cannot use the cash branch, which needs a cash account, so it ends in
                // assetHelp.
                secUrl != null && !fragment.isCashAccount()
                        && (key == ResourceUtil.getString(R.string.mobile_comm_common_est_total_assets_of_security)
                        || key == ResourceUtil.getString(R.string.common_total_securities_value)
                        || key == ResourceUtil.getString(R.string.mobile_comm_common_funds_in_transit)) -> {
                    Navigations.startInnerBrowser(view.context, secUrl)
                }
                marDailyUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_daily_pl) -> {
                    Navigations.startInnerBrowser(view.context, marDailyUrl)
                }
                marPnlUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_pl_5) -> {
                    Navigations.startInnerBrowser(view.context, marPnlUrl)
                }
                marUnreaPnlUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl) -> {
                    Navigations.startInnerBrowser(view.context, marUnreaPnlUrl)
                }
                marRePnlUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_realized_pl) -> {
                    Navigations.startInnerBrowser(view.context, marRePnlUrl)
                }
                marFrozenUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_frozen_funds) -> {
                    Navigations.startInnerBrowser(view.context, marFrozenUrl)
                }
                // Leverage and T-trading-left exist only in the margin group, so a cash account
                // tapping them gets assetHelp.
                marLeverageUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_leverage) -> {
                    Navigations.startInnerBrowser(view.context, marLeverageUrl)
                }
                marLeftUrl != null && !fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_t_trading_left) -> {
                    Navigations.startInnerBrowser(view.context, marLeftUrl)
                }
                // There is no account-type test here, so the estimated cash balance key opens this
                // URL for both cash and margin accounts.
                cashEstCashUrl != null
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_est_cash_balance) -> {
                    Navigations.startInnerBrowser(view.context, cashEstCashUrl)
                }
                // For cash accounts, the total assets key uses its own resource string, distinct
                // from the margin group's estimated total assets key.
                cashSecUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_total_assets_2) -> {
                    Navigations.startInnerBrowser(view.context, cashSecUrl)
                }
                cashTotSecUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_total_securities_value) -> {
                    Navigations.startInnerBrowser(view.context, cashTotSecUrl)
                }
                cashDailyUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_daily_pl) -> {
                    Navigations.startInnerBrowser(view.context, cashDailyUrl)
                }
                cashPnlUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_pl_5) -> {
                    Navigations.startInnerBrowser(view.context, cashPnlUrl)
                }
                cashUnreaPnlUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_unrealized_pl) -> {
                    Navigations.startInnerBrowser(view.context, cashUnreaPnlUrl)
                }
                cashRePnlUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_realized_pl) -> {
                    Navigations.startInnerBrowser(view.context, cashRePnlUrl)
                }
                // Buying power has a branch only for cash accounts, so in a margin account this
                // key goes to assetHelp.
                cashBuyingPowerUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_buying_power) -> {
                    Navigations.startInnerBrowser(view.context, cashBuyingPowerUrl)
                }
                cashFrozenUrl != null && fragment.isCashAccount()
                        && key == ResourceUtil.getString(R.string.common_frozen_funds) -> {
                    Navigations.startInnerBrowser(view.context, cashFrozenUrl)
                }
                allNetCashUrl != null
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_net_cash_balance_a) -> {
                    Navigations.startInnerBrowser(view.context, allNetCashUrl)
                }
                allSettledCashUrl != null
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_settled_cash_b) -> {
                    Navigations.startInnerBrowser(view.context, allSettledCashUrl)
                }
                allUnsettledCashUrl != null
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_unsettled_cash_c) -> {
                    Navigations.startInnerBrowser(view.context, allUnsettledCashUrl)
                }
                allCreditLimitUrl != null
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_total_credit_limit) -> {
                    Navigations.startInnerBrowser(view.context, allCreditLimitUrl)
                }
                allAccruedInterestUrl != null
                        && key == ResourceUtil.getString(R.string.mobile_comm_common_accrued_interest) -> {
                    Navigations.startInnerBrowser(view.context, allAccruedInterestUrl)
                }
                else -> {
                    // Reached for keys with no match, and for matched keys whose URL is null or
                    // whose account-type test failed.
                    AssetDetailModel.assetHelp(view.context, key)
                }
            }
        }
        // Runs after every route, including credit line and help. Its label pair differs from the
        // buying-power listener's.
        TrackUtils.onAppBehaviorWithSuffix(
                TigerAccountModel.getCurrentTradeAccount(), "证券",
                AppBehaviorCons.Asset.getAction(
                        "账户", "资产概况下字段"
                )
        )
    }
}
