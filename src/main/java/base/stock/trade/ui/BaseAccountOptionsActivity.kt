/*
 * Runs the all-functions screen: a grouped list of options in a RecyclerView, a tab strip kept in
 * step with it, and a shared dispatcher that turns an option's string resource into navigation
 * plus tracking calls. Subclasses supply the groups through groupedAccountOptions, which is read
 * only once the BFF config request in loadDataOnCreate completes; until then the adapter holds an
 * empty list. Scrolling the list moves the selected tab, and tapping a tab scrolls the list, with
 * the scroll listener detached briefly so the two don't fight. Option taps reach onOptionClick and
 * are forwarded to the companion onTriggerOption, which other Activities can call too.
 */
package base.stock.trade.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.stock.consts.AppBehaviorCons
import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.TradePrefs
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioDataModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.ResourceUtil
import base.stock.tools.unwrapTigerContext
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.Toasts
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.model.MembershipModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.navigations.StartMainParams
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IFundNavigations
import com.quaroza.stock.navigation.IMarketUiNavigations
import com.quaroza.stock.navigation.IOpenNavigations
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.navigation.ITradeUPNavigations
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.recyclerview.RecyclerListView
import com.quaroza.stock.ui.reddot.DotModel
import com.quaroza.stock.ui.widget.EWBDisclosureWidget
import com.quaroza.stock.utils.InnerBrowserUtil

/**
 * 描述:全部功能页
 */
abstract class BaseAccountOptionsActivity : BaseStockActivity(), OnOptionClickListener {
    /**
     * Last first-visible adapter position that was pushed to the tab strip. onScrolled compares
     * against it so selectTab is posted only when the position changes, not on every scrolled
     * pixel. It starts at 0, matching the selectTab(0) made after loading.
     */
    internal var selectedPos = 0
    /**
     * Lazy lookups: these views must not be read before setContentView in onCreate, or
     * findViewById has no layout to search.
     */
    private val tab: PagerSlidingTabStrip by lazy { findViewById(R.id.tab_bar) }
    private val recyclerView: RecyclerListView by lazy { findViewById(R.id.account_options_recycler_view) }
    /**
     * Starts with an empty group list; loadDataOnCreate replaces it once the config request
     * finishes. The activity is also the third argument, the OnOptionClickListener it implements,
     * so option taps come back to onOptionClick.
     */
    protected val adapter: GroupAccountOptionAdapter by lazy { GroupAccountOptionAdapter(this, listOf(), this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the first access of tab or recyclerView below, since both resolve lazily
        // from this layout.
        setContentView(R.layout.activity_account_options)
        setBackEnabled(true)
        useA1Mode()
        setTitle(R.string.common_all_functions)
        // The cast assumes the layout gives this list a LinearLayoutManager. The manager is
        // captured once and shared by the scroll listener and the tab click handler.
        val manager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.setAdapter(adapter)
        // Keeps the tab strip in step with the list: each adapter position is treated as a tab
        // index, e.g. when the third item becomes the topmost visible one, position 2 selects the
        // third tab.
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Gives RecyclerView.NO_POSITION (-1) when no item is visible.
                val firstVisibleItemPosition = manager.findFirstVisibleItemPosition()
                if (selectedPos != firstVisibleItemPosition) {
                    // Posted rather than called directly, so the tab change runs after the current
                    // scroll callback instead of inside it.
                    tab.post { tab.selectTab(firstVisibleItemPosition) }
                    selectedPos = firstVisibleItemPosition
                }
            }
        }
        recyclerView.addOnScrollListener(scrollListener)
        // The disclosure widget is appended as a full-width footer below all groups, so it shows
        // up only after the user scrolls to the end.
        val footerView = EWBDisclosureWidget(context, null)
        footerView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.addFooterView(footerView)

