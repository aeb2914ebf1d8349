/*
 * Runs the home tab: a pull-to-refresh RecyclerView whose cards come from a fixed set of item-data
 * objects, filtered and ordered by a saved module config. initModulesByConfig rebuilds the adapter
 * from that config, and updateAccountData swaps the account card held in slot 0. After either
 * runs, the fragment decides whether to broadcast an aggregation-asset load and whether to
 * subscribe to or unsubscribe from the omnibus trade feed. Visibility callbacks and many broadcast
 * events (account status, currency, module edits, notices) feed into these same methods. Scrolling
 * fades in the header's background colour and tells an optional listener when the list passes one
 * screen height.
 */
package base.stock.trade.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import base.stock.app.BaseFragment
import base.stock.consts.Event
import base.stock.tiger.trade.model.TigerAccountModel
import base.stock.tiger.trade.model.ElmeRioModel
import base.stock.tiger.trade.model.TradeConnectModel
import base.stock.tiger.trade.model.VirtualAccountModel
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.createDefaultInstance
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.ResourceUtil
import base.stock.tools.TabVisibleUtil
import base.stock.tools.gone
import base.stock.tools.isVisible
import base.stock.tools.visible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.Toasts
import base.stock.tools.view.ViewUtil
import base.stock.trade.data.AccountData
import base.stock.trade.data.AccountWithUserLevel
import base.stock.trade.data.BannerViewData
import base.stock.trade.data.CommunityViewData
import base.stock.trade.data.CryptoViewData
import base.stock.trade.data.HomeShortcutsData
import base.stock.trade.data.HomeTradeSparkViewData
import base.stock.trade.data.OptionViewData
import base.stock.trade.data.StockOpportunity
import base.stock.trade.data.StockViewData
import base.stock.trade.data.TigerVaultData
import base.stock.trade.data.TradeAssetsData
import base.stock.trade.data.TradePortfolioData
import base.stock.trade.data.WatchListData
import base.stock.trade.ui.viewmodel.HomeAccountModel
import base.stock.trade.ui.viewmodel.HomeAccountModelType
import base.stock.trade.ui.viewmodel.MainHomeViewModel
import base.stock.trade.ui.widget.HomeBottomViewData
import base.stock.trade.ui.widget.HomeTopBkg
import base.stock.trade.ui.widget.LongClickableRelativeLayout
import base.stock.trade.utils.Prefs
import base.stock.widget.FakeActionBarRightIcons
import base.stock.widget.TigerPAGView
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.isSuccess
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.account.Process
import com.quaroza.kernel.data.config.BFFConfig
import com.quaroza.kernel.data.config.BFFUpdateResponse
import com.quaroza.kernel.data.config.ConfigAll
import com.quaroza.kernel.data.quote.MarketDataset
import com.quaroza.kernel.data.quote.MarketNoticeItem
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.data.user.BFFModel
import com.quaroza.kernel.data.user.HomePageViewType
import com.quaroza.kernel.data.user.HomeViewItemData
import com.quaroza.kernel.model.ConfigModel
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.oauth.UniversalCustomerModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.viewModel.HomeRefreshModel
import com.quaroza.stock.ui.widget.FixedPtrClassicFrameLayout
import com.quaroza.stock.ui.widget.NetworkErrorBannerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.lang.reflect.ParameterizedType
import kotlin.math.abs
import kotlin.math.max
import kotlin.ranges.coerceAtMost

class MainHomeFragment : BaseLoaderFragment() {
    companion object {
        private const val MSG_LOAD_AGGREGATION_ASSET = 1
        const val NUM_LATEST_NEWS = 4

        /**
         * Pixel distance over which the header background goes from transparent to its full theme
         * alpha. It is converted from 60 dp once, when the class loads.
         */
        private val alphaRange = DensityUtil.dp2px(60f)

        fun getAlphaRange(): Int {
            return alphaRange
        }
    }

    private lateinit var ptr: FixedPtrClassicFrameLayout
    private lateinit var homeList: RecyclerView

    /**
     * Holds the cards in display order. Position 0 is always the account card, and the rest follow
     * the module config.
     */
    private val homeViewListAdapter = HomeFragmentListAdapter()
    /**
     * Main-thread handler used to defer work until the current callback returns. Like the other
     * clearableLazy values, it is dropped on view destruction, and a new one is built on next use.
     */
    private val homeHandler by clearableLazy { Handler(Looper.getMainLooper()) }
    /**
     * Every candidate card, with the account card in slot 0. Its order is not the display order;
     * initModulesByConfig picks from slots 1 onward in config order.
     */
    private val listViewData: ArrayList<HomeViewItemData>
    /**
     * Account card used when the account is deposited or virtual. Several methods check whether it
     * is in the adapter and its isMinimized flag before loading aggregate assets, subscribing to
     * trades or unlocking with a fingerprint.
     */
    private val assetsData = TradeAssetsData()
    private val homeBottomViewData = HomeBottomViewData { }
    private val homeRefreshModel: HomeRefreshModel by viewModels()
    private val mainHomeViewModel: MainHomeViewModel by viewModels()

    /**
     * Each view is found against the current view on first access. requireView() throws when no
     * view exists, so these must not be read before onCreateView inflates or after onDestroyView.
     * Clearing on destroy makes the next access look the view up again in the new layout.
     */
    private val headerBackground by clearableLazy { requireView().findViewById<HomeTopBkg>(R.id.home_top_background) }
    private val viewNetErrorBanner by clearableLazy { requireView().findViewById<NetworkErrorBannerView>(R.id.view_net_error) }
    private val layoutHeader by clearableLazy { requireView().findViewById<View>(R.id.layout_header) }
    private val layoutGuide by clearableLazy { requireView().findViewById<View>(R.id.layout_guide) }

