package com.quaroza.stockdetail.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.viewpager.widget.ViewPager
import base.stock.consts.Event
import base.stock.tools.GsonHelper
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.ipo.OpenIpo
import com.quaroza.kernel.data.quote.MarketIPOAskBid
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.quote.data.AlertQuote
import com.quaroza.quote.model.AlertModel
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.QuotePermissionTipsView
import com.quaroza.stockdetail.ui.widget.DetailIpoTimeHolder
import com.quaroza.stockdetail.ui.widget.NestScrollController
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar

/**
 * Portrait stock detail screen. Almost all of its updates arrive as broadcast events, which are
 * registered in onCreateEventHandler.
 */
open class StockDetailPortraitFragment :
    BaseStockLoaderFragment(), StockDetailBottomListener,
    AskBidPriceAmountView.OnClickAskOrBidListener {

    protected var contract: IBContract? = null

    private var quotePermissionTips: QuotePermissionTipsView? = null
    protected lateinit var contractInfo: ContractInfo

    private var openIpo: OpenIpo? = null
    private var stockDetail: StockDetail? = null

    private lateinit var bottomActionBar: StockDetailBottomMenu
    private lateinit var communityActionAndBanner: StockDetailCommunityActionAndBanner
    protected lateinit var fragmentContainerCommunity: StockDetailNestScrollLinearLayout
    private lateinit var ipoTimeHolder: DetailIpoTimeHolder
    private var optionChainIsEmpty = false
    private lateinit var ptrController: NestScrollController
    private lateinit var topTabBar: StockInfoTabBar
    private lateinit var viewPagerCommunity: ViewPager
    private var curAccountName: CharSequence? = null
    private var needRefresh = false

    /**
     * The base handler is called first, then one receiver is added per event. Each receiver either
     * reloads data or updates a single widget.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.STOCK_DETAIL_ON_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                refreshWholePage()
            }
        })
        registerEvent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // This flag is only ever set to true here. Once an empty option chain is reported,
                // it stays set for the life of the fragment.
                optionChainIsEmpty = true
                updateBottomCarouselVisible()
            }
        })
        registerEvent(Event.STOCK_ALARM_ADDED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The add-reminder result is passed on only in the pro version. Otherwise it is
                // ignored.
                if (isProVersion()) {
                    communityActionAndBanner.onAddReminder(IntentUtil.isSuccess(intent))
                }
            }
        })
        registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The permission tips are refreshed before the page reloads, so both reflect the
                // new permission. This assumes the host activity is a BaseStockActivity.
                quotePermissionTips?.refresh(activity as BaseStockActivity)
                refreshWholePage()
            }
        })
        registerEvent(Event.STOCK_DETAIL_US_IPO_ASK_BID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val data = MarketIPOAskBid.fromJson(IntentUtil.extractMsg(intent))
                    // If the parsed data or its inner data is null, the comparison is false, so
                    // the view does not switch.
                    if (data?.data?.isShowIpoAskBidPrice == true) {
                        switchToIPOAskBidAmount(data)
                    }
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_STOCK_ETF_DEPTH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadETFFundamentalComplete(intent)
            }
        })
        registerEvent(Event.STOCK_FUNDAMENTAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockFundamentalComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_OPEN_COMPANY_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The tab is selected and the community container folded before scrolling, so the
                // scroll lands on the chosen tab.
                topTabBar.selectTab(StockInfoTabBar.TabType.PROFILE)
                fragmentContainerCommunity.fold()
                scrollToSecondTop()
            }
        })
        registerEvent(Event.STOCK_DETAIL_OPEN_OPTION_CHAIN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                topTabBar.selectTab(StockInfoTabBar.TabType.OPTION)
                fragmentContainerCommunity.fold()
                scrollToSecondTop()
            }
        })

        registerEvent(Event.SCROLL_TO_TOP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                scrollToSecondTop()
                fragmentContainerCommunity.foldNow()
            }
        })
        registerEvent(Event.STOCK_DETAIL_SWITCH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // The contract is replaced before loadDataOnSwitchContract runs, so the reload
                    // uses the new contract.
                    contract = IBContract.fromString(extractMsg(intent))
                    loadDataOnSwitchContract()
                }
            }
        })
        registerEvent(Event.LOAD_FUTURE_EXCHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                setToolbarSubtitle(false)
            }
        })
        registerEvent(Event.LOAD_FUTURE_TRADING_TIME, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                setToolbarSubtitle(false)
            }
        })
        registerEvent(Event.OPEN_IPO, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (isSuccessWithoutError(intent)) {
                    val data = extractMsg(intent)
                    openIpo = GsonHelper.fromJson(data, OpenIpo::class.java)
                    // openIpo is attached to the IPO detail before binding so the holder sees it.
                    // If stockDetail is still null, the holder is bound with null details.
                    stockDetail?.ipoDetail?.setOpenIpo(openIpo)
                    ipoTimeHolder.bindData(contract, stockDetail?.ipoDetail, stockDetail?.greyMarketDetail)
                    // Grey-market trading is offered if either the contract info supports it or
                    // the stock detail itself is grey market.
                    bottomActionBar.updateTradeButton(stockDetail, contractInfo.greyMarketSupported ||stockDetail?.isGreyMarket() == true)
                }
            }
        })
        registerEvent(Event.LOAD_MAIN_RELATIVE_CONTRACT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The banner is shown before the result is handled, whether or not the load
                // succeeded.
                showBanner()
                onLoadMainReferContractComplete(intent)
            }
        })
        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadContractInfoComplete(intent)
            }
        })
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A reload happens only when the account name really changed. curAccountName
                // starts as null, so the first successful event with a non-null name reloads.
                // TextUtils.equals treats two nulls as equal.
                if (IntentUtil.isSuccess(intent) && !TextUtils.equals(curAccountName, KernelService.getTradeService().getAccountName())) {
                    curAccountName = KernelService.getTradeService().getAccountName()
                    // needRefresh is set before loadDataOnSwitchContract is called, so that call
                    // can see it.
                    needRefresh = true
                    loadDataOnSwitchContract()
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_A_STOCK_DIVIDEND, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The first load and the looping refresh both go through the same completion
                // handler.
                onLoadStockDetailComplete()
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA_LOOP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadStockDetailComplete()
            }
        })
        registerEvent(Event.STOCK_GREY_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadGreyDetailComplete()
            }
        })
        registerEvent(Event.PORTFOLIO_SINGLE_TOGGLE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onTogglePortfolioComplete(intent)
            }
        })
        // Alert相关
        registerEvent(Event.PUSH_ALERT_LIST, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val data = AlertQuote.fromJson(IntentUtil.extractMsg(intent))
                    if (KernelService.getQuoteService().isPriceAlertEnabled()) {
                        // The button is lit if at least one alert item is enabled. A null result
                        // or an empty list gives false. When price alerts are disabled, a success
                        // leaves the button unchanged.
                        setPriceAlertBtnState(data?.item?.any { it.enable } ?: false)
                    }
                } else {
                    // Any failure turns the button off, even when price alerts are disabled.
                    setPriceAlertBtnState(false)
                }
            }
        })
        registerEvent(Event.PUSH_ALERT_DELETE_ALL_FROM_QUOTE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // After all alerts are deleted, the alerts for the current contract are requested
                // again. This is skipped when there is no contract.
                if (IntentUtil.isSuccessWithoutError(intent) && contract != null) {
                    AlertModel.getQuoteAlerts(contract!!)
                }
            }
        })

        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    // A successful order first goes through the cross-day warning. The callback
                    // receives the original intent and this fragment.
                    ITradeNavigations.showCrossDayOrderWarnSimple(requireActivity(), intent)
                        .thenSimple(CrossDayOrderWarnCallback(intent, this@StockDetailPortraitFragment))
                } else {
                    // A failed order shows its message in a bottom sheet.
                    MessageBottomSheet.showMessage(activity, IntentUtil.extractMsg(intent))
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_AU_REFRESH_EVENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Both this event and the A-share refresh event start the same pull-to-refresh.
                ptrController.ptrFrameLayout.autoRefresh()
            }
        })
        registerEvent(Event.STOCK_DETAIL_A_REFRESH_EVENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                ptrController.ptrFrameLayout.autoRefresh()
            }
        })
        registerEvent(Event.EXPAND_CHILD_INFORMATION, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                fragmentContainerCommunity.expand()
                // The tab bar and the pager are both reset to index 0 so they stay in sync. After
                // that, the rank event is sent to the child pages.
                getTopTabBarCommunity().selectTab(0)
                viewPagerCommunity.currentItem = 0
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.EXPAND_CHILD_INFORMATION_RANK))
            }
        })
        registerEvent(Event.EXPAND_STOCK_DETAIL_COMMUNITY_TAB, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                fragmentContainerCommunity.expand()
            }
        })
        registerEvent(Event.MATERIAL_TIPS_VIEW, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Bottom tips are checked again only when the event reports success.
                if (IntentUtil.isSuccess(intent)) {
                    checkBottomTips(false)
                }
            }
        })
        registerEvent(Event.COMMUNITY_STAR_INVESTOR_SYMBOL_FEED_READ, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                notifyCommunityContentRead(StockInfoTabBar.TabType.TRADING_SPARKS)
            }
        })
        registerEvent(Event.COMMUNITY_TAG_NOTICE_READ, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                notifyCommunityContentRead(StockInfoTabBar.TabType.NEWS)
                // The read state is updated locally first, then the community service is told
                // about the symbol.
                KernelService.getCommunityService().notifyTagNoticeRead(getContratSymbol())
            }
        })
    }

}
