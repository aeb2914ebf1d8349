/*
 * Drives a single option's detail screen, combining quote display, charting, a price estimator,
 * permission icons and quick trading for one contract. The contract arrives as a string in the
 * arguments and is parsed in onCreateView. onViewCreated wires the views and onCreateEventHandler
 * registers broadcast handlers. Most data comes back as broadcast events whose handlers update
 * views, while onResume and onPause pair up quote subscriptions and startTimer polls quotes,
 * margin and holdings. A pending trade action is kept in actType, so it can be resumed by
 * dispatchAct after permission checks or a returning activity. One-time setup in initOnce() waits
 * until the option detail, the underlying's detail and the fundamental presenter all exist.
 */
package com.quaroza.option.ui

import base.stock.tools.lazyFind
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.stock.consts.Event
import base.stock.data.ChartPeriod
import base.stock.data.config.ColorConfigs
import base.stock.data.contract.Contract
import base.stock.data.contract.SecType
import base.stock.tools.GsonHelper
import base.stock.tools.L
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.TimeUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.data.JsonUtil
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil

import com.handmark.pulltorefresh.library.PullToRefreshScrollView
import com.quaroza.common.IQuoteSurveyInterceptor
import com.quaroza.common.QuickModifyOrderProvider
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.api.WebApi
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.kernel.data.account.AccountPermission
import com.quaroza.kernel.data.account.AccountStatus
import com.quaroza.kernel.data.account.VirtualAccount
import com.quaroza.kernel.data.quote.BaseQuoteTime
import com.quaroza.kernel.data.quote.OptionCorporateActions
import com.quaroza.kernel.data.quote.OptionDetail
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.kernel.data.quote.fundamental.BannerManager
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradeContractInfo
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.oauth.AccountStatusModel
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.LifeCycleTimer
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.kernel.utils.UrlUtils
import com.quaroza.material.data.StreamPopupGroup
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.option.ui.widget.OptionDetailIVHistoryView
import com.quaroza.option.ui.widget.OptionPriceEstimate
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.data.OptionDetailTape
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.OptionModel
import com.quaroza.quote.model.QuoteModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.quote.option.OptionCalcHelper
import com.quaroza.quote.option.OptionCalcUtils
import com.quaroza.quotechart.TimeCandleChartComboProvider
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.interfaces.AbStockDetailPositionAndOrderView
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.dialogs.DrawerDialog
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.CommonBannerView
import com.quaroza.stock.ui.widget.DropdownGridWindow
import com.quaroza.stock.ui.widget.QuotePermissionTipsView
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.StockDetailUIPrefs
import com.quaroza.stockdetail.ui.popup.PermissionIconDialogs
import com.quaroza.stockdetail.ui.widget.ChartPeriodSwitchBar
import com.quaroza.stockdetail.ui.widget.CommunityExposureView
import com.quaroza.stockdetail.ui.widget.CompanyActionBannerView
import com.quaroza.stockdetail.ui.widget.IconTextResources
import com.quaroza.stockdetail.ui.widget.OrderBookView
import com.quaroza.stockdetail.ui.widget.RelatedContractsView
import com.quaroza.stockdetail.ui.widget.StockDetailBannerHelper
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.StockTradeTickAndDistributionView
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.OptionDetailFundamentalPresenter
import com.quaroza.stockdetail.utils.StockDetailUIUtil

import java.util.ArrayList
import java.util.TimerTask

/**
 * The fragment is the view host and also the data provider for the embedded chart
 * (TimeCandleChartComboProvider) and the order-modify widgets (QuickModifyOrderProvider). The
 * chart and those widgets read the contract, contract info, period and fragment manager back
 * through the overrides near the end of the class.
 */