    private val pagGpt by clearableLazy { requireView().findViewById<TigerPAGView>(R.id.gpt_pag) }
    private val closeGpt by clearableLazy { requireView().findViewById<ImageView>(R.id.close_gpt) }
    private val gptContainer by clearableLazy { requireView().findViewById<LinearLayout>(R.id.gpt_container) }
    private val gptText by clearableLazy { requireView().findViewById<TextView>(R.id.tv_translate) }

    private var iconItemMessage: FakeActionBarRightIcons.IconItem? = null
    private var unreadCount = -1
    private var unreadBlacklistCount = -1
    /**
     * Reset to null in onVisible so the next scroll pass starts from an unknown status-bar state.
     */
    private var isDarkStatusBar: Boolean? = null

    private var iconDrawableId = -1
    private var currentStatusUniqueId: String? = null
    /**
     * These three values are copied onto the account card whenever it implements
     * AccountWithUserLevel.
     */
    private var userLevel = 0
    private var showUserLevelRedDot: Boolean = false
    private var isSVip = false

    /**
     * Card currently shown at position 0. It starts as AccountData.DEFAULT and is replaced by
     * updateAccountData with either assetsData or the model's account data.
     */
    private var accountData: AccountData = AccountData.DEFAULT

    private val shortcutsData = HomeShortcutsData()
    private val watchListData = WatchListData()
    private val portfolioData = TradePortfolioData()
    /**
     * Its callback clears the banner through onHideBanner.
     */
    private val bannerViewData = BannerViewData { onHideBanner(it) }
    private val homeTradeSparkViewData = HomeTradeSparkViewData()
    private val communityViewData = CommunityViewData()
    private val optionViewData = OptionViewData()
    private val cryptoViewData = CryptoViewData()
    private val homeStockData = StockViewData()
    private val stockOpportunity = StockOpportunity()
    private val homeAccountModel = HomeAccountModel()
    private val tigerVaultData = TigerVaultData()
    /**
     * Time of the last deposit-triggered reload in the ACCOUNT_STATUS_CHANGED handler. It is used
     * to throttle those reloads to one every 6 seconds.
     */
    private var lastCheckDepositChangedTime = 0L

    /**
     * Optional. It receives a call from onScrollChanged on every scroll event, not only when the
     * one-page threshold is crossed.
     */
    private var listener: MainHomeScrollerListener? = null

    /**
     * Builds the candidate list in the constructor, so slot 0 holds AccountData.DEFAULT until
     * updateAccountData replaces it.
     */
    init {
        listViewData = arrayListOf(accountData, shortcutsData, watchListData,
                stockOpportunity, homeStockData, optionViewData, portfolioData)
    }

