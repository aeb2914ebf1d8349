package com.quaroza.stockdetail.ui.fragment

import android.app.Dialog
import android.content.Context
import base.stock.data.SegType
import base.stock.tools.orDefault
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.data.SymbolMedia
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.ipo.OpenIpo
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.PageImpressionPropes
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.stock.interfaces.UiCallbackWithData
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.widget.PtrAnimationHelper
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {

    /**************************************** UI ****************************************/
    private lateinit var actionBar: FakeActionBar

    private lateinit var bottomActionBar: StockDetailBottomMenu

    private lateinit var topTabBar: StockInfoTabBar

    private var quoteFragment: StockDetailQuoteFragment? = null

    private var symbolMedia: SymbolMedia? = null

    /**************************************** Kernel ****************************************/
    lateinit var contract: com.quaroza.kernel.data.IBContract
    lateinit var contractInfo: com.quaroza.kernel.data.ContractInfo
    private var preSymbolSubed: com.quaroza.kernel.data.IBContract? = null
    private var prevSymbol: String? = null

    private var stockDetailLoadedFirstTime = false
    private var stockDetail: StockDetail? = null
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null

    private var outsideDialog: Dialog? = null

    private val pageImpressionHelper = PageImpressionPropes.Helper()

    /**
     * Routes the IPO button. A real, opened IPO account either views an existing subscription or
     * subscribes. A virtual or unopened status goes to the account-opening guide instead.
     */
    private fun subscribe(context: Context, detail: StockDetail) {
        var openStatus: IStatus = com.quaroza.kernel.KernelService.tradeService.currentIpoStatus()
        // A virtual status counts as not opened, even when isOpened is true.
        if (!openStatus.isVirtual && openStatus.isOpened) {
            // An existing subscription takes priority: the detail page opens and no new
            // subscription starts.
            if (openIpo?.hasSubscribed() == true) {
                com.quaroza.stock.navigation.IIPONavigations.startIpoSubscriptionDetailPage(context, openIpo?.ipoName, openIpo?.subscriptionId)
                TrackUtils.onAppBehavior(AppBehaviorPropes(if (openIpo?.region?.isUs == true) "IPO美股TAB" else "IPO港股TAB", "申购中", "查看申购详情"))
                return
            }
            // Returns without tracking or feedback when neither the IPO itself nor its placing
            // info has subscription open.
            if (openIpo?.isSubscribeOpened != true && openIpo?.placingIpoInfo?.isSubscribeOpened != true)
                return
            TrackUtils.onAppBehavior(AppBehaviorPropes(if (detail.region.isUs) "IPO美股TAB" else "IPO港股TAB", "申购中", "申购"))
            // Nothing opens when the IPO permission check reports a limit.
            if (!com.quaroza.kernel.KernelService.accountService.isIpoPermissionLimited(context, true)) {
                val activity = context as? BaseStockActivity
                if (activity != null && openIpo != null) {
                    com.quaroza.stock.navigation.IIPONavigations.subscriptionsAccess(activity, com.quaroza.kernel.KernelService.tradeService.currentIpoAccountType(), detail.region.name) {
                        // Signing comes before subscribing only when all of these hold: not Si,
                        // the IPO is unsigned, an agreement URL exists for the region, and the
                        // account is not TBHK. Otherwise the subscribe page opens directly.
                        if (!detail.region.isSi && openIpo?.signed == false && !com.quaroza.kernel.KernelService.ipoService.getAgreementUrl(detail.region).isNullOrEmpty() && !com.quaroza.kernel.KernelService.tradeService.isTBHK) {

                            com.quaroza.stock.navigation.IIPONavigations.startIpoAgreementSignNativePage(context, openIpo!!.ipoName, openIpo!!.region, openIpo!!.finra5131, openIpo!!.finra5130)
                            return@subscriptionsAccess
                        }
                        com.quaroza.stock.navigation.IIPONavigations.startIpoSubscribeNativePage(context, openIpo!!.ipoName, openIpo!!.region, null)
                    }
                }
            }
        } else {
            if (openStatus.isVirtual) {
                // The guide needs the real account's customer id and account, so a virtual status
                // is swapped for the opening real status.
                openStatus = com.quaroza.kernel.KernelService.tradeService.openingRealStatus
            }
            com.quaroza.stock.navigation.IOpenNavigations.startOpenAccountGuide(context, openStatus.customerId, openStatus.account)
        }
    }

    /************************************************ 美股支持碎股但账户未开通碎股交易时，在交易之前增加提示弹窗 *****************************************************/
    private fun checkShowAccessFracShareDialog(nextAction: () -> Unit) {
        // The reminder sheet appears only for US stocks that support fractional shares, when the
        // account has the ability but trading is not enabled, permission is manual, and the
        // reminder pref is still set. In every other case nextAction runs at once.
        if (contract != null && contract.isUs() && contract.isStock() && contractInfo.supportFractionalShare && AccountAbilities.hasFracShareAbility() && !AccountKernelModel.isFracShareTradeEnable() && com.quaroza.kernel.KernelService.tradeService.isFracSharePermissionManual && StockDetailUIPrefs.isNeedRemindAccessFracShareDialogBeforeTrade()) {
            // nextAction runs from the sheet's callback, so the trade flow continues only through
            // the sheet.
            SimpleBottomDialog.newInstance { nextAction() }.show(childFragmentManager, "")
        } else {
            nextAction()
        }
    }

    private var holidayAnimationDrawableManager: PtrAnimationHelper? = null

    private fun onClickTogglePortfolio() {
        ContractTrackUtils.onActionClick("标的详情页", "交易底栏-添加自选按钮", contract)
        if (isDetailReady && activity != null && !requireActivity().isFinishing) {
            // The add-watchlist event is logged only when the contract is not yet in the
            // portfolio, because the toggle below will add it. Removals are not logged.
            if (!com.quaroza.kernel.KernelService.androidService.isCHNApp && !PortfolioModel.isInPortfolio(contract.key)) {
                com.quaroza.kernel.KernelService.androidService.logAfAddWatchlistEvent(context)
            }
            com.quaroza.stock.ui.quote.ToggleWatchlistDialog.toggleWatchlist(requireActivity(), contract)
            val contractDetail = contract.hasBKDetail()
            logAppBehavior(if (contractDetail) "板块-添加自选-标的详情页" else if (contract.isAu && contract.isIndex) "澳洲指数-添加自选按钮_点击" else "自选btn")
        }
    }

    private fun addToGroup(group: PortfolioGroup?, allowRemove: Boolean) {
        // Relies on getCurrentGroupInfo being non-null whenever a custom group is selected.
        // Otherwise "0" is passed as the group id.
        val currentId = if (PortfolioModel.isSelectGroupCustom()) PortfolioModel.getCurrentGroupInfo()!!.id else "0"
        val stockMarket = com.quaroza.kernel.data.quote.StockMarket(contract)
        stockMarket.setTag(R.id.tag_key_portolio_log_sid, contract.getTag(R.id.tag_key_portolio_log_sid))
        IQuoteNavigations.showAddToMultiGroupDialog(requireActivity(), currentId, true, mutableListOf(stockMarket), group, allowRemove, object : UiCallbackWithData {
            override fun onPositiveBtnClick(data: Any) {
                if (data is PortfolioGroup) {
                    base.stock.tools.view.Toasts.show(context, R.string.common_added_to_watchlist_succeeded)
                }
            }

            override fun onNegativeBtnClick(data: Any) {
            }

            override fun onDismiss(data: Any) {
            }
        }, object : UiCallbackWithData {
            // Picking a group from the secondary callback reopens this dialog with that group,
            // keeping the same allowRemove.
            override fun onPositiveBtnClick(data: Any) {
                if (data is PortfolioGroup) {
                    addToGroup(data, allowRemove)
                }
            }

            override fun onNegativeBtnClick(data: Any) {
            }

            override fun onDismiss(data: Any) {
            }
        })
    }

    private fun onClickHistoricOrders() {
        if (ViewUtil.isFastClick()) return
        // Orders open only when tradable and not using Fd/Nd, but the click is tracked in every
        // case. The segment is FUT for futures, DIGI for digital currency, otherwise SEC.
        if (!com.quaroza.kernel.KernelService.tradeService.isUsingFdOrNd && isTradable) {
            IOrderNavigations.startAllOrders(requireContext(), if (contract?.isFuture.orDefault(false)) SegType.FUT else if (contract?.isDigiccy.orDefault(false)) SegType.DIGI else SegType.SEC, contract)
        }
        TrackUtils.onAppBehavior("标的详情页", "更多-历史订单")
    }

    private fun onClickDiscuss() {
        if (ViewUtil.isFastClick()) return
        com.quaroza.stock.navigation.ICommunityNavigations.startEditTweetByContract(context, null, 9019, contract, false, "-1")
        ContractTrackUtils.onActionClick("标的详情页", "交易底栏-发帖按钮", contract)
        TrackUtils.onAppBehavior("标的详情页", "讨论Btn")
    }

    private fun onClickQuote() {
        if (ViewUtil.isFastClick()) return
        topTabBar.selectTab(StockInfoTabBar.TabType.QUOTE)
        TrackUtils.onAppBehavior("标的详情页", "行情Btn")
    }

    private fun onClickPostTweet() {
        if (ViewUtil.isFastClick()) return
        when {
            // Futures return early, so the post-tweet tracking below is skipped for them.
            contract.isFuture -> {
                onClickLaunchMainTweet()
                return
            }
            contract.isCn -> {
                // A-share funds get a toast instead of the editor, but are still tracked.
                if (contract.isAStockFund)
                    base.stock.tools.view.Toasts.show(R.string.common_a_shares_funds_temporarily_do)
                else
                    onClickLaunchMainTweet()
            }
            contract.isUs || contract.isHk || contract.isUk || contract.isSi || contract.isAu -> {
                onClickLaunchMainTweet()
            }
        }
        val appBehaviorPropes = AppBehaviorPropes("标的详情页", "发帖btn")
        appBehaviorPropes.setParam1("old")
        TrackUtils.onAppBehavior(appBehaviorPropes)
    }

    private fun onClickEnterPrise() {
        if (symbolMedia != null) {
            com.quaroza.stock.navigation.ICommunityNavigations.startUserInfoPage(context, symbolMedia!!.userId)
            TrackUtils.onAppBehavior("标的详情页", "企业号")
        }
    }

    private var openIpo: OpenIpo? = null

    private var needRefresh = false

    /**
     * Grey detail, open-IPO data and symbol media are requested on every call; needRefresh is only
     * cleared here.
     */
    private fun loadData() {
        loadGreyDetail()
        com.quaroza.kernel.KernelService.ipoService.loadOpenIpo(contract.symbol, base.stock.consts.Event.OPEN_IPO)
        loadSymbolMedia()
        if (!needRefresh) {
            return
        }
        needRefresh = false
    }

    private fun loadGreyDetail() {
        // Grey data is requested only once an earlier stock detail has shown a grey-market
        // section, so the first load never requests it.
        if (stockDetail?.greyMarketDetail != null) {
            QuoteModel.loadGreyDetail(contract, base.stock.consts.Event.STOCK_GREY_DETAIL_DATA)
        }
    }

    private fun subStockDetail() {
        // When the symbol changes, the previous contract is unsubscribed with 0 before the new one
        // is subscribed. The same symbol is just subscribed again with 4.
        if (preSymbolSubed?.symbol != contract.symbol) {
            if (preSymbolSubed != null)
                subStockDetail(preSymbolSubed!!, 0)
        }
        subStockDetail(contract, 4)
        preSymbolSubed = contract
    }

    private fun unsubStockDetail() {
        subStockDetail(contract, 0)
        preSymbolSubed = null
    }

    /**
     * Views are reset to defaults and the first-load flag cleared before reloading, so stale data
     * from the previous contract is not shown. The quote fragment is rebuilt before initViewPages
     * so the pages use the new instance.
     */
    protected fun loadDataOnSwitchContract() {
        initCommunityFragment()
        ViewUtil.dismissDialog(outsideDialog)
        relatedContract.setDefaultData()
        basicPriceHeader.setDefaultData()
        fundamentalView.setDefaultData(fundamentalPresenter)
        stockDetailLoadedFirstTime = false
        actionBar.showActionBarProgress()
        loadDataOnResume()
        quoteFragment = StockDetailQuoteFragment.newInstance(prevSymbol)
        initViewPages()
        updateBottomCarouselVisible()
        bottomActionBar.setContract(contract)
        bottomActionBar.updatePortfolioState()
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        AlertModel.getQuoteAlerts(contract)
        loadMonitorData()
        updateViewsOnResume()
        holidayAnimationDrawableManager?.onResume()
        loadData()
        trackStockDetailStart()
        onLoadStockDetailComplete()
    }

    private fun trackStockDetailStart() {
        if (isIpo) {
            var appTabName = getAppStatsTabName()
            // IPO impressions are attributed to "新股Tab" when no tab name is known or the tab is
            // the generic quote tab.
            if (appTabName == null || appTabName == "行情Tab") {
                appTabName = "新股Tab"
            }
            pageImpressionHelper.onTrackTimerStart(context, PageImpressionPropes("新股详情页", appTabName, contract.symbol))
        } else {
            ContractTrackUtils.onStockDetailStart(contract)
            onPageView()
        }
    }

}