        // it is the clicked tab index, used directly as the adapter position to jump to.
        tab.setOnTabClickListener {
            // 点击Tab滚动期间暂停滚动联动，避免回调改变选中的Tab
            recyclerView.removeOnScrollListener(scrollListener)
            // Offset 0 puts the top of the chosen group flush with the top of the list.
            manager.scrollToPositionWithOffset(it, 0)
            tab.selectTab(it)
            // The listener is re-attached 300 ms later. Without the removal above, onScrolled from
            // this jump could select a tab other than the one the user tapped.
            tab.postDelayed({
                recyclerView.addOnScrollListener(scrollListener)
            }, 300)
            // Maps the clicked group's title resource to a tracking label. getOrNull gives null
            // for an index past the end of groups, which falls through to the empty label.
            val s = when (adapter.groups.getOrNull(it)?.groupRes) {
                R.string.common_trade -> "交易Tab"
                R.string.mobile_comm_common_funds_capital -> "资金Tab"
                R.string.common_account -> "账户Tab"
                R.string.mobile_comm_common_quotes -> "行情Tab"
                R.string.mobile_comm_common_settings -> "设置Tab"
                R.string.mobile_comm_common_others -> "其他Tab"
                else -> ""
            }
            // An empty label means the group isn't one of the six tracked ones, so no click event
            // is sent.
            if (!TextUtils.isEmpty(s)) {
                TrackUtils.onActionClick("全部功能页", s)
            }
        }
        // Recorded once per creation, together with the arrive-from source that
        // FragmentPageArriveFromUtil reports for this activity.
        TrackUtils.onPageView("全部功能页", FragmentPageArriveFromUtil.getArriveFrom(activity))
    }

    override fun loadDataOnCreate() {
        super.loadDataOnCreate()

        // 向BFF请求全部功能配置，完成后刷新列表
        val configKey = if (KernelService.getTradeService().isUsingOmnibus())
            "AllFunction_OMNIBUS" else "AllFunction_IB"
        // The lambda ignores both the result and the error, so the list is rebuilt from
        // groupedAccountOptions whether or not the config load succeeded.
        KernelService.getAndroidService().loadBffConfigAndSave(false, configKey).scheduleUIResumed(this).whenComplete { _, _ ->
            adapter.groups = groupedAccountOptions()
            adapter.notifyDataSetChanged()
            // Tab titles come from every group except common_open_a_prime_account_to. For example,
            // groups [trade, open-a-prime, funds] give the tabs [trade, funds].
            tab.setTabs(adapter.groups.filter {
                it.groupRes != R.string.common_open_a_prime_account_to
            }.map {
                ResourceUtil.getString(it.groupRes)
            })
            // Puts the strip back on the first tab after each rebuild, in line with selectedPos
            // starting at 0.
            tab.selectTab(0)
        }
    }

    /**
     * Runs on every return to the screen, for example after coming back from a page opened through
     * onTriggerOption, so the calls below repeat each time.
     */
    override fun onResume() {
        super.onResume()
        // Called with false here, while the IPO option calls it with true before it navigates.
        DotModel.updateIpoTips(false, null)
        TrackPageUtils.setPagePosition(this, { "全部功能页" }, true)
        // The trade permission is reloaded on each resume.
        AccountStatusModel.loadTradePermission()
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Any DOT_HELPER_STATUS_CHANGE broadcast rebinds the whole list. The recurring-investment
        // branch of onTriggerOption sends this event itself after clearing its red-dot flag.
        registerEvent(Event.DOT_HELPER_STATUS_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                updateRedDot()
            }
        })
    }

    /**
     * Called only from the completion of the config request in loadDataOnCreate. The returned
     * order is the list order, and after the filter in loadDataOnCreate it is also the tab order.
     */
    abstract fun groupedAccountOptions(): List<GroupAccountOptions>

    /**
     * A full rebind, so each visible option re-reads its red-dot state as it is bound again.
     */
    private fun updateRedDot() {
        adapter.notifyDataSetChanged()
    }

    /**
     * Adapter callback. It delegates to the companion so this screen and any other caller share
     * one mapping from resource to action.
     */
    override fun onOptionClick(strRes: Int) {
        onTriggerOption(activity, strRes)
    }

    companion object {
        /**
         * A computed getter, so it is re-evaluated on each read and follows account switches. It
         * gives the first label only when the account is neither omnibus nor virtual; any omnibus
         * or virtual account gets the second.
         */
        val statisticsName: String
            get() = if (!KernelService.getTradeService().isUsingOmnibus()
                && !KernelService.getTradeService().isUsingVirtual()) "环球账户" else "综合账户-证券"

        /**
         * Selects a branch by the option's string resource. Most branches navigate and then record
         * one or two tracking events; some only navigate. Ids that match no branch reach the empty
         * else and do nothing. Because it lives in the companion, any Activity can dispatch an
         * option without this screen.
         */
        fun onTriggerOption(context: Activity, @StringRes strRes: Int) {
            when (strRes) {
                R.string.common_account -> {
                    TrackPageUtils.setPagePosition(context, { "全部功能-账户按钮" })
                    TrackUtils.onAppBehavior(statisticsName, AppBehaviorCons.Trade.getTradeHoldingAction("账户"))
                    // The last flag is true only when the assets report some cash below 0 and the
                    // current storage's isReadLoadAlert is still false.
                    ITradeNavigations.startAssetDetailPage(context, false, SegType.SEC, false, ElmeRioDataModel.getAssets(false).isAnyCashLessThan0 && !ElmeRioDataModel.currentStorage().isReadLoadAlert)
                    TrackUtils.onActionClick("全部功能页", "账户")
                }
                R.string.common_funding_history -> {
                    // TradeUp or non-omnibus accounts open the native record page directly.
                    // Omnibus accounts must first pass TradeDialogs.verifyTrade, and only its
                    // callback opens the H5 page.
                    if (KernelService.getAndroidService().isTradeUp || !KernelService.getTradeService().isUsingOmnibus()) {
                        ITradeNavigations.startWithdrawDepositRecord(context)
                    } else {
                        TradeDialogs.verifyTrade(context) {
                            ITradeNavigations.startWithdrawDepositRecordH5Page(context)
                        }
                    }
                    // Both tracking calls sit outside the verifyTrade callback, so they fire even
                    // if the user never completes verification.
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "出入金记录按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "出入金记录")
                }
                R.string.common_deposit -> {
                    // TradeUp uses its own deposit page; every other account gets the generic
                    // deposit page with the web deposit URL.
                    if (KernelService.getAndroidService().isTradeUp) {
                        ITradeUPNavigations.startDepositPage(context)
                    } else {
                        ITradeNavigations.startDepositPage(context, WebApi.URL_WEB_DEPOSIT)
                    }
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "存入资金按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "存入资金")
                }
                R.string.common_withdraw -> {
                    // TradeUp uses its own withdrawal page; every other account opens the web
                    // withdrawal URL in the inner browser.
                    if (KernelService.getAndroidService().isTradeUp) {
                        ITradeUPNavigations.startWithdrawalPage(context)
                    } else {
                        InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_WEB_WITHDRAW, true, true)
                    }
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "提取资金按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "提取资金")
                }
                R.string.common_accrued_interest -> {
                    ITradeNavigations.startAccruedInterest(context)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "应计利息按钮",
                            mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "应计利息")
                }
                R.string.common_corporate_actions -> {
                    // Virtual accounts get their own corporate-actions URL; all others share the
                    // regular one.
                    if (KernelService.getTradeService().isUsingVirtual()) {
                        InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_COMPANY_ACTION_VIRTUAL)
                    } else {
                        InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_COMPANY_ACTION)
                    }
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "公司行动按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "公司行动")
                }
                R.string.common_order_1 -> {
                    IOrderNavigations.startOrders(context)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "订单按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "订单")
                }
                R.string.mobile_comm_common_securities_analysis -> {
                    // Sends two click events, one for this page and one for the "more" entry, on
                    // every tap.
                    IPNLNavigations.startProfitAndLoss(context, SegType.SEC)
                    TrackUtils.onActionClick("全部功能页", "分析")
                    TrackUtils.onActionClick("更多", "分析")
                }
                R.string.common_currency_exchange_1 -> {
                    ITradeNavigations.startCurrencyExchange(context)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "换汇按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "换汇")
                }
                R.string.common_currency_conversion -> {
                    // Opens the same exchange page as common_currency_exchange_1 but records only
                    // the app-behavior event, not the click events.
                    ITradeNavigations.startCurrencyExchange(context)
                    TrackUtils.onAppBehavior(statisticsName,
                        AppBehaviorCons.Trade.getTradeHoldingAction("货币兑换"))
                }
                R.string.common_ipo_1 -> {
                    // The IPO home is opened with Region.OTHER, and the IPO tip state is updated
                    // with true, unlike the false passed in onResume.
                    Navigations.startIpoHome(context, Region.OTHER)
                    DotModel.updateIpoTips(true, null)
                    TrackUtils.onAppBehavior(statisticsName,
                        AppBehaviorCons.Trade.getTradeHoldingAction("IPO"))
                    TrackUtils.onActionClick("全部功能页", "IPO")
                }
                R.string.common_fund_2 -> {
                    IFundNavigations.startFundHomePage(context)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "基金按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "基金")
                }
                // Two resources, ordinary and HK, lead to the same page and tracking.
                R.string.common_tiger_vault, R.string.mobile_comm_common_tiger_vault_hk -> {
                    IFundNavigations.startTigerVaultPage(context)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "老虎钱袋子按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "老虎钱袋子")
                }
                R.string.common_bank_account -> {
                    Navigations.startBankAccountPage(context)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "银行账户按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "银行账户")
                }
                R.string.common_fund_details_1, R.string.mobile_comm_common_cash_transaction_details -> {
                    // Opens the money detail page for the securities segment with both optional
                    // arguments null; two resources share this branch.
                    ITradeNavigations.startMoneyDetailPage(context, SegType.SEC, null, null)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "资金明细按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "资金明细")
                }
                R.string.mobile_comm_common_transfer_between_accounts -> {
                    Navigations.startMultiAccountTransferPage(context)
                    TrackUtils.onActionClick("全部功能页", "账户间转账")
                }
                R.string.common_transfer_2 -> {
                    // Uses the TradeUP navigation without checking isTradeUp, unlike the deposit
                    // and withdraw branches.
                    ITradeUPNavigations.startPositionTransfer(context)
                    TrackUtils.onActionClick("全部功能页", "账户转移")
                }
                R.string.common_sharesntransfer_in -> {
                    InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_WEB_TRANSFER_ACCOUNT)
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "转入股票按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "转入股票")
                }
                R.string.common_change_trading_password -> {
                    // Users without a trade password are sent to create one; everyone else goes to
                    // the modify page.
                    if (TigerAccountModel.needSetTradePassword()) {
                        ITradeNavigations.startCreateTradePassword(context)
                    } else {
                        Navigations.startModifyTradePasswordPage(context)
                    }
                    TrackUtils.onActionClick(TrackPageUtils.getPageName(context), "修改交易密码按钮",
                        mapOf("account_type" to TrackUtils.getCurrentAccountStatsName()))
                    TrackUtils.onActionClick("全部功能页", "修改交易密码")
                }
                R.string.mobile_comm_common_recurring_investment -> {
                    // 沿ContextWrapper链查找宿主Activity
                    var current: Context? = context.unwrapTigerContext()
                    // Walks the wrapper chain one baseContext at a time, unwrapping each step with
                    // unwrapTigerContext. It stops at the first Activity, or when the chain ends
                    // at null or at a context that is not a ContextWrapper; in that case
                    // hostActivity stays null and the page position is not set.
                    var hostActivity: Activity? = null
                    while (current != null) {
                        if (current is Activity) {
                            hostActivity = current
                            break
                        }
                        current = (current as? ContextWrapper)?.baseContext?.unwrapTigerContext()
                    }
                    hostActivity?.let {
                        TrackPageUtils.setPagePosition(it, { "定投按钮" })
                    }
                    // The flag is cleared and the change broadcast before navigating, so a
                    // listening options screen rebuilds its red dots. This activity's own receiver
                    // is one such listener.
                    TradePrefs.setShowAllFunRIRedDot(false)
                    BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.DOT_HELPER_STATUS_CHANGE))
                    IStockRINavigations.startStockRIHomePage(context)
                    TrackUtils.onActionClick("全部功能页", "定投")
                }
                R.string.mobile_comm_common_screener -> {
                    IDiscoveryNavigations.startStrategyListActivity(context, "首页")
                    TrackUtils.onActionClick("全部功能页", "选股器")
                }
                R.string.mobile_comm_common_options_demo -> {
                    // No tracking event is recorded for this option.
                    IMarketUiNavigations.startOptionTabOrActivity(context)
                }
                R.string.mobile_comm_common_option_screener -> {
                    // Without option quote permission, a disabled page is shown instead of the
                    // screener. The click is tracked either way.
                    if (AccountKernelModel.isOptionQuotePermitted()) {
                        IDiscoveryNavigations.startStrategyList2Activity(context, 1, "首页")
                    } else {
                            IDiscoveryNavigations.startOptionDisableActivity(context)
                    }
                    TrackUtils.onActionClick("全部功能页", "期权选股器")
                }
                R.string.mobile_comm_common_calender -> {
                    Navigations.startMain(context, StartMainParams(1, "Discovery", "FinanceCalendarProFragment"))
                    TrackUtils.onActionClick("全部功能页", "财经日历")
                }
                R.string.mobile_comm_common_prepostmarket -> {
                    Navigations.starHourTradingRankActivity(context)
                    TrackUtils.onActionClick("全部功能页", "盘前盘后榜")
                }
                R.string.common_active_stocks, R.string.mobile_comm_common_movers_shakers_list -> {
                    ITradeNavigations.startActiveStockListPage(context, Region.US)
                    TrackUtils.onActionClick("全部功能页", "明星异动榜")
                }
                R.string.common_hot_list_3 ->{
                    // Navigates only; no tracking event.
                    IDiscoveryNavigations.startHotTradeRankList(context,0)
                }
                R.string.common_college -> {
                    // Navigates only; no tracking event.
                    Navigations.startMain(context, StartMainParams(2, "CollegeFragment"))
                }
                R.string.mobile_comm_common_global_etf -> {
                    IMarketUiNavigations.startGlobalETFActivity(context, Region.US.name)
                    TrackUtils.onActionClick("全部功能页", "全球ETF")
                }
                R.string.mobile_comm_common_alert -> {
                    TrackUtils.onActionClick("全部功能页", "价格预警")
                }
                R.string.mobile_comm_common_market_data_store -> {
                    InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_MARKET_BUY_FEE_DESC)
                    TrackUtils.onActionClick("全部功能页", "行情权限商店")
                }
                R.string.mobile_comm_common_theme_settings -> {
                    Navigations.startThemeSwitchActivity(context)
                    TrackUtils.onActionClick("全部功能页", "主题设置")
                }
                R.string.mobile_comm_common_language_settings -> {
                    Navigations.startSelectLanguageActivity(context)
                    TrackUtils.onActionClick("全部功能页", "语言设置")
                }
                R.string.mobile_comm_common_pro_lite_settings -> {
                    Navigations.startProLiteSettingsPage(context, null, null)
                    TrackUtils.onActionClick("全部功能页", "Pro/Lite设置")
                }
                R.string.mobile_comm_common_default_page -> {
                    Navigations.startDefaultPageSetting(context, false)
                    TrackUtils.onActionClick("全部功能页", "默认首页设置")
                }
                R.string.mobile_comm_common_home_tab_settings -> {
                    Navigations.startHomeSettingPage(context)
                    TrackUtils.onActionClick("全部功能页", "首页设置")
                }
                R.string.mobile_comm_common_trade_settings -> {
                    ITradeNavigations.startTradeSettingPage(context)
                    TrackUtils.onActionClick("全部功能页", "交易设置")
                }
                R.string.mobile_comm_common_quotes_settings -> {
                    Navigations.startQuoteSettingPage(context)
                    TrackUtils.onActionClick("全部功能页", "行情设置")
                }
                R.string.mobile_comm_common_community_settings -> {
                    ICommunityNavigations.startCommunitySettingsActivity(context)
                    TrackUtils.onActionClick("全部功能页", "社区设置")
                }
                R.string.mobile_comm_common_security_settings -> {
                    ITradeNavigations.startSecuritySetting(context)
                    TrackUtils.onActionClick("全部功能页", "安全设置")
                }
                R.string.mobile_comm_common_membership_title -> {
                    // When there is no membership product, isSVip falls back to false.
                    val membershipProduct = MembershipModel.getMemberShipProduct()
                    val isSVip = membershipProduct?.isSVip ?: false
                    Navigations.startMembershipHome(context, isSVip)
                    TrackUtils.onActionClick("全部功能页", "老虎会员")
                }
                R.string.mobile_comm_common_campaign_center -> {
                    InnerBrowserUtil.startInnerBrowser(context, WebApi.getCampaignCenterUrl(), true, true)
                    TrackUtils.onActionClick("全部功能页", "活动中心")
                }
                R.string.mobile_comm_common_rewards_center -> {
                    InnerBrowserUtil.startInnerBrowser(context, WebApi.URL_REWARD, false, true)
                    TrackUtils.onActionClick("全部功能页", "奖励中心")
                }
                R.string.mobile_comm_common_tiger_coin_center -> {
                    Navigations.startScoreMallHome(context)
                    TrackUtils.onActionClick("全部功能页", "虎币中心")
                }
                R.string.mobile_comm_common_notes -> {
                    IMarketUiNavigations.startFCNTabOrActivity(context)
                    TrackUtils.onActionClick("全部功能页", "票据")
                }
                R.string.mobile_comm_common_bond -> {
                    IQuoteNavigations.startBondsRankListActivity(context)
                    TrackUtils.onActionClick("全部功能页", "债券")
                }
                R.string.mobile_comm_common_demo_trade -> {
                    // The flow depends on the local virtual-account state. If it isn't open
                    // locally, the open flow starts. If it is open and already in use, main is
                    // opened directly. Otherwise the static showAccountSwitch flag is set before
                    // main is started.
                    if(!VirtualAccountModel.isVirtualLocalOpen()) {
                        IOpenNavigations.startOpenVirtualPage(context)
                    }else {
                        //切换到模拟
                        if (KernelService.getTradeService().isUsingVirtual()){
                            Navigations.startMain(context, 3)
                        }else {
                            MainTradeFragment2.showAccountSwitch = true
                            Navigations.startMain(context, 3)
                        }
                    }
                    TrackUtils.onActionClick("全部功能页", "模拟交易")
                }
                R.string.mobile_comm_common_hk_etf -> {
                    IMarketUiNavigations.startPackageETFMallPage(context)
                    TrackUtils.onActionClick("全部功能页", "香港ETF")
                }
                R.string.mobile_comm_common_margin_trading -> {
                    val nextUrl = WebApi.getMarginTradingHelpUrl()
                    // A null or empty help URL shows a not-supported toast instead of opening the
                    // browser. The click is tracked in both cases.
                    if (!TextUtils.isEmpty(nextUrl))
                    InnerBrowserUtil.startInnerBrowser(
                        context,
                        nextUrl
                    )
                    else Toasts.show(R.string.common_not_supported)
                    TrackUtils.onActionClick("全部功能页", "融资融券")
                }
                R.string.mobile_comm_common_star_investor -> {
                    ICommunityNavigations.go2StarInvestorHomePage(context, false)
                    TrackUtils.onActionClick("全部功能页", "交易分享")
                }
                R.string.mobile_comm_common_fund_rsp -> {
                    IFundNavigations.startFundTspZonePage(context)
                    TrackUtils.onActionClick("全部功能页", "基金定投")
                }
                R.string.mobile_comm_common_my_fund_rsp -> {
                    IFundNavigations.startFundMyRspPage(context)
                    TrackUtils.onActionClick("全部功能页", "我的基金定投")
                }
                R.string.mobile_comm_common_fractional_shares -> {
                    // The page title is the same string resource that selected this branch,
                    // resolved to text. The plate code is passed to the constituent page as given.
                    val title = ResourceUtil.getString(R.string.mobile_comm_common_fractional_shares)
                    IMarketUiNavigations.startPlateConstituentStockPage(
                        context = context, code = "BK4588", name = title, region = Region.US
                    )
                    TrackUtils.onActionClick("全部功能页", "碎股")
                }
                R.string.mobile_comm_common_idle_cash_interest -> {
                    // This branch and the next two navigate without recording any tracking event.
                    ITradeNavigations.startIdleCashPage(context)
                }
                R.string.mobile_comm_common_24h ->{
                    Navigations.starOverNightRankActivity(context)
                }
                R.string.mobile_comm_common_homesearch_tradeseason -> {
                    Navigations.startTradeSeasonPage(context)
                }
                R.string.common_professional_investor_certification ->{
                    // Certification is handled entirely by the trade service, given the calling
                    // Activity.
                    KernelService.getTradeService().piCertification(context)
                    TrackUtils.onActionClick("全部功能页", "专业投资者认证")
                }
                else -> {
                }
            }
        }
    }
}