class OptionDetailFragment : BaseLoaderFragment(),
    View.OnClickListener,
    AskBidPriceAmountView.OnClickAskOrBidListener,
    TimeCandleChartComboProvider,
    QuickModifyOrderProvider {

    companion object {
        const val KEY_OPTION = "option"
        /**
         * 60 * 1000 = 60000 ms, so the margin/return task in startTimer runs once a minute.
         */
        private const val REFRESH_OPTION_SELLING_RETURN_INTERVAL = 60 * 1000L

        @JvmStatic
        fun newInstance(contract: IBContract?, callback: OptionDetailFragmentCallback?): OptionDetailFragment {
            val fragment = OptionDetailFragment()
            val bundle = Bundle()
            bundle.putString(KEY_OPTION, IBContract.toString(contract))
            fragment.arguments = bundle
            fragment.optionDetailFragmentCallback = callback
            return fragment
        }

        @JvmStatic
        fun newInstance(
            symbol: String,
            market: String,
            callback: OptionDetailFragmentCallback?
        ): OptionDetailFragment {
            // Builds an OPT contract from a symbol and market only, and parseOptionKey runs before
            // delegating so the option fields are set before the contract is serialized into the
            // arguments.
            val contract = IBContract()
            contract.market = market
            contract.secType = SecType.OPT
            contract.symbol = symbol
            contract.parseOptionKey()
            return newInstance(contract, callback)
        }

        /**
         * 投资者资格问卷状态图标
         */
        private fun getQuestoinnaireIcon(): List<IconTextResources> {
            if (!FeaturesConfigModel.isTrue("InvestorqualificationHide")) {
                val icons = ArrayList<IconTextResources>()
                if (AccountKernelModel.getInstance().isProfessionalQuestionnaireDone()) {
                    if (AccountKernelModel.getInstance().isProfessionalUser) {
                        icons.add(IconTextResources(R.string.mobile_comm_common_investor_pro, R.drawable.ic_professional_user))
                    } else {
                        icons.add(IconTextResources(R.string.mobile_comm_common_investor_nonpro, R.drawable.ic_not_professional_user))
                    }
                } else {
                    icons.add(IconTextResources(R.string.mobile_comm_common_investor_incomplete, R.drawable.ic_investor_incomplete))
                }
                return icons
            } else {
                // 屏蔽后不显示问卷调查相关信息
                return ArrayList()
            }
        }
    }

    /**
     * Created and registered in registerReceiver during onViewCreated and unregistered in
     * onDestroy. On each AUTH_PROFESSIONAL_STATE broadcast it rebuilds the permission icons.
     */
    private var authProfessionalStateReceiver: BroadcastReceiver? = null
    private lateinit var rootView: ViewGroup
    var contract: IBContract? = null
        private set
    /**
     * Starts as an empty ContractInfo and is replaced only when a successful CONTRACT_INFO event
     * arrives. Until then getTradableIcon returns null because availableOrderTypes is unset, and
     * the trade checks receive this default object.
     */
    private var contractInfo: ContractInfo = ContractInfo()
    /**
     * Recreated on every startTimer call after cancelling the old one, so repeated
     * loadDataOnResume calls replace the polling tasks rather than stack them.
     */
    private var timer: LifeCycleTimer? = null
    /**
     * Created in onViewCreated. Delayed resubscribe and broadcast posts go through it, and onPause
     * removes every pending callback and message from it.
     */
    private var handler: Handler? = null
    /**
     * Tracks whether the toolbar currently shows the price, so the scroll listener calls the
     * callback only when the state flips.
     */
    private var isShowPriceOnToolbar = false
    /**
     * The trade action waiting to run. onClick resets it to NULL before handling any click,
     * quickPlaceOrder sets it once checks pass, and dispatchAct reads it, including after
     * onActivityResult resumes a flow.
     */
    private var actType = OptStatusActType.NULL
    /**
     * Captured when the fragment is constructed. ACCOUNT_STATUS_CHANGED compares against it and
     * reloads data only when the active account name actually differs, then stores the new name.
     */
    private var curAccountName = KernelService.getTradeService().getAccountName()

    /**
     * 是否已完成一次性初始化
     */
    var initOnce = false

    /**
     * 是否正在填写问卷
     */
    internal var isFillingQuestionnaire = false
    /**
     * Set when a pull-to-refresh starts loadDataOnResume and cleared in onLoadDataComplete, so a
     * second pull during a load is ignored.
     */
    private var isRefreshing = false
    /**
     * Built in onViewCreated from the pro-version banner views. Later uses dereference it with !!,
     * so those handlers require the view to have been created.
     */
    private var bannerTipsHelper: StockDetailBannerHelper? = null
    var optionDetailFragmentCallback: OptionDetailFragmentCallback? = null
    var shareGenerateBottomView: ShareGenerateBottomView? = null
    var permissonGroup: ViewGroup? = null
    var permissionGroupIcons: RecyclerView? = null
    /**
     * Rewritten on every quote-polling tick by updateMarketStatus. When false, the polling and
     * margin tasks skip their loads, but the tick keeps re-evaluating it.
     */
    protected var autoRefreshMarket = true
        set(autoRefreshMarket) {
            field = autoRefreshMarket
        }
    /**
     * Null until the first successful option detail load creates it. Corporate-action and margin
     * handlers check for null, while the estimator code dereferences it with !!.
     */
    var fundamentalPresenter: OptionDetailFundamentalPresenter? = null

    /**
     * Each view below is resolved by lazyFind from its id, so none of them may be touched before
     * the layout is inflated.
     */
    val pullToRefreshLayout: PullToRefreshScrollView by lazyFind(R.id.ptrl_option_detail_portrait)
    /**
     * Holds the shared quote views, chart and fundamentals. It is initialised in onViewCreated and
     * refreshed from several load handlers.
     */
    var commonViewHolder = OptionDetailQuoteViewHolder()
    val positionAndOrderView: AbStockDetailPositionAndOrderView by lazyFind(R.id.stock_detail_position_orders)
    val banner: StockDetailCommunityActionAndBanner by lazyFind(R.id.option_banner_exposure)
    val bannerTips: CompanyActionBannerView by lazyFind(R.id.banner)
    val relatedContractsView: RelatedContractsView by lazyFind(R.id.option_relative_contract)

    private val askBidPriceAmount: AskBidPriceAmountView by lazyFind(R.id.layout_stock_detail_market_price)
    private val askBidBar: AskBidBar by lazyFind(R.id.ask_bid_bar)

    val optionPriceEstimate: OptionPriceEstimate by lazyFind(R.id.option_price_estimate)
    val optionEstimateReset: TextView by lazyFind(R.id.title_option_reset)
    val layoutOptionForcastTitle: View by lazyFind(R.id.layout_option_forecast)
    val optionFold: ImageView by lazyFind(R.id.btn_fold)
    val textExplain: TextView by lazyFind(R.id.text_explain)
    val layoutForecast: View by lazyFind(R.id.layout_forecast)
    val tvEstimatePriceResult: TextView by lazyFind(R.id.tv_option_price_value)
    val quotePermissionTips: QuotePermissionTipsView by lazyFind(R.id.quote_permission_tips)
    val tvEstimatePriceMargin: TextView by lazyFind(R.id.tv_option_price_margin_percent)

    private val ivHistoryView: OptionDetailIVHistoryView by lazyFind(R.id.view_iv_history)
    val scrollView: ScrollView by lazyFind(R.id.scrollview)
    private val listExposure: CommunityExposureView by lazyFind(R.id.list_expose)
    private val orderBookView: OrderBookView by lazyFind(R.id.stock_detail_order_book)
    private val marketTradeTickAndDistribution: StockTradeTickAndDistributionView by lazyFind(R.id.stock_detail_trade_tick_and_distribution)

    private val commonBanner: CommonBannerView by lazyFind(R.id.common_banner)

    // 弹框优先级
    private val flagDialogNotice = 0x01
    /**
     * Each dialog gets one bit. Both start set (0x01 or 0x02 = 0x03) and consumeDialog clears a
     * bit the first time that dialog is attempted.
     */
    private val flagDialogTradeLevel = 0x02
    private var flagDialogs = flagDialogNotice or flagDialogTradeLevel

    /**
     * Runs from onCreateView so contract is assigned before onViewCreated, which dereferences
     * contract with !!. A missing key is passed to fromString as an empty string.
     */
    private fun extractBundleExtra() {
        val bundle = arguments
        if (bundle != null) {
            this.contract = IBContract.fromString(bundle.getString(KEY_OPTION, ""))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        extractBundleExtra()
        // The inflated root is cast to ViewGroup because later lookups and the permission views
        // are searched from it.
        rootView = inflater.inflate(R.layout.fragment_option_detail, container, false) as ViewGroup
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the trade build is up, the forecast-explain title is hidden. Otherwise the forecast
        // title opens the help page instead.
        val currentBrokerUp = KernelService.getAndroidService().isTradeUp
        if (currentBrokerUp) {
            rootView.findViewById<View>(R.id.title_option_forecast_explain).visibility = View.GONE
        } else {
            rootView.findViewById<View>(R.id.title_option_forecast).setOnClickListener {
                Navigations.startOptionForecastHelpPage(context)
            }
        }
        // Created on the main thread here, so posted and delayed work runs on the UI thread.
        handler = Handler()

        activity?.let {
            quotePermissionTips.refresh(it)
        }

        // The pro layout has a separate permission group view. The chosen one handles clicks via
        // onClick and anchors the dropdown in showDropDownDialog.
        this.permissonGroup = if (BaseUIPrefs.isProVersion()) (rootView.findViewById<View>(R.id.ic_permission_group_pro) as ViewGroup?)
        else (rootView.findViewById<View>(R.id.ic_permission_group) as ViewGroup?)
        permissonGroup?.setOnClickListener(this)

        askBidPriceAmount.setOnClickAskOrBidListener(this)

        ivHistoryView.registerLifeCycle(lifecycle)
        // Expanding the IV history panel scrolls the page down to it; collapsing leaves the scroll
        // position alone.
        ivHistoryView.setOnClickExpandListener(object : OptionDetailIVHistoryView.OnClickExpandListener {
            override fun onClickExpand(isPanelShow: Boolean) {
                if (isPanelShow) {
                    scrollToDown()
                }
            }
        })
        commonViewHolder.initView(rootView.findViewById(R.id.layout_root))
        // The standard and pro price widgets are mutually exclusive, and the pro divider follows
        // the pro flag.
        ViewUtil.setVisibleOrGone(rootView.findViewById<View>(R.id.widget_stock_detail_price), !BaseUIPrefs.isProVersion())
        ViewUtil.setVisibleOrGone(
            rootView.findViewById<View>(R.id.widget_stock_detail_price_pro),
            BaseUIPrefs.isProVersion()
        )
        ViewUtil.setVisibleOrGone(rootView.findViewById<View>(R.id.option_detail_divider_pro), BaseUIPrefs.isProVersion())

        // Clears any earlier banners before the helper is built over the same banner and
        // live-banner views.
        bannerTips.removeAllBanner()
        bannerTipsHelper = StockDetailBannerHelper(bannerTips.bannerView, bannerTips.liveBannerView)

        banner.setDefaultData()
        ViewUtil.setVisibleOrGone(banner, !BaseUIPrefs.isProVersion())
        banner.registerLifeCycle(lifecycle)
        // Option banners are filled only in the non-pro layout, where the banner view is visible.
        if (!BaseUIPrefs.isProVersion()) {
            activity?.let {
                banner.initOptionBanners(contract!!, it)
            }
        }

        // The exposure list and tips banner are shown only in pro. The list still loads in both
        // builds because the load call comes before the visibility toggle.
        listExposure.loadContentExposures(contract!!, true)
        ViewUtil.setVisibleOrGone(listExposure, BaseUIPrefs.isProVersion())
        ViewUtil.setVisibleOrGone(bannerTips, BaseUIPrefs.isProVersion())

        positionAndOrderView.setDefaultData(!BaseUIPrefs.isProVersion())
        positionAndOrderView.registerLifeCycle(lifecycle)
        positionAndOrderView.activity = activity

        // Ask/bid bar and price-amount view appear only for pro users whose quotes for this region
        // and security type are not delayed.
        val hasZeroLevel = BaseUIPrefs.isProVersion() && !AccountKernelModel.isDelayQuote(
            contract!!.region, contract!!.secType)

        ViewUtil.setVisibleOrGone(askBidBar, hasZeroLevel)
        ViewUtil.setVisibleOrGone(askBidPriceAmount, hasZeroLevel)

        // These labels all route into onClick. The stock-summary ones open the underlying and the
        // latest price triggers a QUICK order.
        commonViewHolder.textLatestPrice.setOnClickListener(this)
        commonViewHolder.relativeStockDetailQuoteView.textStockName.setOnClickListener(this)
        commonViewHolder.relativeStockDetailQuoteView.textStockPrice.setOnClickListener(this)
        commonViewHolder.relativeStockDetailQuoteView.textStockChange.setOnClickListener(this)
        commonViewHolder.relativeStockDetailQuoteView.textStockChangeRatio.setOnClickListener(this)
        optionEstimateReset.setOnClickListener(this)
        layoutOptionForcastTitle.setOnClickListener(this)

        val tvOptionChain: TextView = rootView.findViewById(R.id.text_go_to_option_chain)
        tvOptionChain.setOnClickListener(this)
        // The option-chain link is hidden when the "DetailsPageOptionsChainHide" feature flag is
        // true.
        ViewUtil.setVisibleOrGone(tvOptionChain, !FeaturesConfigModel.isTrue("DetailsPageOptionsChainHide"))

        // The icons are laid out horizontally. Tapping any icon opens the same dropdown detail via
        // showDropDownDialog.
        this.permissionGroupIcons = if (BaseUIPrefs.isProVersion()) rootView.findViewById<View>(R.id.permission_group_icons_pro) as RecyclerView?
        else rootView.findViewById<View>(R.id.permission_group_icons) as RecyclerView?
        permissionGroupIcons?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        permissionGroupIcons?.adapter = PermissionIconsAdapter(object : PermissionIconsAdapter.OnClickItemListener {
            override fun onClick() {
                showDropDownDialog()
            }
        })

        shareGenerateBottomView = rootView.findViewById(R.id.layout_share_generate)
        initView()

        // The IV history, price calculator and order book start hidden here.
        ViewUtil.hideViews(
            ivHistoryView,
            rootView.findViewById<View>(R.id.stock_detail_price_calculator),
            orderBookView)

        // The first attachment passes true for useCache; later MATERIAL_TIPS_VIEW events pass
        // false.
        checkBottomTips(true)

        registerReceiver()
    }

    private fun registerReceiver() {
        // Registered through BroadcastUtil rather than registerEvent, which is why onDestroy
        // unregisters it explicitly.
        authProfessionalStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                setPermissionGroupIcons()
            }
        }
        BroadcastUtil.registerReceiver(Event.AUTH_PROFESSIONAL_STATE, authProfessionalStateReceiver)

    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PUSH_ALERT_DELETE_ALL_FROM_QUOTE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Reloads quote alerts with the same 0 and 500 arguments used in loadDataOnResume.
                AlertModel.getQuoteAlerts(contract!!, 0, 500)
            }
        })

        registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A permission change reloads the chart with ask/bid tape and rebuilds the icons.
                // The Lv2 tape resubscription waits 1000 ms on the handler, and onPause would
                // cancel it.
                commonViewHolder.stockDetailQuoteChart.loadChartDataWithAskBidTape()
                setPermissionGroupIcons()
                handler!!.postDelayed(
                    {
                        subMqttConnect()
                    },
                    1000
                )
                activity?.let {
                    quotePermissionTips.refresh(it)
                }
            }
        })

        // 交易 or 行情token刷新之后重新请求报价
        registerEvent(Event.AUTH_TOKEN_REFRESHED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // After a token refresh the chart, order book and tick distribution reload so they
                // use the new credentials.
                commonViewHolder.stockDetailQuoteChart.onQuotePermissionChange(contract!!)
                orderBookView.loadData()
                marketTradeTickAndDistribution.loadData()
            }
        })
        // 期权公司行为
        registerEvent(Event.US_STOCK_BANNERS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Dividend and split data for this option arrive on the US_STOCK_BANNERS event.
                onLoadOptionCorporateActionComplete(intent)
            }
        })
        registerEvent(Event.OPTION_DETAIL_FUNDAMENTAL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Fundamental data completion goes through the same handler that onResume replays
                // from cache.
                onLoadOptionDetailComplete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Only success without error marks the underlying's detail as loaded.
                // onLoadStockDetailDataComplete still ends the refresh either way.
                onLoadStockDetailDataComplete(
                    IntentUtil.isSuccessWithoutError(intent)
                )
            }
        })
        registerEvent(Event.OPTION_DETAIL_SELL_MARGIN, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadOptionMarginComplete(
                    IntentUtil.isSuccessWithoutError(intent)
                )
            }
        })
        registerEvent(Event.OPTION_DETAIL_ASK_BID_TAPE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Tape JSON that fails to parse gives null and is ignored.
                val data = GsonHelper.fromJson(IntentUtil.extractMsg(intent), OptionDetailTape::class.java)
                if (data != null) {
                    updateAskBidTapePrice(
                        data.askPrice,
                        data.askSize,
                        data.bidPrice,
                        data.bidSize
                    )
                }
            }
        })
        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A successful order placement refreshes holdings and orders so the position view
                // reflects it.
                if (IntentUtil.isSuccess(intent)) {
                    positionAndOrderView.loadHoldingsAndOrders()
                }
            }
        })
        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadContractInfoComplete(intent)
            }
        })
        registerEvent(Event.OMNIBUS_ACCOUNT_ABILITY, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Contract info is requested here only when the omnibus account is in use and the
                // ability call succeeded.
                if (IntentUtil.isSuccess(intent) && KernelService.getTradeService().isUsingOmnibus) {
                    KernelService.getTradeService().loadContractInfo(contract as Contract, Event.CONTRACT_INFO)
                }
            }
        })
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent)) {
                    // Status broadcasts for the same account are ignored. Only a change of account
                    // name triggers a full reload.
                    if (!TextUtils.equals(curAccountName, KernelService.getTradeService().getAccountName())) {
                        curAccountName = KernelService.getTradeService().getAccountName()
                        loadDataOnResume()
                    }
                }
            }
        })
        // The requested and pushed Lv2 results share one handler.
        registerEvent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOptionLv2Complete(intent)
            }
        })
        registerEvent(Event.STOCK_DETAIL_OPTION_QUOTE_LV2_BY_PUSH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onOptionLv2Complete(intent)
            }
        })
        registerEvent(Event.MATERIAL_TIPS_VIEW, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Re-attaches the bottom material tips without cache when the material tips event
                // fires.
                checkBottomTips(false)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregisterReceiver(authProfessionalStateReceiver)
    }

    /**
     * actType is reset first, so a stale pending action from an earlier flow cannot run from this
     * click.
     */
    override fun onClick(v: View) {
        actType = OptStatusActType.NULL
        when (v.id) {
            R.id.layout_option_forecast -> {
                // The new state is the inverse of whether the estimator is currently shown. It is
                // saved to QuotePrefs, which initView reads on the next creation, and applied to
                // the arrow and all three forecast views.
                var isOptionEstimateShow = optionPriceEstimate.isShown
                isOptionEstimateShow = !isOptionEstimateShow
                if (isOptionEstimateShow) {
                    optionFold.setImageResource(
                        ResourceUtil.getDrawableResId(
                            context, R.attr.arrowUpIcon
                        )
                    )
                } else {
                    optionFold.setImageResource(
                        ResourceUtil.getDrawableResId(
                            context, R.attr.arrowDownIcon
                        )
                    )
                }
                QuotePrefs.setOptionEstimateShow(isOptionEstimateShow)
                ViewUtil.setVisibleOrGone(layoutForecast, isOptionEstimateShow)
                ViewUtil.setVisibleOrGone(textExplain, isOptionEstimateShow)
                ViewUtil.setVisibleOrGone(optionPriceEstimate, isOptionEstimateShow)
            }
            R.id.title_option_reset -> resetOptionEstimateParams()
            // All four summary labels of the underlying's quote open that underlying's detail
            // page.
            R.id.text_stock_summary_name, R.id.text_stock_summary_price, R.id.text_stock_summary_change, R.id.text_stock_summary_change_ratio -> onClickStock()
            R.id.text_go_to_option_chain -> {
                onClickOptionChain()
                TrackUtils.onAppBehavior("期权链", "期权链-横屏btn")
            }
            R.id.text_option_detail_latest_price,
            R.id.text_option_detail_latest_price_pro -> quickPlaceOrder(OptStatusActType.QUICK)
        }
    }

    private fun checkBottomTips(useCache: Boolean) {
        // The tips view is attached 60 dp above the bottom, with 3000 passed as its last argument.
        val marginBottom = DensityUtil.dp2px(60f)
        ICommunityNavigations.attachMaterialTipView(
            context, StreamPopupGroup.QuoteGeneralToast, "option", useCache, contract, null,
            marginBottom, 3000)
    }

    private fun scrollToDown() {
        // Posted to the handler so it runs on a later message, scrolling to the IV history view's
        // top offset.
        handler?.post { scrollView.scrollTo(0, ivHistoryView.top) }
    }

    override fun onResume() {
        super.onResume()
        // Tracking starts here and ends in onPause, pairing with the subscriptions below.
        ContractTrackUtils.onStockDetailStart(contract!!)
        onPageView()
        // Subscribes the Lv2 tape only when permitted, and the detail and tick streams for the
        // option key. onPause undoes each of them.
        subMqttConnect()
        KernelService.getQuoteService().subStockDetail(contract!!.optionKey)
        KernelService.getQuoteService().subTick(contract!!.optionKey, false)
        marketTradeTickAndDistribution.updateContract(contract!!)
        marketTradeTickAndDistribution.registerLifeCycle(lifecycle)
        orderBookView.updateContract(contract!!)
        orderBookView.registerLifeCycle(lifecycle)
        orderBookView.activity = activity
        orderBookView.setMarketTradeItemClickListener { price, isAsk ->
            OptStatusActType.QUICK_CUSTOM.price = price
            quickPlaceOrder(OptStatusActType.QUICK_CUSTOM)
            ContractTrackUtils.onActionClick(
                "标的详情页", "买卖盘口快捷下单", contract,
                HashMap()
            )
        }
        // Passing this fragment lets the chart read iBContract, currentPeriod and contractInfoo
        // from the overrides below.
        commonViewHolder.stockDetailQuoteChart.onResume(currentPeriod, contract!!, requireActivity(), lifecycle, this)
        commonViewHolder.initOptionClickListener()

        // When the option detail is already cached, a synthetic success intent replays the
        // completion handler so the screen fills in without waiting for a network event.
        val optionDetail = OptionModel.getOptionDetail(contract!!.key)
        if (optionDetail != null) {
            val intent = IntentUtil.makeIntent(Event.OPTION_DETAIL, true)
            onLoadOptionDetailComplete(intent)
        }
        super.onResume()
        // 如果正在填写问卷
        if (isFillingQuestionnaire) {
            // After returning from the questionnaire browser, quote permission and professional
            // state reload after 1000 ms. The professional state result arrives as
            // AUTH_PROFESSIONAL_STATE and rebuilds the icons. The flag is not cleared here, so
            // this repeats on every resume.
            KernelService.getAndroidService().appHandler.postDelayed({
                AccountStatusModel.loadQuotePermission()
                KernelService.getTradeService().getProfessionalState(Event.AUTH_PROFESSIONAL_STATE)
            }, 1000)
        }
    }

    /**
     * 页面浏览埋点
     */
    private fun onPageView() {
        // The source page extra is JSON. pageFromPosition is copied whenever it parses, and uuid
        // only when arriveFromUuid is non-empty.
        val sourcePage = activity?.let { TrackPageUtils.getSourcePageExtra(it) }

        val extra = HashMap<String, Any>()
        if (!TextUtils.isEmpty(sourcePage)) {
            val obj = JsonUtil.parseString(sourcePage)
            if (obj != null) {
                extra["pageFromPosition"] = obj.optString("pageFromPosition")
                if (!TextUtils.isEmpty(obj.optString("arriveFromUuid"))) {
                    extra["uuid"] = obj.optString("arriveFromUuid")
                }
            }
        }
        ContractTrackUtils.onPageView(
            "标的详情页",
            TrackPageUtils.getSourcePagePosition(requireActivity()), contract, extra
        )
    }

    /**
     * Subscribes the Lv2 tape only when the account has US option Lv2 or HK option Lv2. onPause
     * checks the same pair before unsubscribing.
     */
    private fun subMqttConnect() {
        if (!AccountKernelModel.isOptionQuoteLv2() && !AccountKernelModel.getInstance().isHkOptionLv2) {
            return
        }
        KernelService.getQuoteService().subOptionLv2Tape(contract!!.optionKey, contract!!.region)
    }

    override fun onPause() {
        // Mirrors onResume: it ends tracking, drops the Lv2, detail and tick subscriptions, and
        // clears banners.
        ContractTrackUtils.onStockDetailEnd(context, contract)
        if (AccountKernelModel.isOptionQuoteLv2() || AccountKernelModel.getInstance().isHkOptionLv2) {
            KernelService.getQuoteService().unsubOptionLv2Tape(contract!!.optionKey, contract!!.region)
        }
        KernelService.getQuoteService().unsubStockDetail(contract!!.optionKey)
        KernelService.getQuoteService().unsubTick(contract!!.optionKey, false)
        // Calls subStockDetail for the underlying symbol with 0, while initOnce calls it for the
        // underlying with 4.
        subStockDetail(IBContract(contract!!.symbol, ""), 0)
        BannerManager.getInstance().clear()
        // Drops every pending handler post, including a delayed resubscribe or permission
        // broadcast, so none fires while paused.
        handler?.removeCallbacksAndMessages(null)
        super.onPause()
    }

    /**
     * Schedules three tasks on a lifecycle-bound timer. The quote task starts at once with the
     * period from getOptionQuotePolling and runs updateMarketStatus first, so autoRefreshMarket is
     * current before it decides whether to reload.
     */
    private fun startTimer() {
        timer?.cancel()
        timer = LifeCycleTimer(lifecycle)
        timer?.schedule(
            object : TimerTask() {
                override fun run() {
                    updateMarketStatus()
                    if (autoRefreshMarket) {
                        optionDetailFragmentCallback?.onLoadingData()
                        commonViewHolder.stockDetailQuoteChart.loadChartDataWithAskBidTape()
                        marketTradeTickAndDistribution.loadData()
                        // An HK option loads the underlying's detail only with HK Lv2. Any other
                        // option always loads it when auto refresh is on.
                        if ((contract!!.isHKOption && AccountKernelModel.getInstance().isHkLv2)
                            || !contract!!.isHKOption
                        ) {
                            loadStockDetail()
                        }
                    }
                }
            },
            0,
            AccountKernelModel.getOptionQuotePolling())
        // 每隔一分钟 刷新一遍 期权盈亏
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (autoRefreshMarket) {
                    loadOptionMargin()
                }
            }
        }, 0, REFRESH_OPTION_SELLING_RETURN_INTERVAL)

        // Holdings refresh every 10000 ms after a 10000 ms delay, but only during extended market
        // hours.
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (BaseQuoteTime.isDuringExtendedMarket()) {
                    positionAndOrderView.loadHoldingsAndOrders()
                }
            }
        }, 10000, 10000)
    }

    private fun loadStockDetail() {
        KernelService.getQuoteService().loadRelativeStockDetail(contract!!, Event.STOCK_DETAIL_DATA)
    }

    private fun loadOptionMargin() {
        fundamentalPresenter?.loadBaseData()
    }

    private fun updateMarketStatus() {
        // Decides refresh from the hour-minute period regardless of the chart's selected period.
        autoRefreshMarket = StockDetailUIUtil.isNeedRefreshChart(contract!!, ChartPeriod.hourMinute)
    }

    private fun initView() {
        setTitle()
        relatedContractsView.registerLifeCycle(lifecycle)
        // The related-contracts view is hidden when isFutureQuoteLv0 holds for this contract.
        ViewUtil.setVisibleOrGone(relatedContractsView, !AccountKernelModel.getInstance().isFutureQuoteLv0(contract))

        // Only a header pull starts a reload, and not while a previous refresh is still running.
        pullToRefreshLayout.setOnRefreshListener { refreshView ->
            if (refreshView.isHeaderShown && !isRefreshing) {
                isRefreshing = true
                loadDataOnResume()
            }
        }
        // The price moves to the toolbar once the scroll passes the first block, which is child 1
        // in pro and child 0 otherwise. Example: block height 300 and scrollY 320 sets the flag
        // true and updates the subtitle once; scrolling back to 250 flips it false.
        pullToRefreshLayout.setScrollViewListener { _, _, _, _ ->
            val startView: View = if (BaseUIPrefs.isProVersion()) {
                (rootView.findViewById<View>(R.id.layout_option_detail_base) as LinearLayout).getChildAt(1)
            } else {
                (rootView.findViewById<View>(R.id.layout_option_detail_base) as LinearLayout).getChildAt(0)
            }
            if (pullToRefreshLayout.refreshableView.scrollY < startView.measuredHeight) {
                if (isShowPriceOnToolbar) {
                    isShowPriceOnToolbar = false
                    setToolbarSubtitle(true)
                }
            } else if (!isShowPriceOnToolbar) {
                isShowPriceOnToolbar = true
                setToolbarSubtitle(true)
            }
        }
        commonViewHolder.setStockQuoteInfo(contract!!)
        positionAndOrderView.contract = contract

        // Restores the collapsed state saved by the forecast toggle in onClick; an expanded state
        // needs no change here.
        if (!QuotePrefs.isOptionEstimateShow()) {
            optionFold.setImageResource(ResourceUtil.getDrawableResId(context, R.attr.arrowDownIcon))
            ViewUtil.setVisibleOrGone(layoutForecast, false)
            ViewUtil.setVisibleOrGone(textExplain, false)
            ViewUtil.setVisibleOrGone(optionPriceEstimate, false)
        }
    }

    /**
     * Returns whether this dialog's bit was still set and clears it. Example: flags 0x03, consume
     * 0x01 returns true and leaves 0x02; a second consume of 0x01 returns false.
     */
    private fun consumeDialog(flag: Int): Boolean {
        if ((flagDialogs and flag) == 0) {
            return false
        }
        flagDialogs = flagDialogs and flag.inv()
        return true
    }

    /**
     * Runs on each option detail load, but the notice bit makes it act once per fragment. A notice
     * not yet fired for this symbol is shown and recorded, and the trade-level dialog follows on
     * dismiss; otherwise the trade-level dialog is tried straight away.
     */
    private fun showNoticeDialog(data: OptionDetail?) {
        if (consumeDialog(flagDialogNotice) == false) {
            return
        }
        if (data != null && (!TextUtils.isEmpty(data.notice))
            && !QuotePrefs.isNoticeOptionLastTradingDay(data.symbol)) {
            val context = requireContext()
            DrawerDialog.Builder(context)
                .setTitle(ResourceUtil.getString(R.string.common_prompt_1))
                .setContent(data.notice)
                .setPositiveButton(ResourceUtil.getString(R.string.common_i_know), null)
                .setOnDismissListener {
                    showTradeLevelDialog()
                }
                .show()
            QuotePrefs.firedNoticeOptionLastTradingDay(data.symbol)
            return
        }
        showTradeLevelDialog()
    }

    /**
     * 只对券商版有效
     */
    private fun showTradeLevelDialog() {
        // The bit is consumed before the trade-build check, so on a build without trading the
        // dialog is never retried later in this fragment.
        if (consumeDialog(flagDialogTradeLevel) == false) {
            return
        }
        if (!KernelService.getAndroidService().isTradeUp) {
            return
        }
        val oppermission = AccountKernelModel.getOptionTradePermission()
        // Only the four US option levels qualify. Checking "do not show again" stores false in the
        // preference, which suppresses the dialog on later screens.
        if (QuotePrefs.isShowOptionTradeLevelDialog() && !oppermission.isNullOrEmpty()
            && (oppermission == AccountPermission.US_OPTION_TRADE_LV1.toString()
                    || oppermission == AccountPermission.US_OPTION_TRADE_LV2.toString()
                    || oppermission == AccountPermission.US_OPTION_TRADE_LV3.toString()
                    || oppermission == AccountPermission.US_OPTION_TRADE_LV4.toString())
        ) {
            val context = requireContext()
            DrawerDialog.Builder(context)
                .setTitle(ResourceUtil.getString(getOptionTradeLevelTitleRes(oppermission)))
                .setSubTitle(ResourceUtil.getString(R.string.mobile_comm_common_options_level))
                .setContent(ResourceUtil.getString(getOptionTradeLevelDescRes(oppermission)))
                .setPositiveButton(ResourceUtil.getString(R.string.mobile_comm_common_got_it), null)
                .setNeutralButton(ResourceUtil.getString(R.string.common_view_details)) { _, _ ->
                    Navigations.startOptionUpgradePage(context)
                }
                .setCheckBox(ResourceUtil.getString(R.string.common_do_not_show_again)) { _, isChecked ->
                    QuotePrefs.setShowOptionTradeLevelDialog(!isChecked)
                }
                .show()
        }

    }

    /**
     * Maps the four US option levels to title strings and returns 0 for anything else. Callers
     * check the level before calling.
     */
    private fun getOptionTradeLevelTitleRes(oppermission: String): Int {
        return when {
            oppermission == AccountPermission.US_OPTION_TRADE_LV1.toString() -> R.string.common_basic_level
            oppermission == AccountPermission.US_OPTION_TRADE_LV2.toString() -> R.string.common_intermediate_level
            oppermission == AccountPermission.US_OPTION_TRADE_LV3.toString() -> R.string.common_proficient_level
            oppermission == AccountPermission.US_OPTION_TRADE_LV4.toString() -> R.string.common_advanced_level
            else -> 0
        }

    }

    /**
     * Same mapping as the title lookup, but to description strings, with 0 for unmatched input.
     */
    private fun getOptionTradeLevelDescRes(oppermission: String): Int {
        return when {
            oppermission == AccountPermission.US_OPTION_TRADE_LV1.toString() -> R.string.mobile_comm_common_basis_options_strategies_upgrade
            oppermission == AccountPermission.US_OPTION_TRADE_LV2.toString() -> R.string.mobile_comm_common_intermediate_options_strategies
            oppermission == AccountPermission.US_OPTION_TRADE_LV3.toString() -> R.string.mobile_comm_common_proficient_options_strategies
            oppermission == AccountPermission.US_OPTION_TRADE_LV4.toString() -> R.string.mobile_comm_common_all_options_strategies_including_shortcalls
            else -> 0
        }

    }

    /**
     * Title and subtitle are delegated to the host callback. With no callback nothing changes.
     */
    private fun setTitle() {
        optionDetailFragmentCallback?.onUpdateTitle(contract)
    }

    private fun setToolbarSubtitle(animation: Boolean) {
        // The subtitle callback receives the toolbar-price flag kept by the scroll listener.
        optionDetailFragmentCallback?.onUpdateToolbarSubtitle(contract, animation, isShowPriceOnToolbar)
    }

    /*
获取正股行情
 */
    fun getRelativeStockDetail(): StockDetail? {
        // Null until the underlying's detail is available, which initOnce and the estimator depend
        // on.
        return commonViewHolder.relativeStockDetailQuoteView.getRelativeStockDetail(contract!!)
    }

    /**
     * Returns null when the "QuotespermissionHide" feature flag is true. HK options get at most
     * one icon, by first match in limited Lv2, limited Lv1, Lv2, Lv1 order. Other options can get
     * two: one for the quote permission (delayed or real-time) and one for Lv2 (limited or depth).
     * Example: permitted, not delayed, with Lv2 yields two icons.
     */
    private fun getQuoteIcon(context: Context): List<IconTextResources>? {
        if (FeaturesConfigModel.isTrue("QuotespermissionHide")) return null
        val icons = ArrayList<IconTextResources>()
        if (contract!!.isHKOption) {
            if (AccountKernelModel.getInstance().isHkOptionLv2Limited) {
                icons.add(
                    IconTextResources(
                        R.string.common_hk_option_l_limited_1,
                        ResourceUtil.getDrawableResId(context, R.attr.level2DownIcon)
                    )
                )
            } else if (AccountKernelModel.getInstance().isHkOptionLv1Limited) {
                icons.add(
                    IconTextResources(
                        R.string.common_hk_option_l_limited,
                        ResourceUtil.getDrawableResId(context, R.attr.level2DownIcon)
                    )
                )
            } else if (AccountKernelModel.getInstance().isHkOptionLv2) {
                icons.add(
                    IconTextResources(
                        WebApi.URL_QUOTE_LEVEL + "/docs/hk-fut",
                        R.string.common_l_depth_quotes,
                        ResourceUtil.getDrawableResId(context, R.attr.usLevel2Icon)
                    )
                )
            } else if (AccountKernelModel.getInstance().isHkOptionLv1) {
                icons.add(
                    IconTextResources(
                        WebApi.URL_QUOTE_LEVEL + "/docs/hk-fut",
                        R.string.common_l_realtime_quotes_1,
                        ResourceUtil.getDrawableResId(context, R.attr.usLevel1Icon)
                    )
                )
            }
        } else {
            if (AccountKernelModel.isOptionQuotePermitted()) {
                if (AccountKernelModel.isOptionQuoteDelay()) {
                    icons.add(
                        IconTextResources(
                            WebApi.URL_QUOTE_LEVEL + "/docs/us-option",
                            R.string.common_delay_1,
                            ResourceUtil.getDrawableResId(context, R.attr.usOTCLevelDelayIcon)
                        )
                    )
                } else {
                    icons.add(
                        IconTextResources(
                            WebApi.URL_QUOTE_LEVEL + "/docs/us-option",
                            R.string.common_l_realtime_quotes,
                            ResourceUtil.getDrawableResId(context, R.attr.usQuoteLevel1Icon)
                        )
                    )
                }
            }
            if (AccountKernelModel.isOptionQuoteLv2Limited()) {
                icons.add(
                    IconTextResources(
                        R.string.common_us_option_l_limited,
                        ResourceUtil.getDrawableResId(context, R.attr.USQuoteDownIcon)
                    )
                )
            } else if (AccountKernelModel.isOptionQuoteLv2()) {
                icons.add(
                    IconTextResources(
                        WebApi.URL_QUOTE_LEVEL + "/docs/us-option-deep",
                        R.string.common_option_order_book_depth,
                        ResourceUtil.getDrawableResId(context, R.attr.usQuoteLevel2Icon)
                    )
                )
            }
        }
        return icons
    }

    /**
     * 快速下单：有持仓直接下单，无持仓先检查期权交易权限
     */
    fun quickPlaceOrder(quick: OptStatusActType) {
        // The "QuickPlaceOrderHide" flag blocks every quick type but leaves plain BUY and SELL
        // available.
        if (quick != OptStatusActType.BUY && quick != OptStatusActType.SELL && FeaturesConfigModel.isTrue(
                "QuickPlaceOrderHide"
            ))
            return

        // The interceptor decides whether the callback runs. Inside it, holding a position skips
        // the permission check; otherwise the check uses the action's orientation, which is null
        // for QUICK and QUICK_CUSTOM.
        SDKInterceptors.tradeActionInterceptor.onClickTradeCallBack(
            contract!!.symbol,
            contract!!.region,
            contract!!.secType,
            TradeContractInfo(false, quick.orderOrientation?.name,contractInfo.tradeable)
        ) {
            if (haveHolding()) {
                actType = quick
                dispatchAct()
            } else {
                if (checkOptActPermission(quick.orderOrientation)) {
                    actType = quick
                    dispatchAct()
                }
            }
        }
    }

    /**
     * 期权通用性检查
     *
     * @param orientation 买卖方向，可为空
     */
    private fun checkOptActPermission(orientation: OrderOrientation?): Boolean {
        // Checks run in order: omnibus validity, virtual validity, virtual US option eligibility,
        // then the general option permission check. The first failure returns false.
        if (KernelService.getTradeService().isUsingOmnibus) {
            if (ITradeNavigations.isInvalidOmnibusTrade(contract!!, contractInfo)) {
                return false
            }
        }
        if (KernelService.getTradeService().isUsingVirtual) {
            if (ITradeNavigations.isInvalidVirtualTrade(contract!!, contractInfo)) {
                return false
            }
        }
        // 虚拟账户，无有效期权单，不可下单
        val usingVirtual = KernelService.getTradeService().isUsingVirtual
        val accountStatus: AccountStatus? = AccountKernelModel.getInstance().authData.accountStatus
        if (usingVirtual) {
            val virtualAccount: VirtualAccount? = KernelService.getTradeService().virtualAccount
            // A virtual account without account status, virtual account data or US option
            // tradeability gets a message and cannot trade.
            if (accountStatus == null || virtualAccount == null || !virtualAccount.isUsOptTradeable()) {
                MessageDialogs.showMessage(context, 0, R.string.common_you_have_not_opened_options,
                                           R.string.mobile_comm_common_got_it, null)
                return false
            }
        }
        return ITradeNavigations.checkOptActPermission(requireActivity(), contract!!, contractInfo, orientation)
    }

    //进入正股详情
    private fun onClickStock() {
        // Does nothing until the underlying's detail has loaded.
        val relativeStock = getRelativeStockDetail()
        if (relativeStock != null) {
            IQuoteNavigations.startStockDetail(context, relativeStock, false, false, StockInfoTabBar.TabType.QUOTE.name, null, false, null, null, "")
        }
    }

    private fun onClickOptionChain() {
        // The expiry is saved to prefs before navigating so the chain screen can pick it up.
        KernelPrefs.setOptionChainDate(contract!!.expiry)

        // 单期权详情页进入期权链：传入期权标的和到期日
        if (contract!!.isHKOption) {
            // HK chains open under the cached detail's underlying symbol. Without a cached detail
            // the method returns before tracking.
            val data = OptionModel.getOptionDetail(contract!!.key) ?: return
            val optionDetailContract = IBContract(data.underlyingSymbol, "").apply {
                expiry = this@OptionDetailFragment.contract!!.expiry
            }
            IQuoteNavigations.startStockDetail(context, optionDetailContract, false, false,
                                               StockInfoTabBar.TabType.OPTION.name, null, false, null, null,
                                               this@OptionDetailFragment.contract!!.expiry)
        } else {
            // Non-HK chains open under the underlying's symbol, and return silently if that detail
            // is not loaded.
            val realStockContract = getRelativeStockDetail() ?: return
            val optionDetailContract = IBContract(realStockContract.symbol, "")
            var optionDateStr = contract!!.expiry
            // 现有 VIXW SPXW NDXP 标的，特殊处理
            val vixContractArray: List<String> = "SPXW NDXP VIXW".split(" ")
            // For the symbols SPXW, NDXP and VIXW the expiry string passed to the chain gets "W"
            // appended. Example: expiry E becomes E followed by W.
            if (vixContractArray.contains(contract!!.symbol)) {
                optionDateStr += "W"
            }
            IQuoteNavigations.startStockDetail(context, optionDetailContract, false, false,
                                               StockInfoTabBar.TabType.OPTION.name, null, false, null, null,
                                               optionDateStr)
        }

        TrackUtils.onAppBehavior("标的详情页", "单期权页-“查看期权链”btn")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful return from request 9013 or 9014 resumes the stored actType through
        // dispatchAct and skips the super call.
        if (Activity.RESULT_OK == resultCode
            && (requestCode == 9013 || requestCode == 9014)
        ) {
            // 页面成功返回后继续执行之前的交易动作
            dispatchAct()
            return
        } else if (requestCode == 5) {
            // Request 5 updates permission status, then after 1000 ms broadcasts
            // ORDER_BOOK_UPDATE_PERMISSION through the handler.
            AccountStatusModel.doUpdatePermissionStatus()
            handler!!.postDelayed({
                BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.ORDER_BOOK_UPDATE_PERMISSION))
            }, 1000)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun haveHolding(): Boolean {
        // False when the contract is null. Otherwise it asks the trade service about this
        // contract.
        return contract != null && KernelService.getTradeService().haveHolding(contract as Contract)
    }

    private fun dispatchAct() {
        // Rapid repeated dispatches are dropped by the fast-click guard before any check runs.
        if (ViewUtil.isFastClick()) return
        if (KernelService.getTradeService().isUsingOmnibus) {
            if (ITradeNavigations.isInvalidOmnibusTrade(contract!!, contractInfo)) {
                return
            }
        }
        if (KernelService.getTradeService().isUsingVirtual) {
            if (ITradeNavigations.isInvalidVirtualTrade(contract!!, contractInfo)) {
                return
            }
        }
        // The quick actions need the cached option detail and no US OTC restriction. Without them
        // nothing happens.
        val stockMarket = OptionModel.getOptionDetail(contract!!.key)
        when (actType) {
            OptStatusActType.BUY -> place(OrderOrientation.BUY)
            OptStatusActType.SELL -> place(OrderOrientation.SELL)
            OptStatusActType.QUICK,
            OptStatusActType.QUICK_CUSTOM -> if (stockMarket != null && !KernelService.getTradeService().isUsOtcTradePermissionLimited(context, stockMarket)) {
                // QUICK_CUSTOM uses the price stored from the order-book tap. QUICK uses the mid
                // when both sides are positive, else the latest price. Example: bid 1.20 and ask
                // 1.30 give 1.25; bid 0 falls back to latestPrice. Both submit a BUY limit order.
                val price = if (actType == OptStatusActType.QUICK_CUSTOM && actType.price != Double.NaN) {
                    actType.price
                } else {
                    if (stockMarket.bidPrice > 0 && stockMarket.askPrice > 0) {
                        (stockMarket.bidPrice + stockMarket.askPrice) / 2
                    } else {
                        stockMarket.latestPrice
                    }
                }

               ITradeNavigations.quickPlaceOrderAction(activity, stockMarket, OrderType.LMT, OrderOrientation.BUY, price, contractInfo)
            }
            OptStatusActType.QUICK_BUY -> if (stockMarket != null && !KernelService.getTradeService().isUsOtcTradePermissionLimited(context, stockMarket)) {
                // QUICK_BUY limits at the bid price and QUICK_SELL at the ask price.
                ITradeNavigations.quickPlaceOrderAction(activity, stockMarket, OrderType.LMT, OrderOrientation.BUY, stockMarket.bidPrice, contractInfo)

            }
            OptStatusActType.QUICK_SELL -> if (stockMarket != null && !KernelService.getTradeService().isUsOtcTradePermissionLimited(context, stockMarket)) {
                ITradeNavigations.quickPlaceOrderAction(activity, stockMarket, OrderType.LMT, OrderOrientation.SELL, stockMarket.askPrice, contractInfo)

            }
            OptStatusActType.NULL -> {
            }
        }
    }

    /**
     * 下单
     */
    private fun place(orientation: OrderOrientation) {
        // Plain BUY and SELL open the full order screen rather than a quick order.
        ITradeNavigations.startPlaceOrder(requireContext(), contract!!, orientation)
    }

    /**
     * 检验 cash
     */
    private fun checkCashLimit(callback: Runnable) {
        ITradeNavigations.checkCashLimit(requireContext(), contract!!, OptionModel.getOptionDetail(contract!!.key), contractInfo, callback)
    }

    private fun startPlaceOrder(orientation: OrderOrientation) {
        ITradeNavigations.verifyTrade(activity
        ) { ITradeNavigations.startPlaceOrder(requireContext(), contract!!, orientation) }
    }

    /**
     * 美股 high lv2 回调
     */
    private fun onOptionLv2Complete(intent: Intent) {
        // The error flag passed to the banner helper is true when the extra int equals 10007.
        bannerTipsHelper!!.showUsOptionLv2ErrorMessage(context, contract, IntentUtil.getExtraInt(intent) == 10007)
    }

    private fun onLoadContractInfoComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            // The parsed info replaces the default, reaches the position view, and rebuilds icons
            // so the tradable icon can appear.
            contractInfo = ContractInfo.fromJson(IntentUtil.extractMsg(intent))
            positionAndOrderView.contractInfo = contractInfo
            // 插入不可交易、不可做空图标
            setPermissionGroupIcons()
        }
    }

    fun getTradableIcon(context: Context?): IconTextResources? {
        // First match wins: no order types gives null, then untradeable, then close-only, then not
        // shortable. Example: tradeable with closeOnly true gives the close-only icon even when
        // shorting is also unavailable.
        return when {
            // 空的返回 null ，不显示
            contractInfo.availableOrderTypes == null -> null
            !contractInfo.tradeable -> IconTextResources(R.string.common_unable_to_trade, ResourceUtil.getDrawableResId(context, R.attr.aStockUntradeableIcon))
            contractInfo.closeOnly -> IconTextResources(R.string.common_closed_only, ResourceUtil.getDrawableResId(context, R.attr.aStockSellableIcon))
            !contractInfo.isShortableInOmnibus() -> IconTextResources(R.string.common_not_shortable, ResourceUtil.getDrawableResId(context, R.attr.cannotShortableIcon))
            else -> null
        }
    }

    private fun getOptionTradeLevelIcon(context: Context): IconTextResources? {
        // Shown only on trade builds and only for the four US option levels, titled with the level
        // string.
        if (!KernelService.getAndroidService().isTradeUp) {
            return null
        }
        val oppermission = AccountKernelModel.getOptionTradePermission()
        if (oppermission.isNullOrEmpty()
            || !(oppermission == AccountPermission.US_OPTION_TRADE_LV1.toString()
                    || oppermission == AccountPermission.US_OPTION_TRADE_LV2.toString()
                    || oppermission == AccountPermission.US_OPTION_TRADE_LV3.toString()
                    || oppermission == AccountPermission.US_OPTION_TRADE_LV4.toString())
        ) {
            return null
        }
        return IconTextResources(getOptionTradeLevelTitleRes(oppermission),
                                 ResourceUtil.getDrawableResId(context,
                                                               R.attr.optionTradeLevelIcon))

    }

    /**
     * 设置权限图标
     */
    private fun setPermissionGroupIcons() {
        // The strip order is questionnaire, quote, tradable, then trade level. Only drawable ids
        // reach the adapter, and requireContext throws if the fragment is detached.
        val questionnaireList: List<IconTextResources> = getQuestoinnaireIcon()
        val context = requireContext()
        val quoteList = getQuoteIcon(context)
        val tradableIcon: IconTextResources? = getTradableIcon(context)
        val optionTradeLevelIcon = getOptionTradeLevelIcon(requireContext())
        val list = ArrayList<IconTextResources>(questionnaireList)
        if (quoteList != null) {
            list.addAll(quoteList)
        }
        if (tradableIcon != null) {
            list.add(tradableIcon)
        }
        if (optionTradeLevelIcon != null) {
            list.add(optionTradeLevelIcon)
        }
        (permissionGroupIcons!!.adapter as PermissionIconsAdapter).setData(list.map { it.drawableRes })
    }

    /**
     * Tapping either side of the ask/bid view starts the same QUICK order.
     */
    override fun onClickBid(price: String) = onClickAskBidAmount()

    override fun onClickAsk(price: String) = onClickAskBidAmount()

    /**
     * 盘面：快速委托
     */
    private fun onClickAskBidAmount() {
        quickPlaceOrder(OptStatusActType.QUICK)
    }

    private fun onLoadOptionCorporateActionComplete(intent: Intent) {
        // Needs both parsed data and a fundamental presenter, so corporate actions arriving before
        // the first option detail are dropped.
        if (IntentUtil.isSuccess(intent)) {
            val data = OptionCorporateActions.fromJson(IntentUtil.extractMsg(intent))
            if (data != null && fundamentalPresenter != null) {
                val dividend = data.dividend
                if (dividend != null) {
                    if (!BaseUIPrefs.isProVersion()) {
                        banner.addOptionDividend(context, this.contract, dividend)
                    } else {
                        bannerTipsHelper!!.addOptionDividend(context, this.contract, dividend)
                    }
                    // The dividend updates the presenter, fundamentals, chart volatility and IV/HV
                    // panel. optionDetail is dereferenced with !!, so a cached detail is required
                    // here.
                    fundamentalPresenter!!.dividend = dividend
                    commonViewHolder.updateFundamentalView(contract, fundamentalPresenter!!)
                    val optionDetail = OptionModel.getOptionDetail(contract!!.key)
                    commonViewHolder.stockDetailQuoteChart.timeCandleChartCombo.setVolatility(
                        TimeUtil.toDate(optionDetail!!.latestTimestamp, optionDetail.timeZone),
                        fundamentalPresenter!!.impliedVolatility
                    )
                    ivHistoryView.setRealTimeIvAndHv(
                        fundamentalPresenter!!.getRealTimeIV(),
                        fundamentalPresenter!!.getRealTimeHV(),
                        fundamentalPresenter!!.isHKOption(),
                        TimeUtil.toDate(optionDetail.latestTimestamp, optionDetail.timeZone),
                        optionDetail.timeZone
                    )
                }
                val split = data.split
                // A split is shown only as a banner entry, through the same add call used for
                // dividends.
                if (split != null) {
                    if (!BaseUIPrefs.isProVersion()) {
                        banner.addOptionDividend(context, this.contract, split)
                    } else {
                        bannerTipsHelper!!.addOptionDividend(context, this.contract, split)
                    }
                }
            }
        }
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Contract info is requested only for omnibus or virtual accounts; other accounts keep the
        // default ContractInfo.
        if (KernelService.getTradeService().isUsingOmnibus || KernelService.getTradeService().isUsingVirtual) {
            KernelService.getTradeService().loadContractInfo(contract as Contract, Event.CONTRACT_INFO)
        }
        loadStockDetail()
        loadOptionMargin()
        AlertModel.getQuoteAlerts(contract!!, 0, 500)
        optionDetailFragmentCallback?.onLoadingData()
        // startTimer cancels and reschedules all tasks. Its zero-delay tasks immediately load the
        // underlying's detail and margin again when auto refresh is on.
        startTimer()
        KernelService.getTradeService().fetchAccountAbility()
        marketTradeTickAndDistribution.loadData()
        orderBookView.loadData()
        loadCommonBanner()
        positionAndOrderView.loadHoldingsAndOrders()
    }

    /**
     * 如果有持仓，则平仓
     */
    fun closePosition() {
        // Passes no orientation to the interceptor and the permission check, since the close
        // direction depends on the holding.
        SDKInterceptors.tradeActionInterceptor.onClickTradeCallBack(
            contract!!.symbol,
            contract!!.region,
            contract!!.secType,
            TradeContractInfo(false, null,contractInfo.tradeable)
        ) {
            if (checkOptActPermission(null)) {
                onClickClose()
            }
        }
    }

    /**
     * 平仓
     */
    private fun onClickClose() {
        // With no holding a message is shown. Otherwise a positive position closes with SELL and
        // any other with BUY. Example: position -2 gives BUY. A limited-account rejection or a
        // non-AppCompat host stops the flow.
        if (!haveHolding()) {
            MessageDialogs.showMessage(context, R.string.common_you_dont_have_any_positio_1, 0, R.string.mobile_comm_common_got_it, null)
            return
        }
        val holding = KernelService.getTradeService().getHolding(contract as Contract)
        val orientation = if (holding!!.position > 0) OrderOrientation.SELL else OrderOrientation.BUY
        if (ITradeNavigations.verifyLimitedAccount(requireContext(), holding as IBContract, orientation)) {
            return
        }
        if (activity !is AppCompatActivity) {
            return
        }
        ITradeNavigations.closePosition(activity as AppCompatActivity, holding, null)
    }

    protected fun onLoadOptionDetailComplete(intent: Intent) {
        // On success with a cached detail it refreshes every quote-derived view. A null view
        // returns early and skips onLoadDataComplete; every other path ends the refresh.
        if (IntentUtil.isSuccess(intent)) {
            val optionDetail = OptionModel.getOptionDetail(contract!!.key)
            if (view == null) {
                L.codeWithLogcat("OptionDetailFragment - onLoadOptionDetailComplete -> view is null")
                return
            }
            if (optionDetail != null) {
                optionPriceEstimate.priceFormatter = object : OptionPriceEstimate.PriceFormatter {
                    override fun formatPrice(price: Double): String = optionDetail.formatPrice(price)
                }
                // Index options in pro bind the related contracts to the underlying.
                if (optionDetail.isIndexOption && BaseUIPrefs.isProVersion()) {
                    relatedContractsView.contract = getRelativeStockDetail()
                    relatedContractsView.setIsIndexOption(optionDetail.isIndexOption)
                    relatedContractsView.bindDataToView()
                }

                showNoticeDialog(optionDetail)
                // The first successful load creates the presenter, loads stock banners, adds the
                // expiry-related banner and loads base data. Later loads only rebind the
                // presenter's contract.
                if (fundamentalPresenter == null) {
                    fundamentalPresenter = OptionDetailFundamentalPresenter(optionDetail, requireContext())
                    QuoteModel.loadStockBanners(contract)
                    if (BaseUIPrefs.isProVersion()) {
                        bannerTipsHelper!!.addOptionDooms(context, optionDetail)
                    } else {
                        banner.addOptionDooms(context, optionDetail)
                    }
                    fundamentalPresenter!!.loadBaseData()
                }
                fundamentalPresenter!!.contract = optionDetail
                commonViewHolder.stockDetailQuoteChart.updateContract(optionDetail as IBContract)
                commonViewHolder.updateFundamentalView(contract, fundamentalPresenter!!)
                KernelService.getThirdPartService().recordDetailTrace(commonViewHolder.fundamentalView, "stockFundament")
                askBidPriceAmount.shimmer(optionDetail, optionDetail.preClose)
                askBidBar.setData(optionDetail.askSize, optionDetail.bidSize)
                commonViewHolder.stockDetailQuoteChart.timeCandleChartCombo.setVolatility(
                    TimeUtil.toDate(optionDetail.latestTimestamp, optionDetail.timeZone),
                    fundamentalPresenter!!.impliedVolatility
                )
                ivHistoryView.setRealTimeIvAndHv(
                    fundamentalPresenter!!.getRealTimeIV(),
                    fundamentalPresenter!!.getRealTimeHV(),
                    fundamentalPresenter!!.isHKOption(),
                    TimeUtil.toDate(optionDetail.latestTimestamp, optionDetail.timeZone),
                    optionDetail.timeZone
                )
                // The multiplier is copied from the loaded detail onto the fragment's contract.
                contract!!.multiplier = optionDetail.multiplier

                this.optionDetailFragmentCallback?.onOptionDetailUpdate(
                    optionDetail.statusAndTime,
                    optionDetail.priceInfoString.toString()
                )
                setToolbarSubtitle(false)
                commonViewHolder.initPrice(optionDetail)
                // The tape update receives the detail's sizes converted to Int.
                updateAskBidTapePrice(
                    optionDetail.askPrice,
                    optionDetail.askSize.toInt(),
                    optionDetail.bidPrice,
                    optionDetail.bidSize.toInt()
                )
                commonViewHolder.setStockQuoteInfo(contract!!)
                // Attempted here and after the underlying's detail loads, so whichever completes
                // last finishes the one-time setup.
                initOnce()
            }
        }
        onLoadDataComplete()
    }

    private fun initOnce() {
        val optionDetail = OptionModel.getOptionDetail(contract!!.key)
        // All four conditions must hold: not yet done, underlying's detail present, option detail
        // cached, presenter created. Once initOnce is true this class never resets it.
        if (!initOnce
            && getRelativeStockDetail() != null
            && optionDetail != null
            && fundamentalPresenter != null
        ) {
            subStockDetail(getRelativeStockDetail() as IBContract, 4)
            positionAndOrderView.stockMarket = optionDetail
            initOnce = true
            commonViewHolder.updateFundamentalView(optionDetail, fundamentalPresenter!!)
            optionPriceEstimate.priceFormatter = object : OptionPriceEstimate.PriceFormatter {
                override fun formatPrice(price: Double): String = optionDetail.formatPrice(price)
            }
            resetOptionEstimateParams()
            // Each estimator change reprices with the American BAW helper, and the reset button
            // shows only for user-driven changes. A null result leaves the previous text.
            optionPriceEstimate.calcListener = object : OptionPriceEstimate.CalcListener {
                override fun calc(targetPrice: Double, currentTime: Long, volatility: Double, byUser: Boolean) {
                    ViewUtil.setVisibleOrGone(optionEstimateReset, byUser)
                    val timeList = OptionCalcUtils.getTimeParams(optionDetail.openAndCloseTimeList, optionDetail.region, currentTime)
                    OptionCalcHelper.optionPriceAmericanBaw(contract!!.isIndex, optionDetail.right, targetPrice,
                                                            optionDetail.strikeDouble,
                                                            optionDetail.ratesBonds,
                                                            getRelativeStockDetail()!!.dividendRate, volatility,
                                                            optionDetail.expiryLong, timeList)
                        .scheduleUIResumed(this@OptionDetailFragment)
                        .whenComplete { result, _ ->
                            if (result == null) {
                                return@whenComplete
                            }
                            tvEstimatePriceResult.text = optionDetail.formatPrice(result)
                            // The margin compares the estimate with the ask/bid mid. Example:
                            // result 1.50 and mid 1.25 give (0.25 * 100) / 1.25 = 20, shown as
                            // "+20%"; a zero mid gives 0.
                            val current = (optionDetail.askPrice + optionDetail.bidPrice) / 2
                            val ratio = if (current == 0.0) 0.0 else (result - current) * 100 / current
                            tvEstimatePriceMargin.setTextColor(ColorConfigs.getColor(ratio))
                            tvEstimatePriceMargin.text =
                                if (ratio > 0) "+" + NumberUtil.doubleToString(ratio) + "%"
                                else NumberUtil.doubleToString(ratio) + "%"
                        }
                }
            }
            // Runs the first calculation with byUser false, so the reset button stays hidden.
            optionPriceEstimate.calcResult(false)
            orderBookView.loadData()
            marketTradeTickAndDistribution.updateStockDetail(optionDetail)
        }
    }

    private fun resetOptionEstimateParams() {
        // Returns when no detail is cached. Otherwise it needs fundamentalPresenter to be set.
        val optionDetail = OptionModel.getOptionDetail(contract!!.key) ?: return
        optionPriceEstimate.setExpire(optionDetail.expiryLong, optionDetail.region)
        val relativeStockDetail = getRelativeStockDetail()
        if (relativeStockDetail != null) {
            // setPrice gets the underlying price and the implied volatility scaled by the square
            // root of timeDistance. Example: IV 0.4 and timeDistance 0.25 give 0.4 * 0.5 = 0.2.
            val timeDistance = Math.sqrt(fundamentalPresenter!!.timeDistance)
            optionPriceEstimate.setPrice(
                relativeStockDetail.realLatestPrice.toFloat(),
                fundamentalPresenter!!.impliedVolatility * timeDistance)
        }
        optionPriceEstimate.setVolatility(fundamentalPresenter!!.impliedVolatility)
        ViewUtil.hideView(optionEstimateReset)
    }

    fun updateAskBidTapePrice(
        askPrice: Double,
        askSize: Int,
        bidPrice: Double,
        bidSize: Int
    ) {
        // 仅读取合约与权限状态，不刷新盘口
        contract!!.isHKOption
        if (contract!!.isHKOption) {
            AccountKernelModel.getInstance().isHkOptionLimited
        }
    }

    private fun onLoadDataComplete() {
        // Shared end of every load: it clears the refresh guard, stops the pull indicator, hides
        // progress and tells the callback.
        isRefreshing = false
        pullToRefreshLayout.onRefreshComplete()
        hideProgressBar()
        optionDetailFragmentCallback?.onLoadDataComplete()
    }

    private fun onLoadStockDetailDataComplete(isSuccess: Boolean) {
        // A successful underlying load refreshes the quote info and title, and may complete the
        // one-time setup.
        if (isSuccess) {
            commonViewHolder.setStockQuoteInfo(contract!!)
            setTitle()
            initOnce()
        }
        onLoadDataComplete()
    }

    private fun onLoadOptionMarginComplete(isSuccess: Boolean) {
        // Margin results only refresh the fundamentals view, and only after the presenter exists.
        if (isSuccess && fundamentalPresenter != null) {
            commonViewHolder.updateFundamentalView(contract, fundamentalPresenter!!)
        }
    }

    /**
     * The chart gets the cached option detail when there is one, else the bare contract.
     */
    override val iBContract: IBContract
        get() {
        val optionDetail = OptionModel.getOptionDetail(contract!!.key)
        return if (optionDetail != null) optionDetail else contract!!
    }

    override val contractInfoo: ContractInfo
        get() {
        return contractInfo
    }

    /**
     * The period is stored in prefs. Setting it redraws the chart for the new period and logs the
     * switch.
     */
    override var currentPeriod: ChartPeriod
        get() {
        return StockDetailUIPrefs.getOptionPeriod()
    }

        set(period) {
        StockDetailUIPrefs.setOptionPeriod(period)
        commonViewHolder.stockDetailQuoteChart.updateByPeriod(period)
        ChartPeriodSwitchBar.logPeriod(period, contract!!)
    }


    /**
     * Null until the option detail is cached.
     */
    override fun getStockDetail(): StockMarket? {
        return OptionModel.getOptionDetail(contract!!.key)
    }


    override fun requireContractInfo(): ContractInfo {
        return contractInfo
    }

    /**
     * Child fragments opened by the provider's users attach under this fragment.
     */
    override fun getSupportFragmentManager(): FragmentManager {
        return childFragmentManager
    }

    /**
     * 权限图标下拉详情
     */
    fun showDropDownDialog() {
        // The dropdown order differs from the strip: tradable first, then questionnaire, quote,
        // and trade level. Icons are resolved against a themed context so the larger header icon
        // style applies.
        val themedContext = ContextThemeWrapper(context, R.style.StockDetailHeaderBigIcon)
        val itemList = ArrayList<DropdownGridWindow.ItemData>()
        val questionnaireList: List<IconTextResources> = getQuestoinnaireIcon()
        val quoteList = getQuoteIcon(themedContext)
        val tradableIcon = getTradableIcon(themedContext)
        if (tradableIcon != null) {
            itemList.add(DropdownGridWindow.ItemData(R.id.imv_trade_status, tradableIcon.drawableRes, tradableIcon.stringRes, ""))
        }
        for (icon in questionnaireList) {
            itemList.add(DropdownGridWindow.ItemData(R.id.imv_questionnaire_status, icon.drawableRes, icon.stringRes, WebApi.URL_QUALIFICATION))
        }
        if (quoteList != null) {
            for (icon in quoteList) {
                if (icon != null) {
                    itemList.add(DropdownGridWindow.ItemData(R.id.image_stock_market_region, icon.drawableRes, icon.stringRes, icon.url))
                }
            }
        }
        val optionTradeLevelIcon = getOptionTradeLevelIcon(themedContext)
        if (optionTradeLevelIcon != null) {
            itemList.add(DropdownGridWindow.ItemData(R.id.image_stock_detail_option_trade_level, optionTradeLevelIcon.drawableRes, optionTradeLevelIcon.stringRes, ""))
        }
        val dropdownWindow = DropdownGridWindow(requireContext())
        dropdownWindow.setOnDropdownItemClickListener { itemData: DropdownGridWindow.ItemData ->
            when (itemData.id) {
                // Quote entries with a valid URL open the inner browser; otherwise the quote level
                // dialog is shown.
                R.id.image_stock_market_region -> {
                    if (itemData.urlString != null && UrlUtils.isValid(itemData.urlString)) {
                        Navigations.startInnerBrowser(context, itemData.urlString)
                    } else {
                        showQuoteLevelDialog()
                    }
                }
                R.id.imv_questionnaire_status -> {
                    // The questionnaire opens only if the interceptor allows it.
                    // isFillingQuestionnaire is set here so the next onResume reloads permission
                    // and professional state.
                    val quoteSurveyInterceptor: IQuoteSurveyInterceptor? = SDKInterceptors.quoteSurveyInterceptor
                    quoteSurveyInterceptor?.onQuoteSurveyClick {
                        isFillingQuestionnaire = true
                        Navigations.startInnerBrowser(context, itemData.urlString)
                    }
                }
                R.id.image_stock_detail_shortable -> MessageDialogs.showMessage(context, R.string.common_not_shortable, R.string.common_unshortable)
                // The tradable entry opens the quote tips dialog with the current contract info.
                R.id.imv_trade_status -> PermissionIconDialogs.showQuoteTipsDialog(context, R.id.imv_trade_status, contract!!, null, contractInfo)
                R.id.image_stock_detail_option_trade_level -> Navigations.startOptionUpgradePage(context)
                else -> MessageDialogs.showMessage(context, R.string.common_unable_to_trade, R.string.common_untradeable)
            }
        }
        dropdownWindow.setData(itemList)
        // Anchored to whichever permission group onViewCreated selected.
        dropdownWindow.showAsDropDown(permissonGroup!!)
    }

    private fun showQuoteLevelDialog() {
        // The cached option detail, possibly null, is passed to the quote tips dialog.
        val optionDetail = OptionModel.getOptionDetail(contract!!.key)
        PermissionIconDialogs.showQuoteTipsDialog(context, R.id.image_stock_detail_market_status, contract!!, optionDetail, contractInfo)
    }

    /**
     * No parent pull-to-refresh view and portrait mode are reported to the provider's users.
     */
    override val parentPtrView: ViewGroup?
        get() = null

    override val isLandScapeMode: Boolean
        get() = false

    /**
     * The order-modify provider reports that both cancel and modify are available.
     */
    override fun isShowCancel(): Boolean = true

    override fun isShowModify(): Boolean = true


    class PermissionIconsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Items are drawable resource ids. Each item view is a bare ImageView built in code.
     */
    class PermissionIconsAdapter(var listener: OnClickItemListener?) : RecyclerArrayAdapter<Int, PermissionIconsViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionIconsViewHolder {
            val imageView = ImageView(parent.context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            val layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                                                         RecyclerView.LayoutParams.WRAP_CONTENT)
            // Margins are 2 dp on each side and 4 dp on top.
            layoutParams.setMargins(DensityUtil.dp2px(2f), DensityUtil.dp2px(4f),
                                    DensityUtil.dp2px(2f), 0)
            imageView.layoutParams = layoutParams
            return PermissionIconsViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: PermissionIconsViewHolder, position: Int) {
            // Only positive resource ids are set on the image and get the click listener.
            if (get(position) != null && get(position) > 0) {
                (holder.itemView as ImageView).setImageResource(get(position))
                holder.itemView.setOnClickListener {
                    listener?.onClick()
                }
            }
        }

        interface OnClickItemListener {
            fun onClick()
        }
    }

    /**
     * NULL means no pending action. QUICK and QUICK_CUSTOM are quick buys at a derived or given
     * price, and QUICK_BUY and QUICK_SELL limit at bid and ask.
     */
    enum class OptStatusActType {
        NULL,
        BUY,
        SELL,
        QUICK,
        QUICK_BUY,
        QUICK_SELL,
        QUICK_CUSTOM;


        /**
         * NaN until an order-book tap stores a price. Because it lives on the constant, it is
         * shared state for all users of that constant.
         */
        var price: Double = Double.NaN

        /**
         * 买卖方向，无方向时为空
         */
        val orderOrientation: OrderOrientation?
            get() = when (this) {
                // QUICK, QUICK_CUSTOM and NULL have no orientation, so quickPlaceOrder passes null
                // to the interceptor and permission check for them.
                BUY, QUICK_BUY -> OrderOrientation.BUY
                SELL, QUICK_SELL -> OrderOrientation.SELL
                else -> null
            }
    }

    private fun loadCommonBanner() {
        // The result is delivered only while the UI is resumed. A null list shows an empty banner.
        StreamPopupMaterialModel.loadMaterialsByGroup(StreamPopupGroup.OptionDetailAds)
            .scheduleUIResumed(this)
            .whenComplete { materials: List<StreamPopupMaterial?>?, e: Throwable? ->
                if (materials != null) {
                    val materialList = ArrayList<StreamPopupMaterial>()
                    for (streamPopupMaterial in materials) {
                        if (streamPopupMaterial?.materialInfo == null) {
                            continue
                        }
                        val symbols = streamPopupMaterial.materialInfo.symbols
                        // symbolsType is dereferenced with !!, so a material with info but no type
                        // throws.
                        val symbolsType = streamPopupMaterial.materialInfo.symbolsType!!
                        //0:全部股票 1:指定某个股票
                        if (symbolsType.toInt() != 0 || !CollectionUtil.isEmpty(symbols)) {
                            if (symbols == null) {
                                continue
                            }
                            if (TextUtils.isEmpty(contract!!.symbol)) {
                                continue
                            }
                            if (!symbols.contains(contract!!.symbol)) { // 判断活动是否在当前标的展示
                                continue
                            }
                        }
                        materialList.add(streamPopupMaterial)
                    }
                    commonBanner.showMaterials(materialList)
                } else {
                    val materialList = ArrayList<StreamPopupMaterial>()
                    commonBanner.showMaterials(materialList)
                }
            }

    }

    /**
     * Every method has an empty default, so hosts override only what they need.
     */
    interface OptionDetailFragmentCallback {
        fun onUpdateToolbarSubtitle(contract: IBContract?, useAnimation: Boolean, isShowPriceOnToolbar: Boolean) {}
        fun onUpdateTitle(contract: IBContract?) {}
        fun onOptionDetailUpdate(statusAndTime: String, priceInfo: String) {}
        fun onLoadingData() {}
        fun onLoadDataComplete() {}
    }


}