    /**
     * Lazily creates a value that is dropped again when the fragment's view is destroyed.
     */
    private inline fun <reified T : Any> clearableLazy(noinline initializer: () -> T): Lazy<T> {
        // The host context is resolved when the property is declared, which happens during
        // fragment construction, when activity is usually still null. That is why it falls back to
        // the current activity and then to context, and context!! throws if all three are null.
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context!!
        // The second lambda gives ClearableUnsafeLazyImpl a way to build a default T from
        // hostContext, alongside the real initializer.
        val lazyValue = ClearableUnsafeLazyImpl(initializer) { createDefaultInstance<T>(hostContext) }
        // Clearing on every destroy-view forces the initializer to run again against the next
        // view, so no stale view reference is kept across view recreation.
        addOnDestroyViewListener(BaseFragment.OnDestroyViewListener { lazyValue.clear() })
        return lazyValue
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(R.layout.fragment_main_home, container, false)
        val root = view.findViewById<LongClickableRelativeLayout>(R.id.root_view)
        homeList = root.findViewById(R.id.list_home)
        // When the root layout reports its action, the GPT guide, text and close button are
        // hidden. The GPT animation restarts with repeat count 0, but only if its container is
        // visible.
        root.onActionListener = object : LongClickableRelativeLayout.OnActionListener {
            override fun onAction() {
                layoutGuide.gone()
                gptText.gone()
                closeGpt.gone()
                if (gptContainer.isVisible()) {
                    loadGptPag("assets://pag_ic_search_gpt.pag", 0)
                }
            }

        }
        ptr = root.findViewById(R.id.fragment_ptr_home_ptr_frame)
        ptr.setPtrHandler(object : PtrHandler {
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                // Pull-to-refresh may start only when the list itself cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptr, homeList, header)
            }

            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // The refresh indicator is dismissed after a fixed 500 ms, whether or not the
                // loads below have finished.
                ptr.postDelayed({ ptr.refreshComplete() }, 500)
                sendLoadAggregationAssetMessage(false)
                loadHomeListData()
                homeRefreshModel.refresh(HomeRefreshModel.RefreshEvent.PullToRefresh)
            }
        })
        // With no item animator, frequent notifyItemChanged calls redraw cards in place instead of
        // running RecyclerView's default change animation.
        homeList.itemAnimator = null
        homeList.adapter = homeViewListAdapter
        homeList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                onScrollChanged()
            }
        })
        homeList.isFocusable = false
        // Blocks list children from taking focus.
        homeList.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        // These calls let views inside list items look up this fragment as their LifecycleOwner
        // and ViewModelStoreOwner through the view tree.
        homeList.setViewTreeLifecycleOwner(this)
        homeList.setViewTreeViewModelStoreOwner(this)
        root.setOnClickListener {
            gptText.gone()
            closeGpt.gone()
        }
        // Sets up the account card before any module config is applied, and again each time the
        // home fund LiveData emits. The observer is bound to the view lifecycle, so it stops with
        // the view.
        updateAccountData()
        mainHomeViewModel.liveHomeFund.observe(viewLifecycleOwner) {
            updateAccountData()
        }
        return view
    }

    /**
     * Builds a diagnostic line naming the view context's class, the host activity's class and hash
     * code, and whether that activity is the task root. The last three are null when the fragment
     * is not attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewContext = view.context
        val contextName = viewContext.javaClass.name
        val hostActivity = activity
        val hostActivityName = hostActivity?.javaClass?.name
        val hostActivityHash = hostActivity?.hashCode()
        val hostActivityIsTaskRoot = hostActivity?.isTaskRoot
        L.codeWithLogcat(
                "[BackBtnDiag] MainHomeFragment.onViewCreated viewContext=$contextName hostActivity=$hostActivityName@$hostActivityHash hostActivityIsTaskRoot=$hostActivityIsTaskRoot"
        )
    }

    private fun onClickMessageCenter() {
    }

    private fun showModuleCustomizeDialog() {
    }

    /**
     * Finds which module a list child belongs to by reading the generic argument of the first
     * interface the child view implements. The child must be an Observer<T>, and T must equal a
     * candidate card's runtime class. That card's type name then selects the matching BFFConfig
     * entry.
     */
    private fun showModuleRemovePopup(findChildViewUnder: View?) {
        val homeModuleConfig = Prefs.getHomeModuleConfig()
        var removeModule: BFFConfig? = null
        // A null view, or one that is not an Observer, leaves removeModule null, and the method
        // returns without a dialog.
        if (findChildViewUnder is Observer<*>) {
            // This cast throws if the view's first generic interface is not parameterized.
            val type = findChildViewUnder.javaClass.genericInterfaces[0]
            val homeViewItemDataType = (type as ParameterizedType).actualTypeArguments[0]
            for (homeViewItemData in listViewData) {
                // The loop does not stop at a match, so if several candidates share the class, the
                // last one wins.
                if (!homeModuleConfig.isNullOrEmpty() && homeViewItemDataType == homeViewItemData.javaClass) {
                    removeModule = homeModuleConfig.find { it.name == homeViewItemData.type.name }
                }
            }
        }
        if (removeModule == null) return

        MessageDialogs.showMessage(
                context,
                ResourceUtil.getString(R.string.common_are_you_sure_you_want_5, HomePageViewType.fromString(removeModule!!.name).getNameString()),
                ResourceUtil.getString(R.string.common_you_can_add_it_back_1),
                ResourceUtil.getString(R.string.mobile_comm_common_confirm),
                ResourceUtil.getString(R.string.mobile_comm_common_cancel),
                { dialog, which ->
                    TrackUtils.onActionClick("\u9996\u9875", "Remove${"\u5f39\u7a97"}Confirm", mapOf("modelName" to removeModule?.name))
                    // The entry is changed in place inside homeModuleConfig, so the count below
                    // already treats the module as hidden.
                    removeModule?.visible = false
                    // Only modules that are both visible and removable count. For example, if this
                    // removal leaves no such module, a toast is shown and nothing is saved or
                    // rebuilt.
                    val size = homeModuleConfig.count { it.visible && it.removable }
                    if (size == 0) {
                        Toasts.show(R.string.common_select_at_least_one_widge)
                        return@showMessage
                    }
                    // The config is saved locally and sent to the server as a "homeModule"
                    // ConfigAll. The server call's result is not awaited before the list is
                    // rebuilt.
                    Prefs.setHomeModuleConfig(homeModuleConfig)
                    BFFModel.setConfigByModuleType(
                            "homeModule",
                            ConfigAll(homeModule = homeModuleConfig)
                    )
                    initModulesByConfig(homeModuleConfig)
                },
                { dialog, which ->
                    TrackUtils.onActionClick("\u9996\u9875", "Remove${"\u5f39\u7a97"}Cancel")
                })
    }

    /**
     * On reconnect, the error banner is hidden and every card is redrawn. Without a network, the
     * banner is shown using the child fragment manager.
     */
    override fun onNetworkResume(hasNetwork: Boolean) {
        super.onNetworkResume(hasNetwork)
        if (hasNetwork) {
            viewNetErrorBanner.gone()
            homeViewListAdapter.notifyDataSetChanged()
        } else {
            viewNetErrorBanner.onNoNetwork(childFragmentManager)
        }
    }

    /**
     * The order matters here. isDarkStatusBar is cleared before onScrollChanged reapplies the
     * header colour, and subscription and account-status loads run after the page position is
     * recorded.
     */
    override fun onVisible() {
        super.onVisible()
        TabVisibleUtil.onTabVisible("homePage")
        homeRefreshModel.refresh(HomeRefreshModel.RefreshEvent.FragmentVisible)
        checkShowFracShareTips()
        setStatPagePosition()
        FragmentPageArriveFromUtil.pageShow(requireActivity())
        isDarkStatusBar = null
        onScrollChanged()
        tryToSubscribeOmnibusTrade()
        loadAccountStatus()
        headerBackground.updateAccountType()
        // The auth status is refreshed here only when cash-plus trading is not enabled;
        // account-type switches refresh it unconditionally.
        if (!AccountKernelModel.getInstance().isCashPlusTradeEnable) {
            AccountStatusModel.refreshAuthStatus()
        }
        // Posted so the unlock check runs after this callback finishes, using the adapter contents
        // as they stand then.
        homeHandler.post {
            tryFingerprintUnlock()
        }
        KernelService.getMessageCenterService().updateUnreadMessage()
        KernelService.getMessageCenterService().getMerReadStatus(Event.USER_UNREAD_MSG_COUNT)
        if (TigerAccountModel.isUsingVirtual()) {
            VirtualAccountModel.loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS)
        }
        // Shows or hides the network banner and reloads the home fund.
        loadHomeListData()
        TrackUtils.onPageView("\u9996\u9875", FragmentPageArriveFromUtil.getArriveFrom(requireActivity()), mapOf("isDefaultPage" to if (Prefs.isUseNewHomePage()) "是" else "否"))
    }

    /**
     * Broadcasts that the home fragment is no longer visible, with isVisibleToUser set to false.
     */
    override fun onPause() {
        super.onPause()
        val localIntent = IntentUtil.makeIntent(Event.MAIN_HOME_FRAGMENT_VISIBLE_CHANGE)
        localIntent.putExtra("isVisibleToUser", false)
        BroadcastUtil.sendBroadcast(localIntent)
    }

    /**
     * Records the page position only when the fragment is the visible page and an activity is
     * attached.
     */
    private fun setStatPagePosition() {
        if (isVisibleInViewPager()) {
            activity?.let {
                TrackPageUtils.setPagePosition(it, { "" }, true)
            }
        }
    }

    /**
     * A fingerprint unlock is requested only when an asset-bearing card is on screen: either the
     * assets card shown unminimized, or the portfolio card.
     */
    private fun tryFingerprintUnlock() {
        if (isVisibleInViewPager() && (
                        (homeViewListAdapter.contains(assetsData) && !assetsData.isMinimized) ||
                                homeViewListAdapter.contains(portfolioData)
                        )) {
            ITradeNavigations.tryFingerprintUnlock(context)
        }
    }

    /**
     * The fractional-share tip is shown only outside the trade-up app.
     */
    private fun checkShowFracShareTips() {
        if (!KernelService.getAndroidService().isTradeUp()) {
            checkShowFracShareTipsTT()
        }
    }

    private fun checkShowFracShareTipsTradeUp() {
        if (KernelService.getAndroidService().isTradeUp()) {
            if (!Prefs.getHasShowHomeFracShareTips(false)) {
                Prefs.setHasShowHomeFracShareTips(true)
                SimpleBottomDialog.newInstance(
                        {
                        }
                ).show(childFragmentManager, "")
            }
        }
    }

    /**
     * The tip requires the account to have fractional-share ability that is not yet enabled and
     * whose permission is manual.
     */
    private fun checkShowFracShareTipsTT() {
        if (!KernelService.getAndroidService().isTradeUp()) {
            if (AccountAbilities.hasFracShareAbility() &&
                    !AccountKernelModel.isFracShareTradeEnable() &&
                    KernelService.getTradeService().isFracSharePermissionManual()
            ) {
                // The flag is set before the dialog is shown, so the tip appears at most once per
                // stored preference.
                if (!Prefs.getHasShowHomeFracShareTips(false)) {
                    Prefs.setHasShowHomeFracShareTips(true)
                    SimpleBottomDialog.newInstance(
                            {}
                    ).show(childFragmentManager, "")
                }

            }
        }
    }

    /**
     * Clears the portfolio quote listener and stops the omnibus trade feed, which pairs with the
     * subscription attempt in onVisible.
     */
    override fun onInvisible() {
        super.onInvisible()
        TabVisibleUtil.onTabInvisible("homePage")
        PortfolioModel.onQuoteUpdateListener = null
        TradeConnectModel.unsubOmnibusTrade()
    }

    /**
     * Each receiver below maps one app event onto a card refresh or a reload. Most notify a single
     * card, and the account-status handler drives the broader reloads.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(
                Event.BFF_PERSONALIZE_RULE_LIST_UPDATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent) {
                        // Redraws only the trade spark card when personalize rules change.
                        homeViewListAdapter.notifyItemChanged(homeTradeSparkViewData)
                    }
                })
        registerEvent(
                Event.MAIN_HOME_UPDATE_MODULE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent) {
                        // Rebuilds the card list from the currently saved module config.
                        initModulesByConfig(Prefs.getHomeModuleConfig())
                    }
                })
        registerEvent(
                Event.MAIN_HOME_FRAGMENT_REFRESH,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // Notifies the adapter for the numeric value in the "id" extra, or 0 when
                        // that extra is missing.
                        homeViewListAdapter.notifyItemChanged(intent?.getIntExtra("id", 0)!!)
                    }
                })

        registerEvent(
                Event.POSITION_UPDATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                    }
                }
        )

        registerEvent(
                Event.ASSETS_VISIBLE_CHANGE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (IntentUtil.isSuccess(intent)) {
                            homeViewListAdapter.notifyItemChanged(tigerVaultData)
                        }
                    }
                })

        registerEvent(
                Event.MARKET_DIGICCY_DATA,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent) {
                        // Only successful, non-repeated results update the crypto card, which
                        // parses the message as a MarketDataset.
                        if (IntentUtil.isSuccessNotRepeat(intent)) {
                            val data = MarketDataset.fromJson(IntentUtil.extractMsg(intent))
                            cryptoViewData.data = data
                            homeViewListAdapter.notifyItemChanged(cryptoViewData)
                        }
                    }
                })
        // Captured once at registration and updated inside the receiver, so the home fund is
        // reloaded only when the actual account id really changes between events.
        var currentAccountId = KernelService.getTradeService().actualCurrentStatus.accountId
        registerEvent(
                Event.ACCOUNT_STATUS_CHANGED,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val uniqueId = TigerAccountModel.getCurrentStatus().uniqueId
                        // A full reload runs on the first event, when currentStatusUniqueId is
                        // still null, and on every later change of the current status's unique id.
                        // Repeated events for the same account skip this block.
                        if (currentStatusUniqueId == null || currentStatusUniqueId != uniqueId) {
                            sendLoadAggregationAssetMessage(false)
                            tryToSubscribeOmnibusTrade()
                            headerBackground.updateAccountType()
                            updateAccountData()
                            loadAccountStatus()
                            initModulesByConfig(Prefs.getHomeModuleConfig())
                            if (TigerAccountModel.isUsingVirtual()) {
                                VirtualAccountModel.loadVirtualAccounts(Event.GET_VIRTUAL_ACCOUNTS)
                            }
                            checkShowFracShareTips()
                        }
                        currentStatusUniqueId = uniqueId
                        // For accounts not yet shown as deposited, the trade service reporting a
                        // deposit triggers at most one status reload every 6 seconds. For example,
                        // events at 0 s and 4 s give one reload, and another at 7 s gives a
                        // second. abs keeps the check working if the clock moves backwards.
                        if (homeAccountModel.accountType != HomeAccountModelType.DEPOSITED) {
                            if (KernelService.getTradeService().isDeposit &&
                                    abs(System.currentTimeMillis() - lastCheckDepositChangedTime) > 6000
                            ) {
                                lastCheckDepositChangedTime = System.currentTimeMillis()
                                loadAccountStatus()
                                initModulesByConfig(Prefs.getHomeModuleConfig())
                            }
                        }

                        if (currentAccountId != KernelService.getTradeService().actualCurrentStatus.accountId) {
                            currentAccountId = KernelService.getTradeService().actualCurrentStatus.accountId
                            mainHomeViewModel.loadHomeFund()
                        }

                    }
                })

        registerEvent(
                Event.ACCOUNT_TYPE_SWITCH,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        AccountStatusModel.refreshAuthStatus()
                        (accountData as? TradeAssetsData)?.apply {
                            subAccountExpend = false
                            homeViewListAdapter.notifyItemChanged(accountData)
                        }
                        // Fetching account abilities can later raise OMNIBUS_ACCOUNT_ABILITY,
                        // whose receiver rechecks the fractional-share tip.
                        KernelService.getTradeService().fetchAccountAbility()
                    }
                })

        registerEvent(
                Event.OMNIBUS_ACCOUNT_ABILITY,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        checkShowFracShareTips()
                    }
                })

        registerEvent(
                Event.PORTFOLIO_GLOBAL_MARKET_NOTICE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent) {
                        // The success check is repeated inside onLoadGlobalMarketNoticeComplete.
                        if (IntentUtil.isSuccessWithoutError(intent)) {
                            onLoadGlobalMarketNoticeComplete(intent)
                        }
                    }
                })

        registerEvent(
                Event.COMMUNITY_ACTION_TYPE_FOLLOW_STATE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        homeViewListAdapter.notifyItemChanged(communityViewData)
                    }
                })
        registerEvent(
                Event.EVENT_EDIT_HOME_MODULE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // Presses that ViewUtil.isFastClick() reports as fast are ignored.
                        if (!ViewUtil.isFastClick()) {
                            showModuleCustomizeDialog()
                        }
                    }
                }
        )
        registerEvent(
                Event.EVENT_REMOVE_HOME_SHORTCUTS_MODULE,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (!ViewUtil.isFastClick()) {
                            // When the shortcuts card is hidden, its index is -1, so no view is
                            // found and the popup does nothing.
                            showModuleRemovePopup(homeList.layoutManager!!.findViewByPosition(shortcutsData.index))
                        }
                    }
                }
        )
        registerEvent(
                Event.ASSETS_CURRENCY_CHANGED,
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // A currency change reloads aggregate assets and lets the view model
                        // recompute its figures.
                        sendLoadAggregationAssetMessage(false)
                        mainHomeViewModel.onCurrencyChange()
                    }
                })
    }

    /**
     * Parses the notices, keeps only market-close entries and builds a CompanyAction for each one
     * that has a non-empty id. It returns early on a parse failure, an empty list, or no market
     * closes.
     */
    private fun onLoadGlobalMarketNoticeComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val list = MarketNoticeItem.fromJsonArray(msg) ?: return
            val notices = list.toMutableList()
            if (CollectionUtil.isEmpty(notices)) return
            val marketCloses = MarketNoticeItem.getMarketClose(notices)
            if (CollectionUtil.isEmpty(marketCloses)) return
            val array = ArrayList<CompanyAction>()
            marketCloses.forEach { marketClose: MarketNoticeItem? ->
                marketClose ?: return@forEach
                if (TextUtils.isEmpty(marketClose.id)) return@forEach
                // Tapping the notice opens a dialog with its full title and content.
                val clickRefresh = View.OnClickListener {
                    MessageDialogs.showMessage(
                            context,
                            marketClose.title,
                            marketClose.content,
                            R.string.mobile_comm_common_got_it,
                            null
                    )
                }

                val option = CompanyAction.newMarketNotice(
                        context,
                        marketClose.id, marketClose.outsideTitle,
                        clickRefresh,
                        null
                )
                // The right-side control records the notice id as closed in BaseUIPrefs.
                option.onClickRightListener =
                        View.OnClickListener {
                            BaseUIPrefs.putCompanyActionClosed(option.id)
                        }
                array.add(option)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    /**
     * Rebuilds the cards from the saved config on resume. An empty config leaves the current list
     * untouched.
     */
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        val moduleConfigs = Prefs.getHomeModuleConfig()
        if (moduleConfigs.isNotEmpty()) {
            initModulesByConfig(moduleConfigs)
        }
        // The wholesale-investor check runs only for omnibus accounts flagged TBKIWI that have a
        // current customer id.
        if (KernelService.getTradeService().isUsingOmnibus) {
            if (KernelService.getTradeService().isTBKIWI) {
                KernelService.getTradeService().currentAccountCustomerId?.let {
                    scheduleUIResumed(
                            UniversalCustomerModel.getInvestorCertificationStatus(it, "wholesale_investor"), this
                    ).whenComplete { response, _ ->
                        if (response != null && isSuccess(response)) {
                            // This is true only if some returned status of type
                            // "wholesale_investor" is unsubmitted. Null or empty data gives false,
                            // so hadWholesale becomes true.
                            val hasUnsubmitted = response.data?.any { status -> status.type == "wholesale_investor" && status.isUnSubmit() } == true
                            tigerVaultData.hadWholesale = !hasUnsubmitted
                            homeViewListAdapter.notifyItemChanged(tigerVaultData)
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the adapter: the account card first, then each candidate from slots 1 onward in
     * config order. For example, configs [watch list visible, shortcuts hidden, portfolio visible]
     * give positions account 0, watch list 1 and portfolio 2, with the shortcuts index set to -1.
     * Config names without a candidate are skipped.
     */
    private fun initModulesByConfig(moduleConfigsLocal: List<BFFConfig>) {
        homeViewListAdapter.clear()
        homeViewListAdapter.add(listViewData[0])
        // This is a view of listViewData, not a copy. It excludes the account slot so that no
        // config entry can add the account card twice.
        val mList = listViewData.subList(1, listViewData.size)
        var ecoIndex = 1;
        moduleConfigsLocal.forEach { moduleConfig ->
            mList.find { moduleConfig.name == it.type.name }?.let {
                if (moduleConfig.visible) {
                    // Shortcuts stay hidden, with index -1, while the current customer's
                    // account-opening process is CLOSED, even if the config marks them visible.
                    if (it === shortcutsData) {
                        val status = KernelService.getOpenAccountService().getProcessByCustomerId(TigerAccountModel.getCurrentAccountCustomerId())?.processStatus?.status
                        if (status == Process.CLOSED) {
                            it.index = -1
                            return@let
                        }
                    }
                    // ecoIndex starts at 1 and increases only for added cards, so each index
                    // equals the card's adapter position.
                    it.index = ecoIndex
                    homeViewListAdapter.add(it)
                    ++ecoIndex
                } else it.index = -1
            }
        }
        // The minimize state must be set before the aggregation and subscription checks below,
        // because both read assetsData.isMinimized.
        updateTradeMinimizeMode(moduleConfigsLocal)
        // The disclosure footer is appended last, and only when the "SDKDisclosureShow" feature
        // flag is true.
        if (FeaturesConfigModel.isTrue("SDKDisclosureShow")) {
            homeViewListAdapter.add(homeBottomViewData)
        }
        homeViewListAdapter.notifyDataSetChanged()
        sendLoadAggregationAssetMessage(false)
        tryToSubscribeOmnibusTrade()
    }

    private fun updateTradeMinimizeMode(moduleConfigsLocal: List<BFFConfig>) {
        // True whenever the config lists the vault module, whether or not that module is visible.
        val hasTigerVault = moduleConfigsLocal.any { it.name == HomePageViewType.TIGER_VAULT.name }
        if (accountData is TradeAssetsData) {
            (accountData as TradeAssetsData).hasTigerVault = hasTigerVault
        }
        // The account module's visibility controls folding: a hidden account module keeps
        // assetsData in the adapter but minimized. Without such a config entry, isMinimized is
        // left as it was.
        moduleConfigsLocal.find { AccountData.isAccountModuleName(it.name) }?.let { config ->
            if (accountData is TradeAssetsData) {
                val minimized = !config.visible
                assetsData.isMinimized = minimized
                // Posted and guarded by view?.let, because this can run while no view exists, for
                // example during onCreateView, and headerBackground needs requireView().
                homeHandler.post {
                    view?.let {
                        headerBackground.setFoldMode(minimized)
                    }
                }
            }
        }
    }

    /**
     * Fetches the server's home module config and applies it only when it is non-empty and its
     * JSON differs from the local config's JSON. It then rebuilds the list and saves the server
     * version locally.
     */
    private fun refreshHomeModules(moduleConfigsLocal: List<BFFConfig>) {
        scheduleUIResumed(BFFModel.getConfigByModuleType("homeModule"), this).whenComplete { config, throwable ->
            if (throwable == null) {
                val homeModule = config.homeModule
                if (!homeModule.isNullOrEmpty() &&
                        GsonHelper.toJson(config.homeModule) != GsonHelper.toJson(moduleConfigsLocal)) {
                    initModulesByConfig(config.homeModule!!)
                    Prefs.setHomeModuleConfig(config.homeModule)
                }
            }
        }
    }

    /**
     * Scrolls to the first visible module config whose name matches, ignoring case. For example,
     * visible configs [A, B, C] and "c" give index 2. An unknown name gives -1, which becomes 0,
     * and index 0 never scrolls.
     */
    fun setFocusedModule(homeModule: String?) {
        if (homeModule == null) return
        val moduleConfigs = Prefs.getHomeModuleConfig()
        val visibleModuleConfigs = moduleConfigs.filter { it.visible }
        val focusMethod = visibleModuleConfigs.indexOfFirst {
            it.name.equals(homeModule, ignoreCase = true)
        }
        val realIndex = max(focusMethod, 0)
        if (realIndex != 0) {
            homeList.scrollToPosition(realIndex)
            // The same position is applied again after 500 ms, in case the list's layout changes
            // in between.
            homeList.postDelayed({
                homeList.scrollToPosition(realIndex)
            }, 500L)
        }
    }

    /**
     * Sets the network banner from the current connectivity and reloads the home fund on every
     * call.
     */
    private fun loadHomeListData() {
        if (!AndroidUtil.isNetworkConnected(context)) {
            viewNetErrorBanner.onNoNetwork(childFragmentManager)
        } else {
            viewNetErrorBanner.gone()
        }
        mainHomeViewModel.loadHomeFund()
    }

    //头部背景滚动属性设置
    private fun onScrollChanged() {
        // Does nothing while the fragment is not the visible page, so hidden tabs never touch the
        // header.
        if (!isVisibleInViewPager) return
        val scrollerY = homeList.computeVerticalScrollOffset()
        // Passing one full screen height of scroll switches the listener to the over-page state.
        val scrollerMax = AndroidUtil.getScreenHeight()
        if (scrollerY > scrollerMax) {
            listener?.onScrollOverPage()
        } else {
            listener?.onScrollUnderOverPage()
        }
        headerBackground.scrollTo(0, scrollerY)
        //header 滑动淡入淡出判断
        val color = ResourceUtil.getColorFromTheme(context, R.attr.colorA1)
        val range = getAlphaRange()
        // The offset is capped at the range and scaled to 0–255, then shifted into the alpha byte.
        // For example, with a range of 180 px and an offset of 90 px, 90/180×255 gives 127, which
        // is 0x7F000000.
        val alpha = (scrollerY.coerceAtMost(range) / range.toFloat() * 255f).toInt() shl 24
        // The OR fills the RGB bits, and the AND keeps the theme colour's RGB while masking its
        // alpha with the computed alpha. At offset 0 the header is fully transparent.
        val statusColor = (alpha or 0x00FFFFFF) and color
        layoutHeader.setBackgroundColor(statusColor)
        ThemeManager.isLightMode(context)
    }

    /**
     * Hides one module by its type name in the saved config, sends the change to the server, then
     * saves locally and rebuilds right away without waiting for the server.
     */
    private fun removeItem(item: HomeViewItemData) {
        val halfModuleLocal = Prefs.getHomeModuleConfig()
        halfModuleLocal.forEach {
            if (it.name == item.type.name) {
                it.visible = false
            }
        }
        //模块编辑的保存接口
        scheduleUIResumed(
                BFFModel.setConfigByModuleType(
                        "homeModule",
                        ConfigAll(homeModule = halfModuleLocal)
                ), this
        ).whenComplete { _: BFFUpdateResponse?, throwable: Throwable? ->
            if (throwable != null) {
                // Only a server failure is reported; the local change below is applied regardless.
                Toasts.show(R.string.common_save_failed)
            }
        }
        Prefs.setHomeModuleConfig(halfModuleLocal)
        initModulesByConfig(halfModuleLocal)
    }

    /**
     * When the "RequestAccountStatusDisable" feature flag is false, the account model is
     * refreshed. The account card and banner are then updated on completion, whether or not the
     * refresh failed.
     */
    private fun loadAccountStatus() {
        if (FeaturesConfigModel.isFalse("RequestAccountStatusDisable")) {
            scheduleUIResumed(
                    homeAccountModel.refresh(), this
            ).whenComplete { demo, _: Throwable? ->
                updateAccountData()
                // The banner comes from the refreshed model, and a null banner clears the banner
                // card.
                bannerViewData.banner = homeAccountModel.homeBanner
                homeViewListAdapter.notifyItemChanged(bannerViewData)
            }
        }
    }

    /**
     * Chooses the account card: assetsData for deposited or virtual accounts, otherwise the
     * model's own account data. It then places the chosen card where the old one sat and refreshes
     * it.
     */
    private fun updateAccountData() {
        val saved = homeViewListAdapter.contains(assetsData)
        val accountDataNew = if (homeAccountModel.accountType == HomeAccountModelType.DEPOSITED ||
                TigerAccountModel.isUsingVirtual()
        ) assetsData else homeAccountModel.accountData
        // The new card takes over the old card's adapter index, so the swap lands in the same
        // position.
        accountDataNew.index = accountData.index
        accountData = accountDataNew
        updateTradeMinimizeMode(Prefs.getHomeModuleConfig())
        // Keeps the candidate list's account slot in sync, so the next initModulesByConfig adds
        // the current card.
        listViewData[0] = accountData
        if (accountData is AccountWithUserLevel) {
            (accountData as AccountWithUserLevel).userLevel = userLevel
            (accountData as AccountWithUserLevel).isSVip = isSVip
            (accountData as AccountWithUserLevel).redDot = showUserLevelRedDot
        }
        // Set-up is shown by default until the home fund LiveData has a value.
        if (accountData is TradeAssetsData) {
            (accountData as TradeAssetsData).showTVSetUp = mainHomeViewModel.liveHomeFund.value?.showTVSetUp ?: true
        }
        // The card is written into the adapter only when its index fits the adapter's current
        // size.
        if (accountData.index < homeViewListAdapter.size()) {
            homeViewListAdapter.set(accountData.index, accountData)
            homeViewListAdapter.notifyItemChanged(accountData)
        }
        // Aggregate assets load and the trade subscription start only when this call newly put
        // assetsData into the adapter.
        if (!saved && homeViewListAdapter.contains(assetsData)) {
            sendLoadAggregationAssetMessage(false)
            tryToSubscribeOmnibusTrade()
        }
    }

    /**
     * Subscribes only when the page is visible, the app is not trade-up, the account uses omnibus,
     * and the unminimized assets card or the portfolio card is present. Every other combination
     * unsubscribes.
     */
    private fun tryToSubscribeOmnibusTrade() {
        if (isVisibleInViewPager && !KernelService.getAndroidService().isTradeUp()) {
            if (ElmeRioModel.isUsingOmnibus() &&
                    ((homeViewListAdapter.contains(assetsData) && !assetsData.isMinimized) ||
                            homeViewListAdapter.contains(portfolioData)
                            )
            ) {
                TradeConnectModel.subOmnibusTrade()
            } else {
                TradeConnectModel.unsubOmnibusTrade()
            }
        } else {
            TradeConnectModel.unsubOmnibusTrade()
        }
    }

    /**
     * Broadcasts LOAD_AGGREGATION_ASSET only while the page is visible and assetsData is in the
     * adapter and not minimized.
     */
    private fun sendLoadAggregationAssetMessage(isDelay: Boolean) {
        if (isVisibleInViewPager && homeViewListAdapter.contains(assetsData) && !assetsData.isMinimized) {
            val intent = IntentUtil.makeIntent(Event.LOAD_AGGREGATION_ASSET)
            BroadcastUtil.sendBroadcast(intent)
        }
    }

    /**
     * Returns a theme attribute, not a drawable. It is the notification icon when the community
     * message center is configured to show, and the refresh icon otherwise.
     */
    private fun getDefaultRightIcon(): Int {
        if (ConfigModel.isShow("community_quotemessagecenter")) {
            return R.attr.notificationIcon
        } else {
            return R.attr.refreshIcon
        }
    }

    /**
     * The view argument is ignored; clearing the banner and notifying its card removes it from the
     * list.
     */
    private fun onHideBanner(view: View?) {
        bannerViewData.banner = null
        homeViewListAdapter.notifyItemChanged(bannerViewData)
    }

    /**
     * On the first call, controlled by a preference, the GPT guide is shown and the flag is
     * stored. Later calls hide the guide.
     */
    private fun checkGPT() {
        if (!Prefs.isShowSearchGptPop()) {
            showTigerGPTGuide()
            Prefs.setShowSearchGptPop(true)
        } else {
            layoutGuide.gone()
        }
    }

    fun scrollerTop() {
        homeList.smoothScrollToPosition(0)
    }

    /**
     * GuideHelper's fired state also gates the guide, so it is shown at most once per guide event.
     */
    private fun showTigerGPTGuide() {
        val type = GuideHelper.GuideEvent.TIGER_GPT_ENTRY
        if (GuideHelper.hasFired(context, type)) {
            return
        }
        // The guide's right margin is 65 dp when the app is neither the CHN build nor trade-up,
        // and 35 dp otherwise.
        val rightMargin = when {
            !KernelService.getAndroidService().isCHNApp() && !KernelService.getAndroidService().isTradeUp() -> {
                65f
            }

            else -> {
                35f
            }
        }
        ViewUtil.setMarginRightPixel(layoutGuide, DensityUtil.dp2px(rightMargin))
        layoutGuide.visible()
        GuideHelper.setFired(context, type)
    }

    /**
     * The animation plays only for logged-in, non-tourist accounts. Otherwise the view is left
     * unchanged.
     */
    private fun loadGptPag(path: String, repeatCount: Int) {
        if (AccountKernelModel.isLogIn() && !AccountKernelModel.isTouristAccount()) {
            pagGpt.visible()
            pagGpt.setPath(path)
            pagGpt.setRepeatCount(repeatCount)
            pagGpt.play()
        }
    }

    /**
     * Only one listener is held, and a new one replaces any earlier one.
     */
    fun setMainHomeScrollerListener(listener: MainHomeScrollerListener) {
        this.listener = listener
    }

    /**
     * onScrollChanged calls one of these on every scroll event: over-page when the offset exceeds
     * the screen height, under-over-page otherwise.
     */
    interface MainHomeScrollerListener {
        fun onScrollOverPage()
        fun onScrollUnderOverPage()
    }
}
