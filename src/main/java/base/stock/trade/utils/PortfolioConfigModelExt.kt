/*
 * Maps the string names of portfolio shortcut entries to icons and to click behaviour. The three
 * extension functions on the PortfolioConfigModel companion share one set of string keys, and each
 * compares them case-sensitively and exactly, so "TradeComfrimation" must keep that spelling
 * everywhere. getSimpleDrawableAttr returns a theme attribute id and getDrawableRes returns a
 * drawable id, and each returns 0 for a null, empty or unknown name. onClick opens the matching
 * screen and, for every branch except OptionList, records a tracking click labelled for that
 * button.
 */
package base.stock.trade.utils

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.PortfolioConfigModel
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.view.Toasts
import base.stock.trade.ui.R
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.bill.OmnibusBillsActivity
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations

/**
 * Returns an R.attr id, not a drawable, so the caller has to resolve it against the current theme.
 * Only Trade, ProfitAndLoss, Deposit, Convert and AutoInvest map to an attribute; for example,
 * "HotList" falls through to 0.
 */
fun PortfolioConfigModel.Companion.getSimpleDrawableAttr(name: String?): Int {
    if (!name.isNullOrEmpty()) {
        when (name) {
            "Trade" -> {
                return base.stock.trade.ui.R.attr.icPortfolioLiteAssetTrade
            }

            "ProfitAndLoss" -> {
                return base.stock.trade.ui.R.attr.icPortfolioLiteAssetAnalysis
            }

            "Deposit" -> {
                return base.stock.trade.ui.R.attr.icPortfolioLiteAssetDeposit
            }

            "Convert" -> {
                return base.stock.trade.ui.R.attr.icPortfolioLiteAssetConvert
            }

            "AutoInvest" -> {
                return base.stock.trade.ui.R.attr.icPortfolioLiteAssetAutoInvest
            }
        }
    }
    // 0 is the shared "no icon" result for null, empty and unmatched names, since resource id 0 is
    // never a valid resource.
    return 0
}

/**
 * 点击区域icon资源
 */
@DrawableRes
fun PortfolioConfigModel.Companion.getDrawableRes(name: String?): Int {
    // Null or empty names skip the lookup, as do names with no branch such as "Convert" or
    // "Deposit". All of these reach the final return of 0, so callers can test for 0 to decide
    // whether an icon exists.
    if (!name.isNullOrEmpty()) {
        when (name) {
            "Trade" -> {
                return R.drawable.ic_portfolio_lite_trade
            }

            "HotList" -> {
                return R.drawable.ic_portfolio_lite_hot_list
            }

            "IPO" -> {
                return R.drawable.ic_portfolio_lite_ipo
            }

            "ProfitAndLoss" -> {
                return R.drawable.ic_portfolio_lite_pnl
            }

            "Statements" -> {
                return R.drawable.ic_portfolio_lite_statements
            }

            "CorporateActions" -> {
                return R.drawable.ic_portfolio_lite_company_action
            }

            "BankAccount" -> {
                return R.drawable.ic_portfolio_lite_bank_account
            }

            "TradeComfrimation" -> {
                return R.drawable.ic_portfolio_lite_trade_comfrimation
            }

            "DividendHistory" -> {
                return R.drawable.ic_portfolio_lite_dividend_history
            }

            "Withdraw" -> {
                return R.drawable.ic_portfolio_lite_withdraw
            }

            "SharesTransfer" -> {
                return R.drawable.ic_portfolio_lite_shares_transferin
            }

            "FundDetails" -> {
                return R.drawable.ic_portfolio_lite_fund_detail
            }

            "TaxDocuments" -> {
                return R.drawable.ic_portfolio_lite_tax_documents
            }

            "School" -> {
                return R.drawable.ic_portfolio_lite_college
            }

            "StockReturnPlan" -> {
                return R.drawable.ic_portfolio_lite_syep
            }

            "OddLotSell" -> {
                return R.drawable.ic_portfolio_lite_odd_lot_sell
            }
            "OptionList" -> {
                return R.drawable.ic_portfolio_lite_option_list
            }
        }
    }
    return 0
}

/**
 * A null or empty name does nothing, and so does a name with no branch: no navigation happens and
 * no tracking event is sent.
 */
