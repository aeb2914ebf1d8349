package com.quaroza.stockdetail.ui.fragment

import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.utils.launch
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.PriceType
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderSide
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradeContractInfo
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.utils.StockDetailUIUtil

class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {

    internal lateinit var contract: IBContract
    internal lateinit var contractInfo: ContractInfo
    private var isFoldDisplay: Boolean = false

    private var tabTypeToAnchor: StockInfoTabBar.TabType? = null
    private lateinit var topTabBar: StockInfoTabBar
    internal var currentFragment: BaseStockDetailFragment? = null

    private var stockDetail: StockDetail? = null

    override fun onClick(type: StockDetailBottomMenu.Buttons) {
        when (type) {
            StockDetailBottomMenu.Buttons.SETTING -> onClickSetting()
            StockDetailBottomMenu.Buttons.SHARE -> {
                onClickShare()
            }
            StockDetailBottomMenu.Buttons.ALERT -> {
                onClickPriceAlert()
            }
            StockDetailBottomMenu.Buttons.PORTFOLIO -> onClickTogglePortfolio()
            StockDetailBottomMenu.Buttons.TWEET -> onClickPostTweet()
            StockDetailBottomMenu.Buttons.DISCUSS -> onClickDiscuss()
            StockDetailBottomMenu.Buttons.HISTORIC_ORDERS -> {
                onClickHistoricOrders()
            }
            StockDetailBottomMenu.Buttons.QUOTE -> onClickQuote()
            StockDetailBottomMenu.Buttons.WI -> startStockWarPage(stockDetail, requireContext())
            StockDetailBottomMenu.Buttons.ENTERPRISE_ACCOUNT -> onClickEnterPrise()
            // OPTION and WI_OPTION open the same option page.
            StockDetailBottomMenu.Buttons.OPTION -> startStockOptionPage(contract)
            StockDetailBottomMenu.Buttons.WI_OPTION -> startStockOptionPage(contract)
            StockDetailBottomMenu.Buttons.PNL -> {
                IPNLNavigations.startPnlDetail(context, contract)
                TrackUtils.onAppBehavior("个股盈亏明细页", "页面曝光", mapOf("entrance_type" to "标的详情页更多个股盈亏按钮", "sec_type" to contract.secTypeString))
            }
            StockDetailBottomMenu.Buttons.CLASSIC -> {
                IDiscoveryNavigations.startStockPeriodSelectActivity(context, contract)
                TrackUtils.onAppBehavior("标的详情页", "形态选股btn")
            }
            StockDetailBottomMenu.Buttons.SIMILAR -> {
                IDiscoveryNavigations.startStockPredictionDetailPage(requireContext(), contract)
                TrackUtils.onAppBehavior("标的详情页", "相似K线btn")
            }
            StockDetailBottomMenu.Buttons.VALUATION -> {
                Navigations.startValuationAnalysis(context, contract, true, null, null, null, null)
                TrackUtils.onAppBehavior("标的详情页", "估值分析btn")
            }
            StockDetailBottomMenu.Buttons.FLOAT -> {
                // The activity finishes once the float window is created, so the float window
                // replaces this page.
                newFloatWindow()
                activity?.finish()
                TrackUtils.onAppBehavior("标的详情页", "浮窗按钮")
            }
            StockDetailBottomMenu.Buttons.FLOAT_CLOSE -> {
                removeFloatWindow()
                activity?.finish()
                TrackUtils.onAppBehavior("标的详情页", "关闭浮窗按钮")
            }
            StockDetailBottomMenu.Buttons.ALIAS -> {
                stockDetail?.let {
                    // stockDetail must be a StockMarket; the cast throws otherwise. Nothing opens
                    // while stockDetail is null.
                    IQuoteNavigations.startStockAliasEditPage(requireContext(), it as StockMarket)
                }
            }
            StockDetailBottomMenu.Buttons.MONITOR -> {
                // A limited account leaves onClick here, so neither the page nor the tracking
                // event happens.
                if (KernelService.accountService.isAccountPermissionLimited(requireContext(), false)) return
                Navigations.startMonitorSettingPage(this, contract, stockDetail?.optionSymbol)
                TrackUtils.onAppBehavior("标的详情页", "更多-大单侦测点击")
            }
            StockDetailBottomMenu.Buttons.BIGSCREEN -> {
                TrackUtils.onAppBehavior("行情", "标的详情页", "底部“大屏”Tab")
                IQuoteNavigations.startStockLargeScreenActivity2(requireActivity(), IBContract.toString(contract))
            }
            StockDetailBottomMenu.Buttons.RI -> {
                IStockRINavigations.startStockRITradePage(context, contract)
                TrackUtils.onActionClick("标的详情页", "买卖-定投按钮")
            }
            StockDetailBottomMenu.Buttons.CDP_SELL -> {
                // selectCDP suspends inside the coroutine. Only an explicit false stops here, so a
                // null result still goes on to the CDP sell.
                launch {
                    val judgeBefore = IAuthNavigations.selectCDP(requireContext())
                    if (judgeBefore == false) return@launch
                    onClickBottomTrade(OrderSide.CDP_SELL)
                }
            }
            else -> {}
        }
    }

    override fun onTradeClick(action: OrderOrientation?) {
        // The trade goes through the interceptor, which invokes the callback. A null action passes
        // a null side, and a null isEtf counts as not ETF.
        SDKInterceptors.tradeActionInterceptor.onClickTradeCallBack(
            contract.symbol, contract.region, contract.secType,
            TradeContractInfo(stockDetail?.isEtf == true, action?.name, contractInfo.tradeable)
        ) {
            onClickBottomTrade(if (action != null) OrderSide.from(action) else null)
        }
    }

    override fun onTradeLongClick() {
        // The long press is tracked even when the current fragment is neither quote nor IPO and
        // nothing else happens.
        TrackUtils.onAppBehavior(KernelService.tradeService.currentAccountType(), AppBehaviorCons.Trade.getQuickTradeAction("入口", "长摁交易Tab"), false)
        when (currentFragment) {
            is StockDetailQuoteFragment -> {
                // Falls back to the contract's last price when stockDetail or its real latest
                // price is null.
                showQuickPlaceOrderDialog(stockDetail?.realLatestPrice ?: contract.latestPrice)
            }
            is StockDetailIpoFragment -> {
                (currentFragment as StockDetailIpoFragment).showQuickPlaceOrderDialog()
            }
        }
    }

    override fun isTradable(): Boolean {
        return KernelService.tradeService.isTradable(stockDetail, contractInfo)
    }

    override fun isUnDeposit(): Boolean {
        // True unless trading virtually or on an opened account that is deposited. For example,
        // opened but not deposited gives true.
        return !(KernelService.tradeService.isUsingVirtual()
                || (KernelService.tradeService.isOpened() && KernelService.tradeService.isDeposit()))
    }

    override fun showWI(): Boolean {
        return StockDetailUIUtil.showWI(stockDetail)
    }

    override fun showOption(): Boolean {
        return StockDetailUIUtil.showOptionTab(stockDetail)
    }

    private fun isOpenWithActivity(type: StockInfoTabBar.TabType): Boolean {
        // Only on a fold display do all tabs except QUOTE and OPTION open in an activity.
        // Otherwise this is always false.
        return isFoldDisplay && !(type == StockInfoTabBar.TabType.QUOTE || type == StockInfoTabBar.TabType.OPTION)
    }

    fun clearTabTypeToAnchor() {
        // The anchor resets to QUOTE rather than null. topTabBar must already be initialised.
        tabTypeToAnchor = StockInfoTabBar.TabType.QUOTE
        topTabBar.selectTab(StockInfoTabBar.TabType.QUOTE)
    }

    fun updateContract(contract: IBContract) {
        // State from the previous contract is reset before the new contract is set and its data is
        // loaded.
        resetAfterReopen()
        setContract(contract)
        loadDataOnSwitchContract()
    }

    private fun showQuickPlaceOrderDialog(price: Double) {
        // Index, sector, bond yield, forex, bond and digital currency contracts get no quick order
        // and no guide.
        if (StockDetail.isIndex(stockDetail, contract) || contract.hasBKDetail() || contract.isBondYield() || contract.isForex()
            || contract.isBond() || contract.isDigiccy()
        ) return
        if (ITradeNavigations.isStockUsingAccountTypeLimited(requireContext(), contract, contractInfo)) return
        if (KernelService.accountService.isTradePermissionLimited(requireContext())) return
        if (contract.isFuture()) {
            // An omnibus account whose futures permission is limited falls back to the virtual-account check
            if (KernelService.tradeService.isUsingOmnibus() && ITradeNavigations.supportTradeType(contract, contractInfo, stockDetail)
                && !ITradeNavigations.isOmnibusFutPermissionLimited(requireActivity(), contract)
            ) {
                // Futures quick orders always use a rival price and the buy side. Only omnibus or
                // virtual accounts reach them.
                ITradeNavigations.quickPlaceFutureOrderAction(requireActivity(), stockDetail, PriceType.RIVAL, OrderOrientation.BUY, contractInfo, price)
            } else if (KernelService.tradeService.isUsingVirtual() && ITradeNavigations.supportTradeType(contract, contractInfo, stockDetail)) {
                ITradeNavigations.quickPlaceFutureOrderAction(requireActivity(), stockDetail, PriceType.RIVAL, OrderOrientation.BUY, contractInfo, price)
            }
        } else if (ITradeNavigations.supportTradeType(contract, contractInfo, stockDetail)) {
            // Non-futures use a limit order at the given price. stockDetail must be a StockMarket
            // here, or the cast throws.
            ITradeNavigations.quickPlaceOrderAction(activity, stockDetail as StockMarket, OrderType.LMT, OrderOrientation.BUY, price, contractInfo)
        }
        // This runs on every path that passes the early returns, so the guide shows even when no
        // order dialog opened, such as for an unsupported trade type.
        if (currentFragment is StockDetailQuoteFragment) (currentFragment as StockDetailQuoteFragment).showQuickPlaceOrderGuide()
    }
}