fun PortfolioConfigModel.Companion.onClick(view: View, name: String?) {
    if (!name.isNullOrEmpty()) {
        val context = view.context
        // Page name lookup needs an Activity. If the view sits in some other context, such as a
        // wrapper, the tracking calls below receive a null page name.
        val pageName = if (context is Activity) TrackPageUtils.getPageName(context) else null
        when (name) {
            "Trade" -> {
                IQuoteNavigations.startInvestActivity(context, false, null)
                // In each tracked branch, the click event is sent after navigation has been
                // started, with a fixed label for that button.
                TrackUtils.onActionClick(pageName, "交易按钮")
            }

            "HotList" -> {
                IDiscoveryNavigations.startHotTradeRankList(context, 0)
                TrackUtils.onActionClick(pageName, "热门榜单按钮")
            }

            "IPO" -> {
                Navigations.startIpoHome(context, Region.OTHER)
                TrackUtils.onActionClick(pageName, "IPO按钮")
            }

            "ProfitAndLoss" -> {
                // In virtual-account mode, the account is looked up by the id from ElmeRioModel.
                // Its myselfUrl opens in the in-app browser only if the lookup returns an account
                // and the URL is non-empty. A null account or an empty URL falls back to the same
                // native SEC profit-and-loss screen that real accounts get.
                if (TigerAccountModel.isUsingVirtual()) {
                    val account = VirtualAccountModel.getVirtualAccountById(ElmeRioModel.getVirtualAccount())
                    if (!account?.myselfUrl.isNullOrEmpty()) {
                        Navigations.startInnerBrowser(context, account?.myselfUrl)
                    } else {
                        IPNLNavigations.startProfitAndLoss(context, SegType.SEC)
                    }
                } else {
                    IPNLNavigations.startProfitAndLoss(context, SegType.SEC)
                }
                TrackUtils.onActionClick(pageName, "分析按钮")
            }

            "Statements" -> {
                // The isTradeUp flag from the kernel service picks the screen here and in the
                // Withdraw, SharesTransfer and School branches. When it is set, a dedicated native
                // page opens; when it is not, an alternative screen or a web URL opens instead.
                if (KernelService.getAndroidService().isTradeUp) {
                    ITradeUPNavigations.startStatementDateSelectActivity(context)
                } else {
                    OmnibusBillsActivity.start(context)
                }
                TrackUtils.onActionClick(pageName, "账单按钮")
            }

            "CorporateActions" -> {
                Navigations.startInnerBrowser(context, WebApi.URL_COMPANY_ACTION)
                TrackUtils.onActionClick(pageName, "公司行动按钮")
            }

            "BankAccount" -> {
                Navigations.startBankAccountPage(context)
                TrackUtils.onActionClick(pageName, "银行账户按钮")
            }

            "TradeComfrimation" -> {
                ITradeUPNavigations.startTradeConfirms(context)
                TrackUtils.onActionClick(pageName, "日结单按钮")
            }

            "DividendHistory" -> {
                ITradeNavigations.startDividendRecord(context)
                TrackUtils.onActionClick(pageName, "分红记录按钮")
            }

            "Withdraw" -> {
                if (KernelService.getAndroidService().isTradeUp) {
                    ITradeUPNavigations.startWithdrawalPage(context)
                } else {
                    Navigations.startInnerBrowser(context, WebApi.URL_WEB_WITHDRAW, true,true)
                }
                TrackUtils.onActionClick(pageName, "出金按钮")
            }

            "SharesTransfer" -> {
                if (KernelService.getAndroidService().isTradeUp) {
                    ITradeUPNavigations.startPositionTransfer(context)
                } else {
                    Navigations.startInnerBrowser(context, WebApi.URL_WEB_TRANSFER_ACCOUNT)
                }
                TrackUtils.onActionClick(pageName, "转股按钮")
            }

            "FundDetails" -> {
                ITradeNavigations.startMoneyDetailPage(context, SegType.SEC, null, null)
                TrackUtils.onActionClick(pageName, "资金明细按钮")
            }

            "TaxDocuments" -> {
                ITradeUPNavigations.startTaxDocuments(context)
                TrackUtils.onActionClick(pageName, "税务按钮")
            }

            "School" -> {
                if (KernelService.getAndroidService().isTradeUp) {
                    ITradeNavigations.startElmeRioAccountDetail(context)
                } else {
                    ICommunityNavigations.startNativeCollege(context)
                }
                TrackUtils.onActionClick(pageName, "学堂按钮")
            }

            "StockReturnPlan" -> {
                // The permission check only decides which page opens: the trading page if
                // permitted, otherwise the info page. Both paths record the same tracking label.
                if (AccountKernelModel.isSyepTradePermitted()) {
                    ITradeNavigations.startSyepPage(context)
                } else {
                    ITradeNavigations.startSyepInfoPage(context)
                }
                TrackUtils.onActionClick(pageName, "SYEP按钮")
            }

            "OddLotSell" -> {
                ITradeNavigations.startOmnibusOddLotStocks(context)
                TrackUtils.onActionClick(pageName, "碎股卖出按钮")
            }

            "Convert" -> {
                ITradeNavigations.startCurrencyExchange(context)
                TrackUtils.onActionClick(pageName, "换汇按钮")
            }

            "Deposit" -> {
                ITradeNavigations.startDepositPage(context)
                TrackUtils.onActionClick(pageName, "入金按钮")
            }
            "AutoInvest" -> {
                IStockRINavigations.startStockRIHomePage(context)
                // The AutoInvest red-dot preference is cleared as soon as the page is opened, so
                // later reads of that flag return false.
                TradePrefs.setShowAllFunRIRedDot(false)
                TrackUtils.onActionClick(pageName, "定投按钮")
            }
            "OptionList" -> {
                // The option list is reached only through the main screen's market tab. If
                // "OPTIONS" is not among the visible market sequences, a toast is shown and no
                // navigation happens.
                if (MarketSequenceModel.getMarketSequencesVisible().contains("OPTIONS")) {
                    val params = StartMainParams(1, "MarketMergeFragment", "OptionFragment")
                    Navigations.startMain(context, params)
                    // The same startMain call is repeated 1000 ms later through the view's message
                    // queue. The lambda holds both the view's context and the view until it runs.
                    // This branch records no tracking click.
                    view.postDelayed({
                        Navigations.startMain(context, StartMainParams(1, "MarketMergeFragment", "OptionFragment"))
                    },1000)
                } else {
                    Toasts.show(R.string.mobile_comm_common_check_optipn_tab)
                }
            }
        }
    }
}
