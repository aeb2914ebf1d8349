/*
 * Runs the portrait detail screen for one contract. The screen has a price header, a pager of tab
 * pages chosen from the contract and its loaded StockDetail, a foldable community section, a
 * bottom action menu, and entry points for trade, share, alerts and watchlist. Most data arrives
 * as broadcast events registered in onCreateEventHandler; the detail events all lead to
 * onLoadStockDetailComplete, which reads QuoteModel's cached detail, builds the tabs on the first
 * load and redraws the header, fundamentals and ask/bid rows on every load. A symbol switch is
 * always setContract followed by loadDataOnSwitchContract. Two nested-scroll providers split
 * vertical drags between the root sticky layout, the current tab's scroll view and the community
 * container.
 */
package com.quaroza.stockdetail.ui.fragment

import com.quaroza.kernel.data.ShareEvent
import androidx.core.view.updateLayoutParams
import base.stock.tools.createDefaultInstance
import base.stock.tools.findAndSetViewTreeViewModelStoreOwner
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.orDefault
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.material.data.isSuccess
import com.quaroza.stock.utils.getDp
import com.quaroza.stock.utils.horizontalMoveOptimized
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import android.animation.Animator
import android.app.Dialog
import android.content.BroadcastReceiver
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import base.stock.data.contract.FutureContract
import base.stock.widget.FakeActionBar
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.SymbolMedia
import com.quaroza.kernel.data.ipo.OpenIpo
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.utils.PageImpressionPropes
import com.quaroza.option.ui.StockDetailOptionFragment
import com.quaroza.option.ui.widget.OptionTabMoreItemView
import com.quaroza.quote.data.QuoteLogParam
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.adapter.PagesChildFragmentAdapter
import com.quaroza.stock.ui.dialogs.WaitDialog
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.GuideView
import com.quaroza.stock.ui.widget.QuotePermissionTipsView
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import com.quaroza.stockdetail.ui.widget.DetailIpoTimeHolder
import com.quaroza.stockdetail.ui.widget.NestScrollController
import com.quaroza.stockdetail.ui.widget.PtrAnimationHelper
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockDetailStickyNavLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbStockPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.ui.widget.viewModel.WideScreenStockListViewModel
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.coroutines.Job
import android.content.Context
import android.content.Intent
import base.stock.tools.ClearableUnsafeLazyImpl
import base.stock.tools.component.AndroidUtil
import base.stock.tools.component.IntentUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.services.Pop
import com.quaroza.stock.ui.quote.AskBidBar
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.StockDetailPortraitWrapperActivity
import com.quaroza.stockdetail.ui.widget.OutsideRthView
import com.quaroza.stockdetail.ui.widget.RelatedContractsView
import com.quaroza.stockdetail.ui.widget.StockDetailPortraitBasicPriceHeader
import com.quaroza.stockdetail.ui.widget.StockFundamentalView
import com.quaroza.stockdetail.ui.widget.StockRelateForexBriefsView
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.data.JsonUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.data.GuideTarget
import com.quaroza.stock.model.StockDetailFracShareGuideViewModel
import com.quaroza.stock.ui.widget.OnInnerClickListener
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar.TabType
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import base.stock.app.BaseFragment
import base.stock.app.BasicActivity
import base.stock.data.Gpt
import base.stock.tools.LanguageUtil
import base.stock.tools.gone
import base.stock.tools.launchOnUIResumed
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.utils.dp
import com.quaroza.stock.ui.search.SearchStockActivity
import com.quaroza.stockdetail.ui.activity.StockDetailFoldScreenActivity
import `in`.srain.cube.views.ptr.PtrHandler
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import base.stock.tools.invisible
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.utils.UIUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.res.Configuration
import androidx.fragment.app.Fragment
import base.stock.tools.visibleOrInvisible
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import android.text.TextUtils
import base.stock.data.config.ColorConfigs
import base.stock.tools.TimeUtil
import com.quaroza.kernel.KernelPrefs
import com.quaroza.kernel.utils.AppBehaviorPropes
import com.quaroza.quote.model.FutureQuoteModel
import com.quaroza.quote.model.QuoteLogModel
import com.quaroza.stock.interfaces.StockDetailOptionFragmentDisable
import com.quaroza.stock.navigation.IAStockNavigations
import com.quaroza.stockdetail.utils.StockDetailUIUtil
import android.view.MotionEvent
import base.stock.data.contract.Contract
import base.stock.tools.StringUtil
import com.quaroza.auth.model.StockAliasModel
import com.quaroza.kernel.data.SocialPlatform
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.material.util.ShareMaterialUtil
import com.quaroza.quote.QuotePrefs
import com.quaroza.stock.navigation.ITradeNavigations
import com.quaroza.stock.utils.StockLogoHelper
import com.quaroza.stockdetail.ui.activity.StockPageSettingActivity
import java.util.HashMap
import android.app.Activity
import android.graphics.Color
import android.os.AsyncTask
import base.stock.tools.L
import base.stock.tools.view.Toasts
import com.quaroza.StockDetailNavigations
import com.quaroza.kernel.data.trade.OrderSide
import java.io.File
import base.stock.data.SegType
import com.google.android.material.bottomsheet.SimpleBottomDialog
import com.quaroza.kernel.data.account.AccountAbilities
import com.quaroza.kernel.data.account.IStatus
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.quote.model.AlertModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.quote.model.subStockDetail
import com.quaroza.stock.interfaces.UiCallbackWithData
import com.quaroza.stock.navigation.IOrderNavigations
import com.quaroza.stock.navigation.IQuoteNavigations
import com.quaroza.stockdetail.StockDetailUIPrefs
import base.stock.tools.component.extractMsg
import base.stock.tools.component.isSuccessWithoutError
import base.stock.tools.data.CollectionUtil
import base.stock.tools.formatPrice
import com.quaroza.kernel.data.quote.MarketIPOAskBid
import com.quaroza.kernel.data.quote.StockFundamentalData
import com.quaroza.kernel.retrofit.scheduleUIResumed
import com.quaroza.quote.data.USETFDepthData
import com.quaroza.quote.model.MonitorModel
import com.quaroza.stock.ui.dialogs.NonBlockBottomSheetDialog
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.ETFStockFundamentalPresenter
import base.stock.tools.GsonHelper
import com.quaroza.kernel.ui.MessageBottomSheet
import com.quaroza.quote.data.AlertQuote
import base.stock.data.contract.SecType
import com.quaroza.kernel.utils.ImpressionExposure
import com.quaroza.material.data.StreamPopupGroup
import org.json.JSONObject
import base.stock.tools.media.ImageLoaderUtil
import base.stock.widget.dialog.BaseCommonDialog
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.quote.StockMarket
import com.quaroza.material.model.StreamPopupMaterialModel
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.FutureDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.CryptoDetailPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.StockDetailPortraitBasicHeaderPresenter
import base.stock.tools.isNull
import com.quaroza.kernel.data.trade.OrderOrientation
import com.quaroza.kernel.data.user.PushSetting
import com.quaroza.stockdetail.ui.widget.floatwindow.FloatWindowManager
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.StockDetailGreyTradingFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.StockDetailGreyTradingPortraitBasicHeaderPresenter
import base.stock.consts.AppBehaviorCons
import base.stock.tiger.trade.utils.launch
import com.quaroza.common.SDKInterceptors
import com.quaroza.kernel.data.PriceType
import com.quaroza.kernel.data.trade.OrderType
import com.quaroza.kernel.data.trade.TradeContractInfo
import com.quaroza.stock.navigation.IAuthNavigations
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.navigation.IPNLNavigations
import com.quaroza.stock.navigation.IStockRINavigations
import base.stock.data.Region
import com.quaroza.kernel.data.StreamPopupMaterial
import com.quaroza.material.data.StreamDataUtils
import com.quaroza.stock.interfaces.SimpleUiCallback
import com.quaroza.stock.ui.guide.PopupComponent2
import com.quaroza.stock.ui.widget.guide.OnDismissListener
import com.quaroza.stock.ui.widget.guide.OnTradeClickListener
import com.quaroza.stock.ui.widget.guide.TradeGuideFragment
import com.quaroza.stockdetail.ui.PrePostMarketInterface
import com.quaroza.stockdetail.ui.popup.OutsideRthDialogs
import com.quaroza.stockdetail.ui.widget.FracShareGuideWidget
import com.quaroza.stockdetail.ui.widget.OnCloseListener
import uk.co.deanwild.guideview.Component
import uk.co.deanwild.materialshowcaseview.GuideUtil
import android.animation.AnimatorListenerAdapter
import base.stock.tools.drawable.layerDrawable
import com.quaroza.stockdetail.utils.isProVersion
import kotlinx.coroutines.delay

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
    AskBidPriceAmountView.OnClickAskOrBidListener {
    // Each view lookup is a clearable lazy that is reset when the fragment's view is destroyed.
    private val basicPriceHeader: StockDetailPortraitBasicPriceHeader by run {
        // Property initializers run while the fragment is being constructed, before onAttach, so
        // activity and context are normally still null here and the current activity from
        // AndroidUtil supplies the context instead.
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<StockDetailPortraitBasicPriceHeader>(
            { requireView().findViewById(R.id.layout_stock_detail_price_basic) },
            { createDefaultInstance(hostContext) }
        )
        // Clearing the lazy when the view is destroyed makes the next read after a view is
        // recreated look the id up again in the new hierarchy, instead of returning a view from
        // the old one.
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Fundamentals block; fundamentalPresenter feeds it, and it is one of the bond screenshot
     * views in makeScreenShot.
     */
    private val fundamentalView: StockFundamentalView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<StockFundamentalView>(
            { requireView().findViewById(R.id.widget_stock_detail_fundamental) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Ask/bid price rows; onLoadStockDetailComplete shows them only when isAskBidVisible holds and
     * registers this fragment as their click listener.
     */
    private val askBidPriceAmount: AskBidPriceAmountView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<AskBidPriceAmountView>(
            { requireView().findViewById(R.id.layout_stock_detail_market_price) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Bar drawn from ask and bid sizes; hidden for bonds and whenever either size is zero.
     */
    private val askBidBar: AskBidBar by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<AskBidBar>(
            { requireView().findViewById(R.id.ask_bid_bar) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Strip for the pre/post-market session; onClickOutsideRth receives it with isOvernight false.
     */
    private val outsideRthView: OutsideRthView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<OutsideRthView>(
            { requireView().findViewById(R.id.layout_stock_detail_pre_post_market) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Same view type as outsideRthView but bound to the overnight layout; onClickOutsideRth tells
     * the two apart only by its isOvernight flag.
     */
    private val overnightView: OutsideRthView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<OutsideRthView>(
            { requireView().findViewById(R.id.layout_stock_detail_overnight_market) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Related-contracts row; updateViewsOnResume binds it only for pro-version contracts that are
     * not futures, bond yields or forex.
     */
    private val relatedContract: RelatedContractsView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<RelatedContractsView>(
            { requireView().findViewById(R.id.layout_related_contract) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Container of the ad banner that loadStockADBanner reveals and whose close button hides
     * again.
     */
    private val layoutAdBanner: View by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<View>(
            { requireView().findViewById(R.id.layout_ad_banner) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    private val ivAdBanner: ImageView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<ImageView>(
            { requireView().findViewById(R.id.iv_deposit_guide) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    private val ivAdBannerClose: View by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<View>(
            { requireView().findViewById(R.id.btn_close_deposit_guide) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Shows the first related forex brief of the loaded detail, if the detail has any.
     */
    private val stockRelateForexBriefsView: StockRelateForexBriefsView by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<StockRelateForexBriefsView>(
            { requireView().findViewById(R.id.layout_related_forex) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }


    /**************************************** UI ****************************************/
    private lateinit var actionBar: FakeActionBar

    /**
     * Pull-to-refresh frame; contentView returns it and ptrController wraps it in initViews.
     */
    private lateinit var ptrFrameLayout: PtrFrameLayout

    /**
     * Its bottom edge is the root scroll offset at which topTabBar becomes sticky;
     * isTopBarStickyNow, getFirstScrollLimitMin/Max and scrollToSecondTop all measure against it.
     */
    private lateinit var topDividerLine: View

    /**
     * Adapter of the main tab pager; every initViewPages call replaces it with a new one.
     */
    private lateinit var pagesAdapter: PagesChildFragmentAdapter

    /**
     * Assigned inside the coroutine launched by initCommunityFragment, so it stays unset until
     * that coroutine has run.
     */
    private lateinit var pagesAdapterCommunity: PagesChildFragmentAdapter

    private lateinit var viewPagerCommunity: ViewPager

    /**
     * Tab strip of the community pager; its currentSelectPosition indexes communityFragments
     * throughout the fragment.
     */
    lateinit var topTabBarCommunity: PagerSlidingTabStrip

    lateinit var viewPager: ViewPager

    /**
     * Nested-scroll container holding the community pager; it folds and expands and takes part in
     * the vertical scroll handoff.
     */
    protected lateinit var fragmentContainerCommunity: StockDetailNestScrollLinearLayout

    /**
     * initViews keeps the previous instance across view recreation only when language and
     * pro-version flag still match; loadDataOnSwitchContract always replaces it.
     */
    private lateinit var quoteFragment: StockDetailQuoteFragment

    /**
     * Set only when the OPTION tab is built with option permission; the refresh button and the
     * option more-menu reach the option page through it.
     */
    private var stockDetailOptionFragment: StockDetailOptionFragment? = null

    /**
     * More-menu view for the option tab, created together with the option page.
     */
    private var optionMoreTabContainer: OptionTabMoreItemView? = null

    /**
     * Whole header area; hidden on the OPTION tab and used as the single header view in non-bond
     * screenshots.
     */
    private val headerLayout: View by run {
        val hostContext: Context = activity ?: AndroidUtil.getCurrentActivity() ?: context
        val lazyView = ClearableUnsafeLazyImpl<View>(
            { requireView().findViewById(R.id.layout_header_content) },
            { createDefaultInstance(hostContext) }
        )
        addOnDestroyViewListener { lazyView.clear() }
        lazyView
    }

    /**
     * Root sticky layout; its scrollY against topDividerLine.bottom decides whether the top tab
     * bar is pinned.
     */
    private lateinit var rootScrollContainerView: StockDetailStickyNavLayout

    /**
     * updateViewsOnResume sets it and onLoadStockDetailComplete clears it after calling
     * loadContractInfo, so contract info is requested once per resume load.
     */
    var refreshContractInfoOnResume = true

    /**
     * Latest detail of contract, read from QuoteModel. setContract nulls it when the symbol
     * changes, and most click handlers stop while it is null.
     */
    internal var stockDetail: StockDetail? = null

    /**
     * Loaded by loadSymbolMedia; the enterprise button is shown only while it is non-null.
     */
    private var symbolMedia: SymbolMedia? = null

    /**
     * GPT entry icon, looked up only in the resumed block of initViews.
     */
    private lateinit var gpt: ImageView

    /**
     * Progress indicator shown over the content refresh button while a refresh is running.
     */
    private lateinit var refreshProgressBar: View

    /**
     * 展示假日Loading动画的工具
     */
    private var holidayAnimationDrawableManager: PtrAnimationHelper? = null

    /**
     * Footer drawn under share screenshots; onClickShare binds its texts and link before the shot.
     */
    private lateinit var shareGenerateBottomView: ShareGenerateBottomView

    /**
     * Content refresh button; the expand and fold callbacks and the root scroll provider show and
     * hide it.
     */
    private lateinit var contentRefreshBtn: ImageButton

    /**
     * Permission tip strip; when visible, its measured height is subtracted from the pager height.
     */
    private var quotePermissionTips: QuotePermissionTipsView? = null

    private lateinit var fullHeightScrollView: View

    private lateinit var communityActionAndBanner: StockDetailCommunityActionAndBanner

    private lateinit var viewGuide: GuideView

    /**
     * Stub holding the fractional-share guide widget; it is made visible only when a guide
     * material is found.
     */
    private var fracShareGuideViewStub: ViewStub? = null

    /**
     * Makes showFracShareGuide request its material at most once per view creation; initViews
     * resets it.
     */
    private var hasFracShareGuideLoad = false

    var fracShareFragment: FracShareGuideFragment? = null

    /**
     * Set once the fractional-share guide material was found; attachMaterialTip then does nothing,
     * which keeps that guide and the material tip apart.
     */
    private var hasShowFracShareGuide: Boolean = false

    private var hasRestoredTabBar = false

    /**
     * Set by the STOCK_DETAIL_OPTION_CHAIN_EMPTY event; it keeps the bottom bar visible on the
     * OPTION tab.
     */
    private var optionChainIsEmpty = false

    /**
     * 显示盘前盘后信息的Dialog
     */
    private var outsideDialog: Dialog? = null

    private lateinit var ipoTimeHolder: DetailIpoTimeHolder

    /**
     * Filled from the OPEN_IPO event; subscribe reads its subscription state and navigation
     * arguments.
     */
    private var openIpo: OpenIpo? = null

    /**
     * showNoticeDialog updates this dialog's content while it is showing instead of opening a
     * second one.
     */
    private var noticeDialog: WaitDialog? = null

    /**
     * 上次点击展开的是否为夜盘
     */
    private var isClickOvernight: Boolean? = null

    /**
     * Whether the action-bar subtitle shows the price rather than status and time;
     * setToolbarSubtitle picks both the text and the animation direction from it.
     */
    private var isShowPriceOnToolbar: Boolean = false

    private var runnable: Runnable? = null

    /**
     * Last known fold-display state. updateFoldDisplay compares against it, and isOpenWithActivity
     * uses it to send most tabs to a separate activity.
     */
    private var isFoldDisplay: Boolean = false

    /**
     * From the from_ah argument; when true, tapping an outside-hours strip of a contract that gets
     * no session dialog goes back instead of opening the paired stock.
     */
    private var isFromAH: Boolean = false

    /**
     * Time of the last accepted outside-hours tap, compared with debounceTime.
     */
    private var lastClickTime: Long = 0

    /**
     * Taken once from FloatWindowManager in onCreateView; non-null means the page was opened from
     * a float window.
     */
    private var floatWindowId: Int? = null

    /**
     * 记录swipe加载的fragment
     */
    var currentFragment: BaseStockDetailFragment? = null

    /**
     * Requested tab, from the tab_id argument or the latest selection. initViewPages selects and
     * clears values other than QUOTE and community tabs, and clearTabTypeToAnchor sets it back to
     * QUOTE.
     */
    private var tabTypeToAnchor: StockInfoTabBar.TabType? = null

    /**
     * False until the first detail for the current contract arrives; onLoadStockDetailComplete
     * then runs the first-load setup once. setContract and loadDataOnSwitchContract reset it.
     */
    private var stockDetailLoadedFirstTime = false

    /**
     * Mirrors the community container state; the expand and fold callbacks set it and
     * showPriceOnToolbar reads it.
     */
    var isCommunityFragmentsExpand:Boolean = false

    /**
     * Coroutine of the folded-state order-share tip; cancelOrderShareTip cancels it, for example
     * when the OPTION tab is selected.
     */
    private var orderShareTipInFoldStateJob: Job? = null

    /**
     * Shake animation started by that coroutine, cancelled together with it.
     */
    private var orderShareTipShakeAnimator: Animator? = null

    /**
     * Kept so that a repeated first-load setup removes the previous scroll listener before adding
     * a new one, leaving at most one.
     */
    private var rootScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    /**
     * 海星提示只处理一次
     */
    private var haveAttachMaterialTip = false

    /**
     * Referred future contract from LOAD_MAIN_RELATIVE_CONTRACT; it is also stored on the detail
     * for main futures.
     */
    private var referFutureContract: FutureContract?=null

    /**
     * Pull-to-refresh controller over ptrFrameLayout; it decides when a pull may start, shows the
     * next market status and ends refreshes.
     */
    lateinit var ptrController: NestScrollController


    /**
     * Last screenLayout seen by onConfigurationChanged; it starts at 0, so the first change
     * compared against it differs.
     */
    private var screenConfig = 0

    /**
     * Current contract. It falls back to IBContract.DEFAULT_CONTRACT instead of ever being null,
     * and onDetach resets it to that value.
     */
    var contract = IBContract.DEFAULT_CONTRACT

    /**
     * Contract last subscribed by subStockDetail, so a later call or unsubStockDetail can
     * unsubscribe it after the symbol has changed.
     */
    private var preSymbolSubed: com.quaroza.kernel.data.IBContract? = null

    /**
     * Set once the tab content is at its bottom and scrolling passes on; the root provider clears
     * it at the start of each scroll decision, and the community provider's scrollBy checks it.
     */
    private var viewPagerScrollBottomLocked: Boolean = false

    /**
     * ACCOUNT_STATUS_CHANGED reloads the page only when the trade account name differs from this
     * value.
     */
    private var curAccountName: CharSequence? = KernelService.getTradeService().accountName

    /**
     * Trade-side contract info. CONTRACT_INFO events replace it, and setContract resets it to an
     * empty instance when the symbol changes.
     */
    var contractInfo = ContractInfo()

    /**
     * Main tab bar; its currentTab drives many visibility and scroll rules in the fragment.
     */
    private lateinit var topTabBar: StockInfoTabBar

    /**
     * Tab types of the community pager, kept index-aligned with communityFragments by
     * getCommunityFragmentsTab.
     */
    var communityTabs: List<StockInfoTabBar.TabType> = listOf()

    /**
     * Pages of the community pager, looked up by the tab strip's current position everywhere they
     * are used.
     */
    private var communityFragments = mutableListOf<BaseStockDetailFragment>()

    /**
     * Community tabs waiting for a red dot; onTabCreatedListener draws them and
     * notifyCommunityContentRead removes them.
     */
    val communityRedDotTabs = mutableListOf<StockInfoTabBar.TabType>()

    /**
     * Bottom action menu; this fragment is its listener and feeds it contract, contract info and
     * trade-button state.
     */
    private lateinit var bottomActionBar: StockDetailBottomMenu

    /**
     * symbol argument, passed to new quote fragments and to the community banner.
     */
    private var prevSymbol: String? = null

    private var tradingSparksRedDot = false

    /**
     * Created by the first detail load as a futures, grey-market or stock presenter and then
     * reused; initPriceHeader nulls it so the next load creates one that fits the new detail.
     */
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null


    /**
     * Created the same way as fundamentalPresenter: crypto, grey-market or stock header presenter,
     * reset by initPriceHeader.
     */
    private var basicHeaderPresenter: AbStockPortraitBasicHeaderPresenter<StockDetail>? = null

    /**
     * Shared wide-screen stock-list model; see initWideScreenViewModel.
     */
    private var wideScreenViewModel: WideScreenStockListViewModel? = null

    /**
     * True when setContract saw a new full symbol, and also after an account change.
     * ensureNewInstance resets the refresh header while it is set, and loadData clears it.
     */
    private var needRefresh = true


    /**
     * Times tab impressions on the IPO path only.
     */
    private val pageImpressionHelper = PageImpressionPropes.Helper()

    private val materialTipRunnable: Runnable by lazy {
        Runnable { }
    }

    /**
     * Quote-view log built in extractArguments; logQuoteView sends it once, after the first detail
     * render, and then nulls it.
     */
    var quoteViewLog: QuoteLogParam.Item? = null

    /**
     * Minimum gap in milliseconds between two accepted outside-hours taps.
     */
    private val debounceTime = 200L

    /**
     * stock detail receiver for social share
     */
    private val socialShareReceiver = object : BroadcastReceiver() {
        // Parses the share result from the broadcast payload. An unparseable payload is ignored,
        // and only a successful share with a known platform is reported, against the symbol of the
        // contract current at that moment.
        override fun onReceive(context: Context, intent: Intent) {
            val shareEvent = ShareEvent.fromJson(IntentUtil.extractMsg(intent)) ?: return
            if (shareEvent.isSuccess && shareEvent.platform != null) {
                KernelService.getCommunityService().actionShare(contract.symbol, shareEvent.platform!!)
            }
        }
    }

    /**
     * Symbols the user can swipe between. Only a StockDetailPortraitWrapperActivity host provides
     * them; any other host gives null. requireActivity throws when detached, so read it only while
     * attached.
     */
    private val quickSwitchList: List<IBContract>?
        get() = if (requireActivity() is StockDetailPortraitWrapperActivity) {
            StockDetailPortraitWrapperActivity.getQuickSwitchList()
        } else null

    val contentView: View
        get() {
            return ptrFrameLayout
        }

    /**
     * Before any view exists, this forces portrait orientation and leaves fullscreen, records the
     * fold state and registers the share receiver, which onDestroy unregisters.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // false only records the state, since no tab pages exist yet to rebuild.
        updateFoldDisplay(false)
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        BroadcastUtil.registerReceiver(Event.SOCIAL_SHARE_RESULT, socialShareReceiver)

    }

    /**
     * Resets the scroll and expand flags, removes the share receiver and pending handler
     * callbacks, and cancels the countdown before the base class tears down.
     */
    override fun onDestroy() {
        viewPagerScrollBottomLocked = false
        isCommunityFragmentsExpand = false
        BroadcastUtil.unregisterReceiver(socialShareReceiver)
        runnable?.let {
            handler.removeCallbacks(it)
        }
        handler.removeCallbacks(materialTipRunnable)
        ViewUtil.cancelCountDown()
        super.onDestroy()
    }

    /**
     * Returns both the pager and the tab bar to the first tab; setting only one would leave the
     * bar and the page out of step.
     */
    fun resetViewPagerPosition() {
        viewPager.currentItem = 0
        topTabBar.setCurrentTab(0)
    }

    /**
     * Order matters: extractArguments sets the contract before initViews hands it to the bottom
     * bar, community container and banner.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        extractArguments()
        resetAfterReopen()
        val rootView = inflater.inflate(R.layout.fragment_stock_detail_portrait, container, false)
        initViews(rootView)
        consumeFloatWindowId()
        // Lets attachMaterialTip run again for the new view.
        haveAttachMaterialTip = false

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWideScreenViewModel(view)


        val fragmentViewModel: StockDetailFracShareGuideViewModel by activityViewModels()
        // The rectangle comes from the activity-scoped view model, so another screen part can
        // report it. Each new value moves a showing fractional-share guide to step 1 with that
        // target; without a guide, or with its dialog not showing, the value is ignored.
        fragmentViewModel.rect.observe(viewLifecycleOwner) {
            val guideTarget =
                GuideTarget(it, ResourceUtil.getDimension(R.dimen.dp_8), object : OnInnerClickListener {
                    // A tap inside the highlighted trade button counts as tapping it.
                    override fun onClick() {
                        fragmentViewModel.doClickTrade()
                    }
                })
            fracShareFragment?.let { fragment->
                if(fragment.dialog !=null && fragment.dialog!!.isShowing){
                    FracShareGuideFragment.currentStep = 1
                    fracShareFragment?.next(guideTarget)
                }else{
                    return@observe
                }
            }?:return@observe
        }

    }

    /**
     * Shares a WideScreenStockListViewModel through the view tree so a wide-screen stock list can
     * drive this page. It is seeded with the quick-switch list (empty when the host gives none)
     * and the current contract. When it reports another full symbol, the page goes back to the
     * quote tab, folds the community section, scrolls both levels to the top and reloads for the
     * new contract.
     */
    private fun initWideScreenViewModel(view: View) {
        // The non-null assertion expects the view tree to provide a store owner; it throws
        // otherwise.
        wideScreenViewModel = ViewModelProvider(view.findAndSetViewTreeViewModelStoreOwner()!!).get(WideScreenStockListViewModel::class.java)
        wideScreenViewModel?.updateStockList(this@StockDetailPortraitFragment.quickSwitchList ?: emptyList())
        wideScreenViewModel?.updateCurrentStock(contract)
        wideScreenViewModel?.currentContract?.observe(this) {
            // A value with the current full symbol, such as the contract just seeded above, leads
            // to no reload.
            if (this.contract.fullSymbol == it?.fullSymbol) return@observe
            clearTabTypeToAnchor()
            fragmentContainerCommunity.stopFling()
            fragmentContainerCommunity.foldNow()
            getViewPagerScrollView()?.scrollTo(0, 0)
            rootScrollContainerView.scrollTo(0, 0)
            setContract(it)
            loadDataOnSwitchContract()
        }
    }

    /**
     * Clears per-page flags so a reopened or reused fragment does not keep the previous page's tab
     * bar, empty option chain or price-in-toolbar state.
     */
    private fun resetAfterReopen() {
        hasRestoredTabBar = false
        optionChainIsEmpty = false
        isShowPriceOnToolbar = false
    }

    /**
     * Reads the from_ah, tab_id, symbol and contract arguments; requireArguments throws if the
     * fragment has none. It also builds the pending quote-view log from the source page's position
     * and its extra JSON fields sid and index.
     */
    private fun extractArguments() {
        isFromAH = requireArguments().getBoolean("from_ah", false)
        tabTypeToAnchor = requireArguments().getSerializable("tab_id") as? TabType
        prevSymbol = requireArguments().getString("symbol", "")

        useDefaultContract()
        // The account name is taken again here so the ACCOUNT_STATUS_CHANGED comparison starts
        // from the account that was active when the view was created.
        curAccountName = KernelService.getTradeService().accountName
        val sourcePagePosition = activity?.let { TrackPageUtils.getSourcePagePosition(it) }
        val sourcePageExtra = activity?.let { JsonUtil.parseString(TrackPageUtils.getSourcePageExtra(it)) }
        val sid = sourcePageExtra?.optString("sid")
        quoteViewLog = QuoteLogParam.generateQuoteView(
            contract.symbol,
            sourcePagePosition,
            sid,
            sourcePageExtra?.optString("index")
        )
        // The sid rides on the contract as a tag, so addToGroup can copy it into the watchlist
        // request later.
        contract.setTag(R.id.tag_key_portolio_log_sid, sid)

    }

    /**
     * A missing or unparseable contract argument makes the page fall back to DEFAULT_CONTRACT,
     * while the parsed value, possibly null, is what the function returns.
     */
    private fun useDefaultContract(): IBContract? {
        val contract = IBContract.fromString(requireArguments().getString("contract"))
        setContract(contract ?: IBContract.DEFAULT_CONTRACT)
        return contract
    }

    /**
     * The public contract property already has a JVM setter named setContract with the same erased
     * signature, so this method needs another JVM name to compile.
     */
    @JvmName("applyContract")
    private fun setContract(contract: IBContract?) {
        // A null contract only falls back to the default and leaves needRefresh and cached state
        // as they were.
        if (contract == null) {
            this.contract = IBContract.DEFAULT_CONTRACT
        } else {
            // Per-contract state is cleared only for a new full symbol. Example: setting the same
            // full symbol again keeps stockDetail and contractInfo and sets needRefresh to false;
            // setting another symbol nulls stockDetail, resets contractInfo and red dots, pushes
            // the contract to the wide-screen model and sets needRefresh to true.
            needRefresh = this.contract.fullSymbol != contract.fullSymbol
            if (needRefresh) {
                this.contract = contract
                stockDetail = null
                stockDetailLoadedFirstTime = false
                contractInfo = ContractInfo()
                wideScreenViewModel?.updateCurrentStock(contract)
                communityRedDotTabs.clear()
            }
        }

    }


    /**
     * Runs on every resume load. It rebinds the bottom bar, redraws the title, rebuilds the
     * related-contracts row for eligible pro-version contracts, and requests a detail load only
     * when QuoteModel has nothing cached for the key; a cached detail is rendered by the
     * onLoadStockDetailComplete call at the end of loadDataOnResume.
     */
    private fun updateViewsOnResume() {
        refreshContractInfoOnResume = true
        ensureNewInstance(needRefresh)
        setTitle(true)
        bottomActionBar.updatePortfolioState()
        bottomActionBar.listener = this
        if (!contract.isFuture && !contract.isBondYield && !contract.isForex && isProVersion()) {
            relatedContract.contract = contract
            relatedContract.bindDataToView()
        }
        relatedContract.prevSymbol = arguments?.getString("symbol", "")
        if (QuoteModel.getStockDetail(contract.key) == null) {
            QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        }
    }

    /**
     * The refresh header style is reset only when the contract changed; the holiday animation
     * helper is made for the current region on a change, or the first time.
     */
    private fun ensureNewInstance(forceUpdate: Boolean) {
        updateBottomCarouselVisible()
        if (forceUpdate) {
            ptrController.useTigerHeaderFooter()
        }
        if (forceUpdate || holidayAnimationDrawableManager == null) {
            holidayAnimationDrawableManager = PtrAnimationHelper(contract.region)
        }
    }

    /**
     * Finds and wires every view once per view creation: action bar actions, pull-to-refresh, both
     * nested-scroll providers, horizontal symbol swiping, tab selection, community expand and
     * fold, and a delayed community anchor. Setup that needs the resumed state is queued with
     * launchOnUIResumed.
     */
    private fun initViews(rootView: View) {
        // Reuses the previous quote fragment only if its language still matches the current UI
        // language and its pro-version flag matches the contract; otherwise a new one is made, so
        // either change rebuilds the quote tab.
        quoteFragment = ((if (::quoteFragment.isInitialized) quoteFragment else null)?.takeIf {
            it.language == ResourceUtil.getString(R.string.common_language_settings)
        }?.takeIf {
            it.isProVersion == isProVersion()
        } ?: StockDetailQuoteFragment.newInstance(prevSymbol))
        quotePermissionTips = rootView.findViewById(R.id.quote_permission_tips)
        // The cast throws unless the host is a BaseStockActivity.
        quotePermissionTips?.refresh(activity as BaseStockActivity)
        topDividerLine = rootView.findViewById(R.id.divider_line_top)
        topTabBar = rootView.findViewById(R.id.top_tab_bar)
        fullHeightScrollView = rootView.findViewById(R.id.full_height_scrollview)
        if (!isProVersion()) {
            fullHeightScrollView.elevation = 8F
        }
        viewPager = rootView.findViewById(R.id.frame_tab_container)
        viewPagerCommunity = rootView.findViewById(R.id.frame_tab_container_community)
        actionBar = rootView.findViewById(R.id.action_bar_stock_detail)
        actionBar.setBackEnabled(true)
        actionBar.hideIcon2Right()
        shareGenerateBottomView = rootView.findViewById(R.id.layout_share_generate)
        bottomActionBar = rootView.findViewById(R.id.layout_stock_detail_action)
        ptrFrameLayout = rootView.findViewById(R.id.fragment_ptr_stock_portrait)
        rootScrollContainerView = rootView.findViewById(R.id.root_scroll_container)
        fragmentContainerCommunity = rootView.findViewById(R.id.fragment_container_community)
        fragmentContainerCommunity.contract = contract
        ipoTimeHolder = DetailIpoTimeHolder(rootView.findViewById(R.id.layout_detail_ipo_timeline))
        // Hidden until initPriceHeader shows it; with isIpo false it stays hidden.
        ipoTimeHolder!!.itemView.gone()
        bottomActionBar.contract = contract
        bottomActionBar.listener = this
        bottomActionBar.currentTab = tabTypeToAnchor

        topTabBarCommunity = rootView.findViewById(R.id.frame_tab_container_community_tabbar)
        // Only the first community tab anchors the customize guide.
        topTabBarCommunity.onTabCreatedListener = { position, child ->
            if (position == 0) {
                showGuide(child)
            }
        }
        contentRefreshBtn = rootView.findViewById(R.id.btn_refresh_content)
        refreshProgressBar = rootView.findViewById(R.id.progress_refresh)
        viewGuide = rootView.findViewById(R.id.viw_guide)
        //奇数-碎股合股入口
        fracShareGuideViewStub = rootView.findViewById(R.id.view_stub_odd_frac_share)
        // The guide id depends on whether the UI language is non-Chinese. The callback reports a
        // separate fixed id.
        // Dismissing the guide turns it off for good.
        viewGuide.init(ResourceUtil.getString(R.string.common_customize_your_symbol_page), if (LanguageUtil.isNonChinese()) 614043908L else 614040518L,
            StockNewFuncGuideDismiss)
        actionBar.run {
            titleView.textSize = 14f
            titleView.includeFontPadding = true
            titleView.setPadding(0, DensityUtil.dp2px(context, 2f), 0, 0)
            // The search icon stays unless the StockPageSearchBtnHide feature flag is on; the
            // share icon is hidden here and for crypto.
            if (FeaturesConfigModel.isFalse("StockPageSearchBtnHide")) {
                setIconRight(ResourceUtil.getDrawableResId(this@StockDetailPortraitFragment.context, R.attr.abSearchIcon))
            }
            setBarBackgroundColor(ResourceUtil.getColorFromTheme(
                this@StockDetailPortraitFragment.context,
                R.attr.colorMainBackground
            ))
            (activity as? BasicActivity)?.setActionBarBackgroundColor(ResourceUtil.getColorFromTheme(
                this@StockDetailPortraitFragment.context,
                R.attr.colorMainBackground
            ))
            if (contract.isDigiccy()) {
                hideIcon2Right()
            }
            iconRight.minimumWidth = 0
            iconRight2.minimumWidth = 0
            // Half of 18 dp goes on the inner sides of the two right icons and 15 dp on their
            // outer sides; at 3x density that is 27 px inside and 45 px outside.
            DensityUtil.dp2px(context, 18f).let {
                iconRight.setPadding(it / 2, 0, DensityUtil.dp2px(15f), 0)
                iconRight2.setPadding(DensityUtil.dp2px(context, 15f), 0, it / 2, 0)
            }
            setTitleLayoutLeft()
            ViewUtil.setMarginTopPixel(titleLayout, DensityUtil.dp2px(context, 1f))
            // Left and right margins keep the title clear of the back icon and of the two right
            // icons.
            ViewUtil.setMarginLeftPixel(titleLayout, DensityUtil.dp2px(context, 37f))
            ViewUtil.setMarginRightPixel(titleLayout, DensityUtil.dp2px(context, 82f))
            setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {
                override fun onClickIconLeft() {
                    activity!!.onBackPressed()
                    ContractTrackUtils.onActionClick("标的详情页","返回",contract)
                }

                override fun onClickIconRight() {
                    Navigations.startActivity(
                        requireActivity(),
                        Intent(requireActivity(), SearchStockActivity::class.java)
                    )
                    ContractTrackUtils.onActionClick("标的详情页","标的详情页搜索",contract)
                }

                override fun onClickIconRight2() {
                    onClickShare()
                }
            })
        }
        // The base class's progressBar now points at the action bar's own progress layout.
        progressBar = actionBar.layoutProgressBar
        ptrController = NestScrollController(null, ptrFrameLayout).apply {
                setPtrHandler(object:PtrHandler{
                    // A pull may start only with the root layout at its very top and with a tab
                    // other than OPTION selected.
                    override fun checkCanDoRefresh(
                        frame: PtrFrameLayout,
                        content: View,
                        header: View
                    ): Boolean {
                        return rootScrollContainerView.scrollY == 0 &&
                                topTabBar.currentTab != StockInfoTabBar.TabType.OPTION
                    }

                    override fun onRefreshBegin(frame: PtrFrameLayout) {
                        refreshWholePage()
                    }
                })
        }
        ptrFrameLayout.horizontalMoveOptimized()
        initCommunityFragment()
        // Keeps the bottom of the community pager above the bottom action bar.
        viewPagerCommunity.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = ResourceUtil.getDimension(bottomActionBar.context, R.dimen.bottom_bar_height).toInt()
        }
        // Runs once the fragment is resumed, and does nothing when the community tab bar already
        // has a tab-selected listener.
        launchOnUIResumed {
            if (topTabBarCommunity.onTabSelectedListener != null) {
                return@launchOnUIResumed
            }
            // The shake hint is marked fired at once, before the delayed shake plays a second
            // later, so a quick second pass does not queue it again.
            if (!GuideHelper.hasFired(
                    context,
                    GuideHelper.GuideEvent.COMMUNITY_SHAKE
                )
            ) {
                handler.postDelayed({ fragmentContainerCommunity.shake() }, 1000)
                GuideHelper.setFired(
                    context,
                    GuideHelper.GuideEvent.COMMUNITY_SHAKE
                )
            }
            // Each tap refreshes that community page once and logs a behavior event chosen by
            // comparing the tab text with the localized tab names; text that matches none logs
            // only the click.
            topTabBarCommunity.setOnTabClickListener { position ->
                communityFragments[position]?.refreshOnce()

                ContractTrackUtils.onActionClick("标的详情页","社区底栏点击",contract)

                when(communityTabs[position].text){
                    ResourceUtil.getString(R.string.common_news_1)->{
                        TrackUtils.onAppBehavior("标的详情页","资讯Tab")
                    }
                    ResourceUtil.getString(R.string.common_new_posts)->{
                        TrackUtils.onAppBehavior("标的详情页","新帖Tab")
                    }
                    ResourceUtil.getString(R.string.common_filings)->{
                        TrackUtils.onAppBehavior("标的详情页","公告Tab")
                    }
                }
            }

            // One-shot layout listener: if the container was laid out below its parent's top,
            // setting y to 0 moves it up by that amount through its translation, and the listener
            // then removes itself.
            fragmentContainerCommunity.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (fragmentContainerCommunity.top > 0) {
                        fragmentContainerCommunity.y = 0F
                    }
                    fragmentContainerCommunity.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            })

            gpt = rootView.findViewById(R.id.gpt)
            onLoadStockGpt()
            // Taps go to the GPT service with the contract symbol and the symbol-page constant,
            // then get logged with the contract type and name.
            gpt.setOnClickListener {
                KernelService.getGptService().addGptClick(context, "", "", contract.symbol, Gpt.SymbolPage.pageCh)
                TrackUtils.onActionClick(
                    "标的详情页",
                    "TigerGPT标的页入口点击",
                    mapOf("symbol_type" to contract.secTypeString, "symbol_name" to contract.symbol)
                )
            }
        }

        contentRefreshBtn.setOnClickListener {
            // When anchored on OPTION, the option page reloads behind the progress bar. Otherwise
            // the selected community fragment is refreshed; getOrNull ignores a position with no
            // fragment.
            if (StockInfoTabBar.TabType.OPTION == tabTypeToAnchor){
                stockDetailOptionFragment?.let {
                    refreshProgressBar.visible()
                    it.onRefresh()
                }
            }else{
                topTabBarCommunity.currentSelectPosition.let {
                    communityFragments.getOrNull(it)?.refreshOnce()
                }
            }
            ContractTrackUtils.onActionClick("标的详情页","刷新按钮",contract)
        }
        // The container works with negative scrollY values (see getCommunityInitScrollY and the
        // -50 dp test below), so this sets its upper limit to 0.
        fragmentContainerCommunity.limitYMinMax[1] = 0
        fragmentContainerCommunity.stickScrollProvider = object :
            StockDetailNestScrollLinearLayout.StickScrollProvider {
            // Decides whether the community container takes a nested scroll step. When it takes
            // one, it also pins the root layout's lower limit to the sticky offset from
            // getFirstScrollLimitMin.
            override fun isConsumeScroll(
                target: View,
                dy: Int,
                scrollY: Int,
                limitYMinMax: IntArray,
                type: Int
            ): Boolean {
                // A touch drag first stops any leftover fling of the tab page's NestedScrollView,
                // so the two do not move at once.
                if (type == ViewCompat.TYPE_TOUCH && getViewPagerScrollView() is NestedScrollView) {
                    (getViewPagerScrollView() as NestedScrollView).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
                }
                // Upward steps are taken only while the container is more than 50 dp below zero;
                // at 3x density that is a scrollY under -150 px.
                if (dy > 0) {
                    if (fragmentContainerCommunity.scrollY < -DensityUtil.dp2px(50f)) {
                        rootScrollContainerView.limitYMinMax[0] = getFirstScrollLimitMin()
                        return true
                    }
                } else {
                    // Downward steps are taken once the target is at its top, except for a fling
                    // while the tab content can still scroll down (or has no scroll view), which
                    // is left to the content.
                    if (!target.canScrollVertically(-1)) {
                        if (type != ViewCompat.TYPE_TOUCH
                            && getViewPagerScrollView()?.canScrollVertically(1) != false
                        ) {
                            return false
                        }
                        rootScrollContainerView.limitYMinMax[0] = getFirstScrollLimitMin()
                        return true
                    }
                }
                return false
            }

            // A tap on a child of the folded container expands it without counting as a user
            // slide.
            override fun onClickChild() {
                fragmentContainerCommunity.expand(false)
            }

            // Auto scrolling is allowed only while the tab content can still scroll down.
            override fun canAutoScroll(): Boolean {
                return getViewPagerScrollView()?.canScrollVertically(1) == true
            }

            // Moves the root layout only once the tab content is at its bottom, or the lock is
            // already set. Scrolling the content to its first child's measured height pins it at
            // the bottom, and setting the lock keeps later calls on this path.
            override fun scrollBy(dy: Int) {
                if (getViewPagerScrollView()?.canScrollVertically(1) == false || viewPagerScrollBottomLocked) {
                    rootScrollContainerView.scrollBy(0, dy)
                    getViewPagerScrollView()?.scrollTo(
                        0,
                        getViewPagerScrollView()?.getChildAt(0)?.measuredHeight ?: 0
                    )
                    viewPagerScrollBottomLocked = true
                }
            }
        }

        rootScrollContainerView.stickScrollProvider = object :
            StockDetailStickyNavLayout.StickScrollProvider {
            // Upward drag: before the tab bar is sticky the root takes it, up to the sticky
            // offset. Once sticky, with the tab content at its bottom, the drag moves the
            // community container, the root's max becomes the pager bottom, the refresh button
            // shows and the current community page refreshes and expands. Downward drag: never
            // taken on OPTION; otherwise it also moves the community container and hides the
            // refresh button.
            override fun isConsumeScroll(
                target: View,
                dy: Int,
                scrollY: Int,
                limitYMinMax: IntArray
            ): Boolean {
                // Every new decision starts unlocked; only the bottom-reached case below sets the
                // lock again.
                viewPagerScrollBottomLocked = false
                if (dy > 0) { // 将要向上滑动
                    if (isTopTabBarNotSticky()) {
                        limitYMinMax[1] = getFirstScrollLimitMax()
                        return true
                    }
                    if (fragmentContainerCommunity.isVisible) {
                        if (getViewPagerScrollView()?.canScrollVertically(1) == false) {
                            viewPagerScrollBottomLocked = true
                            fragmentContainerCommunity.nonCircleScrollBy(0, dy)
                            limitYMinMax[1] = viewPager.bottom
                            if (!contentRefreshBtn.isVisible) {
                                contentRefreshBtn.visible()
                            }
                            (communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition))?.refreshOnce()
                            (communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition))?.onExpand()
                            return true
                        } else {
                            toggleGuideView(false)
                        }
                    }
                } else {
                    // The option page gets downward drags to itself, with no community movement.
                    if (topTabBar.currentTab == StockInfoTabBar.TabType.OPTION){
                        return false
                    }
                    fragmentContainerCommunity.nonCircleScrollBy(0, dy)
                    if (!contentRefreshBtn.isGone) {
                        contentRefreshBtn.gone()
                    }
                    if (isTopTabBarHide()) {
                        limitYMinMax[0] = getFirstScrollLimitMin()
                        return true
                    }
                    // The root takes the rest of a downward drag only when the tab content is
                    // already at its top.
                    return getViewPagerScrollView()?.canScrollVertically(-1) == false
                }
                return false
            }

            // With scrollY equal to the divider bottom, for example both 400, neither helper is
            // true: the bar is exactly pinned, neither past it nor short of it.
            private fun isTopTabBarHide(): Boolean {
                return topDividerLine.bottom < rootScrollContainerView.scrollY
            }

            private fun isTopTabBarNotSticky(): Boolean {
                return rootScrollContainerView.scrollY < topDividerLine.bottom
            }
        }

        rootScrollContainerView.onHorizontalScrollListener = object : StockDetailStickyNavLayout.OnHorizontalScrollListener {
            // Swipes move through the stock entries of the quick-switch list, and only while the
            // current contract is a stock.
            override fun onScrollSwitch(direction: Int) {
                if (quickSwitchList?.isEmpty() == true) return
                if (!contract.isStock()) return
                val list = quickSwitchList?.filter { it.isStock() } ?: return
                // If the current symbol is not in the filtered list, index is -1, so a backward
                // swipe finds nothing and a forward swipe picks the first entry.
                val index = list.indexOfFirst { it.symbol == contract.symbol }
                // direction 0 means the previous entry and any other value the next. Example: list
                // [A, B, C] while on B; 0 selects A, 1 selects C. At either end getOrNull gives
                // null, the contract stays, and the reload below still runs for the same symbol.
                if (direction == 0) {
                    list.getOrNull(index - 1)?.let { setContract(it) }
                } else {
                    list.getOrNull(index + 1)?.let { setContract(it) }
                }
                loadDataOnSwitchContract()
                ContractTrackUtils.onActionSlide("标的详情页", "滑动切换标的次数", contract)
            }
        }

        topTabBar.tabSelectedListener = object: StockInfoTabBar.OnTabSelectedListener{
            // Selecting a tab dismisses any outside-hours dialog and records the tab as the
            // anchor. Tabs that stay in the pager show the price in the subtitle unless QUOTE is
            // selected. The tracking label is the label of the tab type followed by a fixed
            // suffix.
            override fun onSelected(type: StockInfoTabBar.TabType, pos: Int) {
                ViewUtil.dismissDialog(outsideDialog)
                tabTypeToAnchor = type
                // These tabs open in StockDetailFoldScreenActivity instead of the pager.
                if (isOpenWithActivity(type)) {
                    // The fold-screen page shows the tab's own fragment; OPTION never opens there.
                    StockDetailFoldScreenActivity.showFragment(context) {
                        // On the fold-screen path the pager page is left as it is and a new
                        // fragment for the tab is built for the other activity; a result that is
                        // not a BaseFragment gives null.
                        initFragmentByTab(type) as? BaseFragment
                    }
                } else {
                    // With isShowPriceOnToolbar set here, the subtitle slides in the price at
                    // once, before any scroll event.
                    viewPager.currentItem = pos
                    if (topTabBar.currentTab != StockInfoTabBar.TabType.QUOTE) {
                        isShowPriceOnToolbar = true
                        setToolbarSubtitle(true)
                    } else {
                        ContractTrackUtils.onActionClick("标的详情页", "overview按钮", contract)
                    }
                }
                toggleGuideView(true)
                ContractTrackUtils.onActionClick(
                    "标的详情页", when(type) {
                        StockInfoTabBar.TabType.FCN -> "FCN"
                        StockInfoTabBar.TabType.COMPANY -> "Company"
                        StockInfoTabBar.TabType.FINANCE -> "财务"
                        StockInfoTabBar.TabType.PROFILE -> "简况"
                        StockInfoTabBar.TabType.ANALYSIS,
                        StockInfoTabBar.TabType.HK_INDEX_ANALYSIS,
                        StockInfoTabBar.TabType.ETF_ANALYSIS-> "Analysis"
                        StockInfoTabBar.TabType.OPTION -> "Options"
                        StockInfoTabBar.TabType.WARRANTS -> "warrents按钮"
                        else -> "Overview"
                    } + "按钮", contract)
            }
        }

        fragmentContainerCommunity.statusChangeListener = object: StockDetailNestScrollLinearLayout.OnStatusChangeListener{
            // Expanding shows the refresh button, refreshes the current community page once, tells
            // it that it expanded, and switches the toolbar to the price; only user-driven expands
            // are logged.
            override fun expand(byUser: Boolean) {
                if (byUser) {
                    ContractTrackUtils.onActionSlide("标的详情页", "社区底栏滑起", contract)
                }
                contentRefreshBtn.visible()
                (communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition))?.refreshOnce()
                (communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition))?.onExpand()
                isCommunityFragmentsExpand = true
                showPriceOnToolbar()
            }

            // Folding hides the refresh button, tells the current community page that it folded,
            // and lets showPriceOnToolbar drop the price unless the tab bar is still pinned.
            override fun fold() {
                contentRefreshBtn.gone()
                ContractTrackUtils.onActionSlide("标的详情页", "社区页面滑下", contract)
                (communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition))?.onFold()
                isCommunityFragmentsExpand = false
                showPriceOnToolbar()
            }
        }
        communityActionAndBanner = rootView.findViewById(R.id.stock_community_action_and_banners)
        communityActionAndBanner.activity = requireActivity()
        communityActionAndBanner.contract = contract
        communityActionAndBanner.registerLifeCycle(lifecycle)
        // The community action and banner block exists only in the pro version.
        communityActionAndBanner.visibleOrGone(isProVersion())
        hasFracShareGuideLoad = false;
        // When the anchor is a community tab, half a second later the community pager moves to its
        // second page, the first tab's tip starts shaking and the pop service shows its GROUP_2L
        // popups for this fragment.
        if (StockInfoTabBar.TabType.isCommunityTab(tabTypeToAnchor)) {
            topTabBarCommunity.postDelayed({
                viewPagerCommunity.setCurrentItem(1, true)
                topTabBarCommunity.getChildAt(0)
                    .findViewById<GuideTipView>(R.id.tip_community)?.setShakeMode(true)
                KernelService.getPopService().popUp(Pop.Group.GROUP_2L, this@StockDetailPortraitFragment)
            }, 500L)
        }
    }

    /**
     * Builds the community pager when bottom community is supported, and otherwise hides its
     * container. The fragment lookup on the IO dispatcher only tells whether a community fragment
     * exists; getCommunityFragmentsTab then rebuilds communityFragments and the tab list itself,
     * and the adapter is made from those two, which keeps them index-aligned.
     */
    private fun initCommunityFragment() {
        if (!isSupportBottomCommunity()) {
            fragmentContainerCommunity.gone()
        } else {
            lifecycleScope.launch {
                val fragments: MutableList<BaseStockDetailFragment?> =
                    withContext(Dispatchers.IO) {
                        // The list gets the news page and the community page only when the
                        // community page exists, so an empty list means no community fragment.
                        val list: MutableList<BaseStockDetailFragment?> = mutableListOf()
                        val communityFragment = ICommunityNavigations.getStockDetailCommunityFragment()
                        val communityNewsFragment = ICommunityNavigations.getStockDetailNewsFragment()
                        communityFragment?.also { list.addAll(listOf(communityNewsFragment, it)) }
                        list
                    }
                // A non-empty lookup result is what allows the trading sparks tab later on.
                communityTabs =
                    getCommunityFragmentsTab(fragments.isNullOrEmpty().not())
                // Every community page gets the contract current at the moment the coroutine
                // resumes.
                communityFragments.forEach { communityFragment ->
                    communityFragment?.contract = contract
                }
                pagesAdapterCommunity = PagesChildFragmentAdapter(
                    childFragmentManager,
                    communityFragments.toList(),
                    communityTabs.map { it.text }
                )
                viewPagerCommunity.adapter = pagesAdapterCommunity
                topTabBarCommunity.setViewPager(viewPagerCommunity)
                viewPagerCommunity.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    // The fragment is found through the tab strip's selected position rather than
                    // the position argument.
                    override fun onPageSelected(position: Int) {
                        communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition)
                            ?.onExpand()
                    }
                })
            }
        }
    }

    /**
     * Starts from NEWS and POSTS, with a fragment list of news plus community set only when a
     * community fragment exists. POSTS and its page are dropped when the Android service reports
     * isTradeUp, when the CommunityHide flag is on, or for crypto. Example: a crypto contract ends
     * with tabs [NEWS] and pages [news]. It also starts the red-dot check.
     */
    private fun getCommunityFragmentsTab(showOrderShareTab: Boolean): MutableList<StockInfoTabBar.TabType> {
        val communityFragment = ICommunityNavigations.getStockDetailCommunityFragment()
        val communityNewsFragment = ICommunityNavigations.getStockDetailNewsFragment()
        val communityTabList = mutableListOf(StockInfoTabBar.TabType.NEWS, StockInfoTabBar.TabType.POSTS)
        communityFragment?.also { communityFragments = mutableListOf(communityNewsFragment, it) }

        if (KernelService.getAndroidService().isTradeUp() || FeaturesConfigModel.isTrue("CommunityHide") || contract.isDigiccy()) {
            communityFragments.remove(communityFragment)
            communityTabList.remove(StockInfoTabBar.TabType.POSTS)
        }
        initStockTranslateOrderFragment(communityTabList, showOrderShareTab)

        getCommunityTabRedDotStatus()
        return communityTabList
    }

    // The trading sparks tab goes before the filings tab when that one is present, else at the end
    private fun initStockTranslateOrderFragment(communityTabList: MutableList<StockInfoTabBar.TabType>, showOrderShareTab: Boolean) {
        // All of these must hold: stock contract, not isTradeUp, star-investor entry allowed, a
        // community page found, and not crypto.
        if(contract.isStock() && !KernelService.getAndroidService().isTradeUp() && ICommunityNavigations.isAllowShowStarInvestorEntry() && showOrderShareTab && !contract.isDigiccy()) {
            val translateFragment = (ICommunityNavigations.getStockOderTranslateFragment() as BaseStockDetailFragment)
            // The tab list from getCommunityFragmentsTab never contains FILINGS, so with that
            // caller the trading sparks tab is always appended at the end.
            val filingTabIndex = communityTabList.indexOf(StockInfoTabBar.TabType.FILINGS)
            if(filingTabIndex >= 0) {
                communityFragments.add(filingTabIndex, translateFragment)
                communityTabList.add(filingTabIndex, StockInfoTabBar.TabType.TRADING_SPARKS)
            } else {
                communityFragments.add(translateFragment)
                communityTabList.add(StockInfoTabBar.TabType.TRADING_SPARKS)
            }
        }
    }

    private fun getCommunityTabRedDotStatus() {
        val activity = activity as? AppCompatActivity
        if (activity != null) {
            // Waits until the host activity is resumed, then asks whether this symbol has an
            // unread notice. A true answer adds NEWS to the red-dot list once and redraws the
            // strip; false or a failed request (null) marks nothing.
            activity.launchOnUIResumed {
                val needShowRedDot =
                    KernelService.getCommunityService().needShowNoticeRedDot(getContratSymbol()).awaitOrNull()
                if (needShowRedDot == true && !activity.isFinishing) {
                    if (!communityRedDotTabs.contains(StockInfoTabBar.TabType.NEWS)) communityRedDotTabs.add(StockInfoTabBar.TabType.NEWS)
                    topTabBarCommunity.notifyDataSetChanged()
                }
            }
            activity.launchOnUIResumed {
                val needShowRedDot =
                    KernelService.getCommunityService().needShowNoticeRedDot(getContratSymbol()).awaitOrNull()
                if (needShowRedDot == true) {
                    if (!communityRedDotTabs.contains(StockInfoTabBar.TabType.NEWS)) communityRedDotTabs.add(StockInfoTabBar.TabType.NEWS)
                    topTabBarCommunity.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Removes a tab's red dot once its content was read. A tab missing from communityTabs, or
     * whose tab view is not a TextView, keeps its pending entry.
     */
    private fun notifyCommunityContentRead(tab: StockInfoTabBar.TabType) {
        val index = communityTabs.indexOf(tab)
        if (index >= 0) {
            val view = topTabBarCommunity.getTabChildAt(index) as? TextView
            if (view != null) {
                UIUtils.removeRedDot(view)
                communityRedDotTabs.remove(tab)
            }
        }
    }

    /**
     * Sizes the tab pager from measured heights, so it must run after layout. Height = refresh
     * frame + bottom bar + action bar - allowance - visible tip height. Example, pro version
     * without community at 3x: 2000 + 150 + 150 - 252 (84 dp) - 0 = 2048 px. With community
     * visible the allowance is 170 dp, and 50 dp is given back when the top tab bar is hidden.
     */
    fun updateViewPagerHeight() {
        val otherH =
            (if (quotePermissionTips?.isVisible == true) quotePermissionTips?.measuredHeight
                ?: 0 else 0)
        val tabBarHeight =
            ptrFrameLayout.measuredHeight + ResourceUtil.getDimension(R.dimen.bottom_bar_height).toInt()
        val viewPagerLayoutParams = viewPager.layoutParams
        if (fragmentContainerCommunity.isVisible) {
            viewPagerLayoutParams.height = tabBarHeight + actionBar.measuredHeight - DensityUtil.dp2px(170f) - otherH
            if (!topTabBar.isVisible) {
                viewPagerLayoutParams.height = viewPagerLayoutParams.height + DensityUtil.dp2px(bottomActionBar.context, 50f)
            }
        } else {
            if (isProVersion()) {
                viewPagerLayoutParams.height =
                    (tabBarHeight + actionBar.measuredHeight - DensityUtil.dp2px(84f) - otherH)
            }
            else {
                viewPagerLayoutParams.height =
                    (tabBarHeight + actionBar.measuredHeight - DensityUtil.dp2px(90f) - otherH)
            }
        }
        viewPager.layoutParams = viewPagerLayoutParams
    }

    /**
     * Scroll view of the current tab page, used by both scroll providers: a
     * ScrollableContentFragment's scrollableView, else the page's scrollView; null when no page is
     * current or it has none.
     */
    fun getViewPagerScrollView(): ViewGroup? {
        val child = currentFragment
        return if (child is ScrollableContentFragment) {
            (child as ScrollableContentFragment).scrollableView
        } else {
            child?.scrollView
        }
    }

    /**
     * When the tab content is too short to scroll, the root may rest at 0 instead of at the sticky
     * offset.
     */
    fun getFirstScrollLimitMin(): Int {
        return if (isShortQuoteContent()) 0 else topDividerLine.bottom
    }

    /**
     * For short content the root may scroll down to the pager's bottom; otherwise it stops at the
     * sticky offset.
     */
    fun getFirstScrollLimitMax(): Int {
        return if (isShortQuoteContent()) viewPager.bottom else topDividerLine.bottom

    }

    internal fun getCommunityInitScrollY(): Int {
        // Offset the community container starts from, taken from where the bottom bar sits. Before
        // layout, with top 0, it is estimated from the screen: 2340 px and 153 dp (459 px at 3x)
        // give -1881. After layout it is -top + 58 dp, so top 2100 gives -2100 + 174 = -1926.
        return if (bottomActionBar.top == 0) {
            -(DensityUtil.getScreenPortraitHeight() - DensityUtil.dp2px(153f))
        } else {
            -bottomActionBar.top + DensityUtil.dp2px(58f)
        }
    }

    /**
     * Posted so it runs after pending layout. It scrolls the root to exactly the sticky offset,
     * which pins the tab bar, and resets the tab content to its top.
     */
    fun scrollToSecondTop() {
        rootScrollContainerView.post {
            rootScrollContainerView.scrollTo(0, topDividerLine.bottom)
            getViewPagerScrollView()?.scrollTo(0, 0)
        }
    }

    /**
     * True only for a NestedScrollView page whose first child ends above the scroll view's
     * measured height, meaning the content cannot scroll; other page types count as not short.
     */
    private fun isShortQuoteContent(): Boolean {
        return if (getViewPagerScrollView() is NestedScrollView) {
            (getViewPagerScrollView() as NestedScrollView).getChildAt(0).bottom < getViewPagerScrollView()!!.measuredHeight
        } else {
            false
        }
    }

    /**
     * Acts only when screenLayout changes and AndroidUtil.isViviXFold() is true. It refreshes the
     * top tabs for the new size, re-checks the fold state (rebuilding pages if it flipped), and
     * falls back to QUOTE when the current tab would open in the fold activity while the screen
     * now reports LARGE.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newScreenLayout = newConfig.screenLayout
        if (screenConfig != newScreenLayout && AndroidUtil.isViviXFold()) {
            screenConfig = newScreenLayout
            stockDetail?.let {
                topTabBar.setContract(it)
                topTabBar.refreshAfterScreenChange()
            }

            updateFoldDisplay()
            // SCREENLAYOUT_SIZE_MASK keeps only the size bits of screenLayout, so other flags in
            // that value cannot affect the LARGE test.
            if (isOpenWithActivity(topTabBar.currentTab) && (newScreenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                clearTabTypeToAnchor()
            }
        }
    }

    /**
     * 检测是否切换到折叠屏布局，
     * 如果切换了且 initViewPager 为 true，重新初始化页面
     */
    private fun updateFoldDisplay(initViewPager: Boolean = true) {
        val foldDisplay = DensityUtil.isFoldDisplay(requireActivity())
        if (isFoldDisplay != foldDisplay) {
            isFoldDisplay = foldDisplay
            if (initViewPager) {
                initViewPages()
            }
        }
    }

    /**
     * Grey quotes need a Hong Kong contract and a loaded detail whose grey-market part asks for
     * them.
     */
    private fun isShowGreyQuote() = contract.isHk && stockDetail?.greyMarketDetail?.showGreyQuote == true

    /**
     * The tab types depend on the contract and on whether showOption accepts the loaded detail, so
     * this runs only from the first-load setup, after a detail exists.
     */
    private fun initTabViewPager(contract: IBContract) {
        topTabBar.prepareTabs(contract)
        topTabBar.setContract(contract, showOption())
        initViewPages()
    }

    private fun initViewPages() {
        // Without tab types there is nothing to build, and the existing adapter stays.
        if (topTabBar.tabTypes.isNullOrEmpty()) {
            return
        }
        val fragments: MutableList<Fragment> = ArrayList()
        val titles: MutableList<String> = ArrayList()
        // Each tab type gets a new page from initFragmentByTab; pages that are
        // BaseStockDetailFragment receive the current contract and join the list.
        for (tab in topTabBar.tabTypes!!) {
            val fragment = initFragmentByTab(tab)
            if (fragment != null) {
                if (fragment is BaseStockDetailFragment) {
                    fragment.contract = contract
                    fragments.add(fragment)
                }
                titles.add(tab.text)
            }
        }
        // The first page becomes current right away, before any page-change callback runs.
        currentFragment = fragments[0] as BaseStockDetailFragment

        // With a single tab both the tab bar and its divider are hidden; the divider turns
        // invisible, so it keeps its height for the sticky offset.
        visibleOrInvisible(topDividerLine, topTabBar.tabTypes?.size != 1) // 只有一个tab时，不显示下边的横线
        visibleOrGone(topTabBar, topTabBar.tabTypes?.size != 1)
        // The height is read from measured sizes, so it is set once the page has been laid out.
        viewPager.post { updateViewPagerHeight() }
        pagesAdapter = PagesChildFragmentAdapter(childFragmentManager, fragments, titles)
        viewPager.adapter = pagesAdapter
        viewPager.currentItem = 0
        // This function runs again on every contract switch and fold flip; clearing first keeps
        // listeners from piling up on the pager.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Page selection syncs the tab bar, bottom bar, community and header visibility and
            // the pager height, and pins the tab bar for tabs other than QUOTE. currentFragment is
            // replaced only once the new page has started.
            override fun onPageSelected(position: Int) {
                topTabBar.setCurrentTab(position)
                pagesAdapter.getItem(position).updateFragmentWhenStarted { currentFragment = it as? BaseStockDetailFragment }
                bottomActionBar.showDiscussHideQuote = position == 0
                updateBottomCarouselVisible()
                visibleOrGone(fragmentContainerCommunity, isSupportBottomCommunity())
                visibleOrGone(communityActionAndBanner, isProVersion() && topTabBar.currentTab != StockInfoTabBar.TabType.OPTION)
                updateViewPagerHeight()
                if (topTabBar.currentTab != StockInfoTabBar.TabType.QUOTE) {
                    scrollToSecondTop()
                }
                if (topTabBar.currentTab == StockInfoTabBar.TabType.OPTION) {
                    cancelOrderShareTip()
                }
                visibleOrGone(headerLayout, topTabBar.currentTab != StockInfoTabBar.TabType.OPTION)
                // Any page other than the first turns off shouldShowRI and hides the bottom bar's
                // window.
                if (position != 0) {
                    bottomActionBar.shouldShowRI = false
                    bottomActionBar.hideWindow()
                }
                logTabSelectEvent()
            }

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    ContractTrackUtils.onActionSlide("标的详情页", "滑动切换tab", contract)
                }
            }
        })

        bottomActionBar.showDiscussHideQuote = true
        // The limit equals the page count, so every page stays alive while offscreen.
        viewPager.offscreenPageLimit = titles.size
        // QUOTE and community anchors are left for other code (community anchoring is queued in
        // initViews); any other anchor is selected once and cleared, so later rebuilds start on
        // the first page.
        tabTypeToAnchor?.let {
            if (it != StockInfoTabBar.TabType.QUOTE && !StockInfoTabBar.TabType.isCommunityTab(it)) {
                topTabBar.setCurrentTab(it)
                viewPager.currentItem = topTabBar.getSelectedTabPos()
                tabTypeToAnchor = null
                bottomActionBar.shouldShowRI = false
            }
        }
    }

    private fun updateBottomCarouselVisible() {
        val isOptionTab = topTabBar.currentTab == StockInfoTabBar.TabType.OPTION
        StockDetailUIUtil.hasOptionPermission(stockDetail)
        // The bottom bar hides on the OPTION tab unless the option chain was reported empty.
        bottomActionBar.visibleOrGone(!isOptionTab || optionChainIsEmpty)
        if (bottomActionBar.isVisible) {
            bottomActionBar.showFractionSharesPopWindow()
        }
    }

    private fun logTabSelectEvent() {
        trackStockDetailSwitch()
        logAppBehavior(getAppStatsTabName())
    }

    private fun logQuoteView() {
        quoteViewLog?.let {
            QuoteLogModel.log(QuoteLogParam(listOf(it)))
            quoteViewLog = null
        }
    }

    private fun getAppStatsTabName(): String? {
        when (topTabBar.currentTab) {
            // With isIpo false the quote tab is always labelled as the quote tab here.
            StockInfoTabBar.TabType.QUOTE -> if (isIpo()) return "新股Tab" else return "行情Tab"
            StockInfoTabBar.TabType.FINANCE -> return "财务Tab"
            StockInfoTabBar.TabType.MATERIAL -> return "资料Tab"
            StockInfoTabBar.TabType.ABOUT -> return "关于Tab"
            StockInfoTabBar.TabType.CONSTITUENT -> return "成份股Tab"
            StockInfoTabBar.TabType.ETF_MATERIAL_US, StockInfoTabBar.TabType.ETF_MATERIAL -> return "资料Tab"
            StockInfoTabBar.TabType.FUTURE_MATERIAL -> return "合约资料Tab"
            else -> {}
        }
        return null
    }

    /**
     * A null or empty name logs nothing, so tabs without a label in getAppStatsTabName are not
     * reported.
     */
    private fun logAppBehavior(appBehaviorName: String?) {
        if (appBehaviorName != null && appBehaviorName.length > 0) {
            TrackUtils.onAppBehavior(AppBehaviorPropes(if (isIpo())
                "新股详情页" else "标的详情页", appBehaviorName).setParam1(contract?.symbol))
        }
    }

    /**
     * Maps a tab type to its page. QUOTE reuses quoteFragment (an IPO page on the IPO path), every
     * other listed type gets a new fragment, and unlisted types get a new quote fragment. The
     * fold-screen activity also calls this for its page.
     */
    fun initFragmentByTab(currentTabType: StockInfoTabBar.TabType): Fragment {
        return when (currentTabType) {
            StockInfoTabBar.TabType.QUOTE -> {
                if (isIpo()) {
                    StockDetailIpoFragment().apply {
                        this.ipoDetail = this@StockDetailPortraitFragment.stockDetail?.ipoDetail
                        val greyDetail = this@StockDetailPortraitFragment.stockDetail?.greyMarketDetail
                        this.greyDetail = greyDetail
                        greyDetail?.let {
                            ICommunityNavigations.showIpoShareCardIfNeeded(
                                    this@StockDetailPortraitFragment.contract!!, it)
                        }
                    }
                } else {
                    quoteFragment
                }
            }
            StockInfoTabBar.TabType.FINANCE -> initFinanceTab()
            StockInfoTabBar.TabType.MATERIAL -> initMaterialTab()
            StockInfoTabBar.TabType.PROFILE -> initProfileTab()
            StockInfoTabBar.TabType.ABOUT -> StockDetailAboutFragment()
            StockInfoTabBar.TabType.CONSTITUENT -> StockDetailConstituentFragment()
            StockInfoTabBar.TabType.ETF_MATERIAL_US -> ETFMaterialFragment()
            StockInfoTabBar.TabType.ETF_MATERIAL -> ETFStockDetailMaterialFragment()
            StockInfoTabBar.TabType.FUTURE_MATERIAL -> FutureMaterialFragment()
            StockInfoTabBar.TabType.OPTION -> {
                // The option chain needs option permission in the loaded detail; otherwise a
                // disabled placeholder page is shown.
                if (StockDetailUIUtil.hasOptionPermission(stockDetail)) {
                    initStockOptionDetailFragment()
                } else {
                    StockDetailOptionFragmentDisable()
                }
            }
            StockInfoTabBar.TabType.WARRANTS -> HKStockDetailWarrantsFragment()
            StockInfoTabBar.TabType.ANALYSIS -> StockDetailAnalysisFragment()
            StockInfoTabBar.TabType.RELATIVE_FUTURE -> RelatedContractFragment()
            StockInfoTabBar.TabType.HK_INDEX_ANALYSIS -> HKIndexAnalysisFragment()
            StockInfoTabBar.TabType.ETF_ANALYSIS -> ETFAnalysisFragment()
            StockInfoTabBar.TabType.ETF_CONSTITUENT -> ETFConstituentFragment()
            StockInfoTabBar.TabType.COMPANY -> StockDetailCompanyFragment()
            StockInfoTabBar.TabType.FUND -> IAStockNavigations.getAStockFundMaterialFragment()
            StockInfoTabBar.TabType.FCN -> StockDetailFCNFragment()
            else -> StockDetailQuoteFragment()
        }
    }

    /**
     * Creates the option page and its more-menu view and keeps both in fields for later calls. The
     * tour item shows only for a loaded detail that is not an index. Settings and tour close the
     * menu after acting.
     */
    private fun initStockOptionDetailFragment(): StockDetailOptionFragment {
        stockDetailOptionFragment = StockDetailOptionFragment()
        optionMoreTabContainer = OptionTabMoreItemView(context!!)
        if (stockDetail != null && stockDetail?.isIndex == false) {
            optionMoreTabContainer?.setTourVisible(View.VISIBLE)
        }

        optionMoreTabContainer!!.setOnMoreItemClickListener(object :
                OptionTabMoreItemView.OnMoreItemClickListener {
            override fun onMoreItemClickListener(itemId: Int, isSelect: Boolean) {
                if (itemId == R.id.op_tab_setting) {
                    stockDetailOptionFragment?.onMoreSettingClick()
                } else if (itemId == R.id.op_tab_lock) {
                    // The lock item leaves the menu open
                    stockDetailOptionFragment?.onLockTabClick(isSelect)
                    return
                } else if (itemId == R.id.op_tab_tourial) {
                    stockDetailOptionFragment?.onTourTabClick()
                }
                ViewUtil.dismissDialog(optionMoreTabContainer)
            }
        })
        return stockDetailOptionFragment!!
    }

    private fun initMaterialTab(): BaseStockDetailFragment {
        // A-share contracts use the A-share navigation page, crypto has its own page, and every
        // other market uses USStockDetailMaterialFragment.
        return when {
            contract!!.isCn -> IAStockNavigations.getAStockDetailMaterialFragment()
            contract!!.isDigiccy -> DigiccyDetailMaterialFragment()
            contract!!.isUs || contract!!.isUk ||
                    contract!!.isHk ||
                    contract!!.isSi ||
                    contract!!.isAu -> USStockDetailMaterialFragment()
            else -> USStockDetailMaterialFragment()
        }
    }

    /**
     * A-share contracts get the A-share finance page; every other market the common finance page.
     */
    private fun initFinanceTab(): BaseStockDetailFragment {
        return when {
            contract!!.isCn -> {
                IAStockNavigations.getAStockDetailFinanceFragment()
            }
            else -> {
                CommonStockDetailFinanceFragment()
            }
        }
    }

    /**
     * The profile tab reuses the material pages: the A-share one for A shares, the US one
     * otherwise.
     */
    private fun initProfileTab(): BaseStockDetailFragment {
        return when {
            contract!!.isCn -> IAStockNavigations.getAStockDetailMaterialFragment()
            else -> USStockDetailMaterialFragment()
        }
    }

    private fun setToolbarSubtitle(useAnimation: Boolean) {
        // With animation, showing the price slides it in from the bottom and out upward, and
        // hiding it reverses that. Without animation any set animation is cleared, so detail
        // refreshes swap the text in place.
        if (useAnimation) {
            if (isShowPriceOnToolbar) {
                actionBar.setSubtitleAnimation(R.anim.slide_bottom_in, R.anim.slide_up_out)
            } else {
                actionBar.setSubtitleAnimation(R.anim.slide_up_in, R.anim.slide_bottom_out)
            }
        } else {
            actionBar.clearSubtitleAnimation()
        }
        // Does nothing until a detail is loaded.
        stockDetail?.let {
            if (isIpo()) {
                val detail = stockDetail?.greyMarketDetail
                if (detail != null) {
                    val greyDetail = QuoteModel.getGreyDetail(contract!!.key)
                    if (greyDetail != null) {
                        if (isShowPriceOnToolbar) {
                            actionBar.setSubtitle(greyDetail.priceInfoString)
                            setSubTitleIcon()
                        } else {
                            actionBar.setSubtitle(greyDetail.statusAndTime)
                        }
                    } else {
                        actionBar.setSubtitle("")
                    }
                } else {
                    val title = stockDetail?.ipoDetail?.getActionBarSubTitle(stockDetail?.latestTime)
                    actionBar.setSubtitle(title ?: "")
                }
            } else {
                // Price mode shows the detail's price text with a direction arrow; status mode
                // shows status and time for everything but futures, widening the title for bonds.
                if (isShowPriceOnToolbar) {
                    actionBar.setSubtitle(stockDetail!!.priceInfoString)
                    setSubTitleIcon()
                } else {
                    // Futures skip this status line and use the zone-based line below, which needs
                    // a zone id; without one the subtitle is left as it was.
                    if (!TextUtils.isEmpty(stockDetail!!.statusAndTime) && !contract!!.isFuture) {
                        actionBar.setSubtitle(stockDetail!!.statusAndTime)
                        actionBar.setSubTitleIcon(0)
                        if (contract!!.isBond) {
                            actionBar.setTitleWidth(500f)
                        }
                    } else if (contract!!.isFuture &&
                            !TextUtils.isEmpty(FutureQuoteModel.getZoneId(stockDetail))) {
                        // A market status on the detail wins over the one FutureQuoteModel derives
                        // from the contract.
                        var marketStatus = FutureQuoteModel.getMarketStatus(contract)
                        if (stockDetail!!.marketStatus != null) {
                            marketStatus = stockDetail!!.marketStatus
                        }
                        // Quote time is formatted with the MM/dd HH:mm:ss pattern in the future's
                        // own zone, and the line reads status, time and zone name separated by
                        // spaces.
                        val time = TimeUtil.toString(stockDetail!!.quoteTime,
                                "MM/dd HH:mm:ss",
                                FutureQuoteModel.getZoneId(stockDetail))
                        actionBar.setSubtitle(marketStatus + " " + time + " " + FutureQuoteModel.getZone(
                                stockDetail))
                        actionBar.setSubTitleIcon(0)
                    }
                }
            }
        }
    }

    private fun setSubTitleIcon() {
        val stockDetail = stockDetail ?: return
        // Compares latest price with previous close: higher gives an up arrow in the rise color,
        // lower a down arrow in the down color, equal no icon. isRedDown only swaps which arrow
        // drawable is used; the color always comes from ColorConfigs. Example: latest 10.5 against
        // close 10.2 gives the up arrow.
        if (stockDetail.latestPrice - stockDetail.preClose > 0) {
            if (KernelPrefs.isRedDown()) {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_green_up,
                        ColorConfigs.getRiseColor())
            } else {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_red_up,
                        ColorConfigs.getRiseColor())
            }
        } else if (stockDetail.latestPrice - stockDetail.preClose < 0) {
            if (KernelPrefs.isRedDown()) {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_red_down,
                        ColorConfigs.getDownColor())
            } else {
                actionBar.setSubTitleIcon(R.drawable.ic_arrow_green_down,
                        ColorConfigs.getDownColor())
            }
        } else {
            actionBar.setSubTitleIcon(0)
        }
    }



    private fun setTitle(isWithSymbol: Boolean) {
        // The title gets a left icon by asset class: futures, crypto, bonds and bond yields, and
        // forex have fixed icons, and everything else shows its region's icon.
        if (contract.isFuture) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                R.drawable.ic_region_future,
                0,
            )
        } else if (contract.isDigiccy) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                StockLogoHelper.getCryptoIconRes(),
                0,
            )
        } else if (contract.isBondYield || contract.isBond) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                R.drawable.ic_region_bd,
                0,

                )
        } else if (contract.isForex) {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                R.drawable.ic_region_fx,
                0,
            )
        } else {
            ViewUtil.setTextViewDrawable(
                actionBar.titleView,
                UIUtils.getRegionImageRes(contract.region),
                0,
            )
        }

        // Extra end padding of 15 dp is reserved only when the title has a drawable at index 0
        // after the step above.
        val padEnd = if (ViewUtil.hasTextViewDrawable(actionBar.titleView, 0)) DensityUtil.dp2px(15f) else 0
        val padStart = DensityUtil.dp2px(15f)


        // The alias is looked up by the detail's key once loaded, else by the contract's key.
        val key = if (stockDetail != null) stockDetail!!.key else contract.key

        val stockAlias = StockAliasModel.getStockAlias(key)

        // With aliases enabled and a non-empty alias, the title is the alias limited by
        // getLimitedStore with 10 (short form) and 12 (long form), followed by the symbol in
        // parentheses.
        if (QuotePrefs.isShowStockAlias() && !stockAlias?.store.isNullOrEmpty()) {
            val contSymbolBuffer = StringBuilder()
            contSymbolBuffer.append("(")
            contSymbolBuffer.append(if (stockDetail != null) getStockDetailSymbol() else getContratSymbol())
            contSymbolBuffer.append(")")
            val symbol = contSymbolBuffer.toString()

            val fullSymbolName = stockAlias!!.getLimitedStore(
                12,
                "...",
            ) + symbol

            val symbolName = stockAlias.getLimitedStore(
                10,
                "...",
            ) + symbol

            actionBar.setTitle(
                symbolName,
                fullSymbolName,
                padStart + padEnd,
                true,
            )
        } else {
            if (isWithSymbol) {
                val title = if (stockDetail != null) stockDetail!!.nameAndSymbol else contract.nameAndSymbol
                val titleFull = if (stockDetail != null) stockDetail!!.getNameAndFullSymbolForTitle(35) else
                    contract.getNameAndFullSymbolForTitle(35)

                // Minimum title width of two 72 dp icons plus 15 dp; at 3x density 216 * 2 + 45 =
                // 477 px.
                val minWidth = DensityUtil.dp2px(actionBar.context, 72f) * 2 + DensityUtil.dp2px(15f)
                actionBar.setTitle(titleFull, title, padStart + padEnd, true, minWidth)
            } else {
                val title = if (stockDetail != null) stockDetail!!.nameAndSymbol else contract.nameAndSymbol
                val titleFull = StringUtil.cutStringByLen(contract.nameCN, 20)
                actionBar.setTitle(titleFull, title, padStart + padEnd, true)
            }
        }

        // DLC details get a warning icon after the title that opens the DLC warning; other details
        // clear both icon and listener so a reused title keeps neither.
        if (stockDetail?.isDlc() == true) {
            actionBar.setTitleDrawableRight(R.drawable.ic_dlc_warning)

            actionBar.titleDrawableEnd.setOnClickListener {
                ITradeNavigations.showDlcWarning(it.context)
            }
        } else {
            actionBar.setTitleDrawableRight(0)
            actionBar.titleDrawableEnd.setOnClickListener(null)
        }
    }

    private fun getContratSymbol(): String {
        // For these markets the pure symbol is used; for all others the plain symbol.
        return if (contract.isForex || contract.isBondYield || contract.isSi || contract.isUk || contract.isAu || contract.isNz) {
            contract.pureSymbol
        } else {
            contract.symbol
        }

    }

    private fun getStockDetailSymbol(): String? {
        return if (stockDetail?.isForex == true || stockDetail?.isBondYield == true || stockDetail?.isSi == true || stockDetail?.isUk == true || stockDetail?.isAu == true || stockDetail?.isNz == true || stockDetail?.isDigiccy == true) {
            stockDetail?.pureSymbol
        } else {
            stockDetail?.symbol
        }
    }

    private fun updateActionBarNotice(detail: StockDetail) {
        // Chooses what a tap on the title does. Without notice content: A shares with an A notice
        // open a message dialog; an ETF detail (getEtf above 0) reacts to touches on the title's
        // end drawable by loading the ETF description; otherwise the icon is hidden and touches
        // within 20 dp of the title's left edge are consumed. The title is redrawn at the end.
        if (detail.notice == null || TextUtils.isEmpty(detail.notice.content)) {
            if (detail.isCn && !TextUtils.isEmpty(detail.aNotice)) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
                actionBar.titleView.setOnClickListener { v ->
                    MessageDialogs.showMessage(
                        activity,
                        null,
                        detail.aNotice,
                        ResourceUtil.getString(R.string.mobile_comm_common_got_it),
                        null,
                        null,
                        null,
                    )
                }
            } else if (detail.getEtf() > 0) {
                // The touch listener returns false, so normal click handling still runs after the
                // hit test.
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
                actionBar.textTitle?.let { textView ->
                    textView.setOnTouchListener { v, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            // Touch counts only on the end drawable of the title
                            val textClickRight = actionBar.titleView.right -
                                (actionBar.textTitle?.compoundDrawables?.getOrNull(2)?.bounds?.width() ?: 0)
                            // The hit area starts at the title's right edge minus the width of its
                            // end drawable (index 2); without a drawable that is the right edge
                            // itself.
                            if (event.rawX >= textClickRight) {
                                loadETFInfo()
                            }
                        }
                        false
                    }
                }
            } else {
                actionBar.hideNoticeIcon()
                actionBar.titleView.setOnTouchListener { v, event ->

                    return@setOnTouchListener event.x < DensityUtil.dp2px(actionBar.context, 20f)
                }
            }
        } else {
            // A notice with content picks its icon by type (0 or 1; any other type keeps the
            // current icon), and a tap opens its title and content in the notice dialog.
            if (detail.notice.type == 0) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.explanationIcon))
            } else if (detail.notice.type == 1) {
                actionBar.showNoticeIcon(ResourceUtil.getDrawableResId(context, R.attr.noticeSeriousIcon))
            }
            actionBar.titleView.setOnClickListener {
                val title = detail.notice.title
                val content = detail.notice.content
                showNoticeDialog(title, content)
            }
        }

        setTitle(true)
    }

    private fun setRefreshHeaderStatus(detail: StockDetail?) {
        // Crypto and a missing detail leave the refresh header as it is.
        if (detail == null || detail.isDigiccy) {
            return
        }

        val statusDetail = detail.nextMarketStatus

        statusDetail?.let {
            val beginTime = statusDetail.beginTime
            val tag = statusDetail.tag
            // The time handed to the header is beginTime minus the detail's diff value.
            val statusTime = beginTime - detail.diff

            var statusText: String
            // Once beginTime is not after the device's current time, the already-started text is
            // used; otherwise the upcoming one.
            if (beginTime - System.currentTimeMillis() <= 0L) {
                statusText = ResourceUtil.getString(R.string.common_s_already, tag)
            } else {
                statusText = ResourceUtil.getString(R.string.common_to_s, tag)
            }
            ptrController.setNextMarketStatus(statusText, statusTime)
        }
    }

    private fun onClickSetting() {
        ContractTrackUtils.onActionClick(
            "标的详情页",
            "标的详情页-更多-页面设置",
            contract,
        )
        Navigations.startActivity(context, Intent(context, StockPageSettingActivity::class.java))
        // The host activity finishes right after the settings page is started.
        requireActivity().finish()
    }

    private fun onClickShare() {
        // Checks run in order: detail loaded (with a toast otherwise), not a fast repeat click,
        // view present, account not limited. Only then is the share footer bound and the
        // screenshot started.
        if (!isDetailReady()) return
        if (ViewUtil.isFastClick()) {
            return
        }

        if (view == null) {
            return
        }
        if (KernelService.accountService.isAccountPermissionLimited(context!!)) {
            return
        }

        val backgroundUrl = ShareMaterialUtil.getShareImageString()
        val webUrl = SocialPlatform.getStockShareLink(stockDetail as Contract?)
        val text = ResourceUtil.getString(R.string.mobile_comm_common_scan_qrcode_get_quotes)

        shareGenerateBottomView.bindDataToView(
            backgroundUrl, text,
            webUrl,
            stockDetail?.symbol, "quote",
        )
        createScreenShotTask()
        if (isIpo()) {
            //埋点
            val data: MutableMap<String, String> = HashMap()
            data["symbol"] = contract.symbol ?: ""
            TrackUtils.onAppBehavior("新股详情页", "分享btn_点击", data)
        } else {
            ContractTrackUtils.onActionClick(
                if (isIpo()) {
                    "新股申购页"
                } else {
                    "标的详情页"
                },
                if (isIpo()) {
                    "新股申购分享按钮"
                } else {
                    "标的详情页分享"
                },
                contract,
            )
        }
    }

    private fun createScreenShotTask() {
        setTitle(true)
        // Screenshots are taken from the quote tab. From another tab it switches to QUOTE first
        // and waits one second; if the view is gone by then, no shot is made.
        if (topTabBar.currentTab == StockInfoTabBar.TabType.QUOTE) {
            addAsyncTasks(makeScreenShot(activity, actionBar, shareGenerateBottomView))
        } else {
            topTabBar.selectTab(StockInfoTabBar.TabType.QUOTE)
            val postRunnable = object : Runnable {
                override fun run() {
                    if(view!=null) {
                        addAsyncTasks(makeScreenShot(activity, actionBar, shareGenerateBottomView))
                    }
                }
            }
            // onPause removes every pending handler task, so leaving within the second also
            // cancels the shot.
            handler.postDelayed(postRunnable, 1000L)
        }
    }

    private fun makeScreenShot(
            activity: Activity?,
            actionBar: FakeActionBar?,
            shareGenerateBottomView: View?
    ): AsyncTask<Void?, Void?, File?>? {
        var contentLayoutViews: Array<out View?>?=null
        // Builds the ordered views to capture. Quote page: bonds use the price header,
        // fundamentals and both ask/bid views, other contracts the whole header; the page's own
        // share views follow. IPO page: only its share views. Any other page gives no task.
        if (currentFragment is StockDetailQuoteFragment) {
            if(contract.isBond){
                contentLayoutViews =
                        arrayOf<View?>(
                                basicPriceHeader
                                ,fundamentalView
                                ,askBidPriceAmount
                                ,askBidBar)+
                                currentFragment!!.makeShareScreenShot()

            }else {
                contentLayoutViews =
                        arrayOf<View?>(
                                headerLayout
                        ) + currentFragment!!.makeShareScreenShot()

            }

        }else if(currentFragment is StockDetailIpoFragment) {
            TrackUtils.onAppBehaviorWithParam12("新股详情页","新股Tab-新股分析Tab-分享按钮",contract.symbol,"")
            contentLayoutViews=currentFragment!!.makeShareScreenShot()

        }else{
           return null
        }

        if(contentLayoutViews==null){
            return null
        }

        // Layout: action bar, content views, then the share footer. Example with three content
        // views: an array of 5, where 0 is the bar, 1-3 the content and 4 the footer, left null
        // when ShareHide is on.
        val screenshotViews = arrayOfNulls<View>(contentLayoutViews.size + 2)
        actionBar?.setBackgroundColor(Color.TRANSPARENT)
        actionBar?.hidePureLeftIcon()
        screenshotViews[0] = actionBar
        contentLayoutViews.forEachIndexed{index, view ->
            screenshotViews[index + 1] = view
            // Only the first three content views get the colorA1 background for the capture.
            if ((index==0||index==1||index==2)&&view!=null){
                view.setBackgroundColor(ResourceUtil.getColorFromTheme(context, R.attr.colorA1))
            }
        }
        if (FeaturesConfigModel.isFalse("ShareHide")){
            screenshotViews[contentLayoutViews.size + 1] = shareGenerateBottomView
        }

        // Without a view on the current page no task is made, though the action bar has already
        // been changed for the capture.
        if(currentFragment?.view==null){
            return null
        }

        return KernelService.getShareService().makeScreenShot(
                activity as BasicActivity
                ,null
                ,null
                ,contract
                ,stockDetail
                ,false
                ,true
                ,true
                ,SocialPlatform.getStockShareLink(stockDetail as Contract?)
                ,if (!KernelService.getAndroidService()
                                .isTradeUp){ ResourceUtil.getString(R.string.mobile_comm_common_share_quotes_content) }else{ ResourceUtil.getString(R.string.mobile_comm_common_quotes_share_us) }
                ,!(isIpo() or KernelPrefs.isCHNRegion())&&FeaturesConfigModel.isFalse("ShareHide")
                ,KernelService.getAndroidService().isCHNApp
                ,true
                ,!KernelService.getAndroidService().isCHNApp
                ,"标的详情页"
                ,"标的详情页分享"
                ,if (isIpo()) "ipo_process" else "quote"
                ,stockDetail?.symbol
                , views = *screenshotViews)

    }

    private fun onClickLaunchMainTweet() {
        // 9019 is the request code for the tweet editor result
        ICommunityNavigations.startEditTweetByContract(context, this@StockDetailPortraitFragment, 9019, contract, false, null)
    }

    private fun onClickPriceAlert() {
        ContractTrackUtils.onActionClick("标的详情页","交易底栏-预警按钮",contract)
        if (isDetailReady()) {
            if (!KernelService.getAccountService().isAccountPermissionLimited(context)) {
                StockDetailNavigations.startAlerts(activity, stockDetail!!)
            }
        }
        logAppBehavior("预警btn")
    }

    private fun onClickBottomTrade(action: OrderSide?) {
        // Each check below ends the flow and dismisses the fractional-share guide: repeat tap
        // within 600 ms, account-type limit, AU, NZ and crypto trade permissions, general trade
        // permission, missing detail. IPO details then branch to subscription; grey-market trading
        // needs its own permission; the rest ends in the trade action (with a side) or the trade
        // dialog (without one).
        if (ViewUtil.isFastClick(600L, false)) {
            dismissFracShareGuide()
            return
        }
        L.code("onClickBottomTrade  1")
        if (contract.isIPO) {
            val map = HashMap<String, String>()
            map["symbol"] = contract.symbol ?: ""
            TrackUtils.onAppBehavior("新股详情页", "申购btn_点击", map)
        } else {
            TrackUtils.onAppBehavior("标的详情页", "交易btn")
        }
        L.code("onClickBottomTrade  2")
        if (ITradeNavigations.isStockUsingAccountTypeLimited(context, contract, contractInfo)) {
            dismissFracShareGuide()
            return
        }
        if (ITradeNavigations.isAuStockTradePermissionLimited(context, contract)) {
            dismissFracShareGuide()
            return
        }
        if(contract.isNz){
            if (ITradeNavigations.isNzStockTradePermissionLimited(context)) {
                dismissFracShareGuide()
                return
            }
        }
        if (ITradeNavigations.isDigiccyTradePermissionLimited(context, contract)) {
            dismissFracShareGuide()
            return
        }
        if (KernelService.getAccountService().isTradePermissionLimited(context, "交易-马上开户")) {
            dismissFracShareGuide()
            return
        }
        if (stockDetail == null) {
            dismissFracShareGuide()
            return
        }
        stockDetail?.let {
            L.code("onClickBottomTrade  3")
            // IPO path: before purchase begins, or when purchase is closed and grey trading is not
            // allowed, a not-supported toast is shown. A virtual account also gets the toast, an
            // isTradeUp app opens the issue page for US IPOs, and otherwise subscribe runs.
            if (it.ipoDetail!=null){
                if(!it.ipoDetail.hasPurchaseBegan()){
                    Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support_1,KernelService.getTradeService().tradeAccountName))
                    dismissFracShareGuide()
                    return
                }

                // When purchase is closed but grey trading is allowed, none of the branches below
                // runs and the flow goes on to the normal trade path.
                if (!it.ipoDetail.canPurchase()) {
                    // grey market stocks may still be traded when the trade button is allowed
                    if(!(it.isGreyMarket && it.greyMarketDetail?.shouldShowTradeButton()==true)) {
                        dismissFracShareGuide()
                        Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support_1,KernelService.getTradeService().tradeAccountName))
                        return
                    }
                }else if (KernelService.getTradeService().isUsingVirtual) {
                    Toasts.show(ResourceUtil.getString(R.string.common_the_s_does_not_support_1,KernelService.getTradeService().tradeAccountName))
                    dismissFracShareGuide()
                    return
                }else if (KernelService.getAndroidService().isTradeUp) {
                    if (it.isUs) {
                        it.ipoDetail?.openIpo?.ipoName?.let { ipoName ->
                            Navigations.startIpoIssuePage(context, ipoName, true)
                        }
                    }
                    dismissFracShareGuide()
                    return
                } else {
                    subscribe(context, it)
                    dismissFracShareGuide()
                    return
                }

            }

            // Grey-market details stop here when grey trading permission is limited.
            if( it.isGreyMarket && ITradeNavigations.isGreyTradePermissionLimited(context)){
                dismissFracShareGuide()
                return
            }

            L.code("onClickBottomTrade  4")
            // Runs the trade step directly, or after the fractional-share notice when that notice
            // applies.
            checkShowAccessFracShareDialog {
                FracShareGuideFragment.displayed=fracShareFragment?.dialog?.isShowing==true
                // displayed was just refreshed from the dialog's real state; a trade with a side
                // closes a showing guide and sets it back to step 1.
                if(action != null) {
                    if (FracShareGuideFragment.displayed) {
                        fracShareFragment?.dismiss()
                        FracShareGuideFragment.currentStep=1
                    }
                    L.code("onClickBottomTrade  5")
                    ITradeNavigations.tradeAction(contract, contractInfo, it, action, this)
                }else{
                    L.code("onClickBottomTrade  5.1")
                    ITradeNavigations.showTradeDialog(contract, contractInfo, it, this)
                }
            }
        }
    }

    private fun dismissFracShareGuide() {
        // Step 0 marks the guide as reset so a later guide starts from the beginning.
        FracShareGuideFragment.currentStep = 0
        fracShareFragment?.dismiss()
    }

    private fun subscribe(context: Context, detail: StockDetail) {
        var openStatus: IStatus = com.quaroza.kernel.KernelService.tradeService.currentIpoStatus()
        // With a real, opened IPO account: an existing subscription opens its detail, a closed
        // window stops, and otherwise, after permission and access checks, an unsigned agreement
        // (outside SI, with an agreement URL, not isTBHK) opens signing before the subscribe page.
        if (!openStatus.isVirtual && openStatus.isOpened) {
            if (openIpo?.hasSubscribed() == true) {
                com.quaroza.stock.navigation.IIPONavigations.startIpoSubscriptionDetailPage(context, openIpo?.ipoName, openIpo?.subscriptionId)
                TrackUtils.onAppBehavior(AppBehaviorPropes(if (openIpo?.getRegion()?.isUs == true) "IPO美股TAB" else "IPO港股TAB", "申购中", "查看申购详情"))
                return
            }
            // Either the IPO's own window or its placing info must be open; otherwise the tap does
            // nothing.
            if (openIpo?.isSubscribeOpened() != true && openIpo?.placingIpoInfo?.isSubscribeOpened != true)
                return
            TrackUtils.onAppBehavior(AppBehaviorPropes(if (detail.region.isUs) "IPO美股TAB" else "IPO港股TAB", "申购中", "申购"))
            if (!com.quaroza.kernel.KernelService.accountService.isIpoPermissionLimited(context, true)) {
                val activity = context as? BaseStockActivity
                if (activity != null && openIpo != null) {
                    com.quaroza.stock.navigation.IIPONavigations.subscriptionsAccess(activity, com.quaroza.kernel.KernelService.tradeService.currentIpoAccountType(), detail.region.name) {
                        if (!detail.region.isSi && openIpo?.signed == false && !com.quaroza.kernel.KernelService.ipoService.getAgreementUrl(detail.region).isNullOrEmpty() && !com.quaroza.kernel.KernelService.tradeService.isTBHK) {

                            com.quaroza.stock.navigation.IIPONavigations.startIpoAgreementSignNativePage(context, openIpo!!.ipoName, openIpo!!.getRegion(), openIpo!!.finra5131, openIpo!!.finra5130)
                            return@subscriptionsAccess
                        }
                        com.quaroza.stock.navigation.IIPONavigations.startIpoSubscribeNativePage(context, openIpo!!.ipoName, openIpo!!.getRegion(), null)
                    }
                }
            }
        } else {
            // Without an opened real account the open-account guide starts, using the real opening
            // status when the current one is virtual.
            if (openStatus.isVirtual) {
                openStatus = com.quaroza.kernel.KernelService.tradeService.openingRealStatus
            }
            com.quaroza.stock.navigation.IOpenNavigations.startOpenAccountGuide(context, openStatus.customerId, openStatus.account)
        }
    }

    /************************************************ 美股支持碎股但账户未开通碎股交易时，在交易之前增加提示弹窗 *****************************************************/
    private fun checkShowAccessFracShareDialog(nextAction: () -> Unit) {
        // Every condition must hold: US stock that supports fractional shares, account ability
        // present but fractional trading not enabled, manual permission, and the reminder
        // preference on. Then nextAction is handed to a bottom dialog; otherwise it runs at once.
        if (contract != null && contract.isUs() && contract.isStock() && contractInfo.supportFractionalShare && AccountAbilities.hasFracShareAbility() && !AccountKernelModel.isFracShareTradeEnable() && com.quaroza.kernel.KernelService.tradeService.isFracSharePermissionManual && StockDetailUIPrefs.isNeedRemindAccessFracShareDialogBeforeTrade()) {
            SimpleBottomDialog.newInstance { nextAction() }.show(childFragmentManager, "")
        } else {
            nextAction()
        }
    }

    private fun onClickTogglePortfolio() {
        ContractTrackUtils.onActionClick("标的详情页", "交易底栏-添加自选按钮", contract)
        if (isDetailReady() && activity != null && !requireActivity().isFinishing) {
            // On non-CHN apps an add (contract not yet in the watchlist) also logs the
            // add-watchlist event before the toggle.
            if (!com.quaroza.kernel.KernelService.androidService.isCHNApp && !PortfolioModel.isInPortfolio(contract.key)) {
                com.quaroza.kernel.KernelService.androidService.logAfAddWatchlistEvent(context)
            }
            com.quaroza.stock.ui.quote.ToggleWatchlistDialog.toggleWatchlist(requireActivity(), contract)
            val contractDetail = contract.hasBKDetail()
            logAppBehavior(if (contractDetail) "板块-添加自选-标的详情页" else if (contract.isAu && contract.isIndex) "澳洲指数-添加自选按钮_点击" else "自选btn")
        }
    }

    private fun addToGroup(group: PortfolioGroup?, allowRemove: Boolean) {
        // The dialog starts from the selected custom group's id, or "0" when no custom group is
        // selected.
        val currentId = if (PortfolioModel.isSelectGroupCustom()) PortfolioModel.getCurrentGroupInfo()!!.id else "0"
        val stockMarket = com.quaroza.kernel.data.quote.StockMarket(contract)
        // Copies the sid tag set in extractArguments onto the request item.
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
            // Picking a group in the second callback reopens this dialog with that group, so the
            // choice can repeat.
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
        if (!com.quaroza.kernel.KernelService.tradeService.isUsingFdOrNd && isTradable()) {
            // Orders are filtered by segment: futures FUT, crypto DIGI, everything else SEC.
            // Nothing opens for FD/ND accounts or untradable contracts, but the tap is logged
            // either way.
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
        // Futures and the listed markets open the tweet editor, A-share funds get a toast instead,
        // and other markets open nothing. Futures return before the behavior log.
        when {
            contract.isFuture -> {
                onClickLaunchMainTweet()
                return
            }
            contract.isCn -> {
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

    private fun loadData() {
        loadGreyDetail()
        com.quaroza.kernel.KernelService.ipoService.loadOpenIpo(contract.symbol, base.stock.consts.Event.OPEN_IPO)
        loadSymbolMedia()
        // IPO info and symbol media load every time; the grey detail reloads only when the current
        // detail has grey-market data. needRefresh is cleared last, after updateViewsOnResume has
        // read it.
        if (!needRefresh) {
            return
        }
        needRefresh = false
    }

    private fun loadGreyDetail() {
        if (stockDetail?.greyMarketDetail != null) {
            QuoteModel.loadGreyDetail(contract, base.stock.consts.Event.STOCK_GREY_DETAIL_DATA)
        }
    }

    private fun subStockDetail() {
        // Moves the real-time subscription: a previously subscribed different symbol is sent with
        // 0, the current contract with 4, and the current contract is remembered.
        if (preSymbolSubed?.symbol != contract.symbol) {
            if (preSymbolSubed != null)
                subStockDetail(preSymbolSubed!!, 0)
        }
        subStockDetail(contract, 4)
        preSymbolSubed = contract
    }

    /**
     * Sends 0 for the remembered contract (if it differs) and for the current one, then forgets
     * it; onPause calls it.
     */
    private fun unsubStockDetail() {
        preSymbolSubed?.let { if (it.symbol != contract.symbol) subStockDetail(it, 0) }
        subStockDetail(contract, 0)
        preSymbolSubed = null
    }

    /**
     * Full reload after setContract: rebuild the community pages, reset header views, run the
     * resume load (which requests the detail if none is cached), make a new quote fragment and
     * rebuild the pages. It must follow setContract, because the new pages take whatever contract
     * is set at this moment.
     */
    protected fun loadDataOnSwitchContract() {
        initCommunityFragment()
        ViewUtil.dismissDialog(outsideDialog)
        relatedContract.setDefaultData()
        basicPriceHeader.setDefaultData()
        fundamentalView.setDefaultData(fundamentalPresenter)
        // Resetting this lets the next detail run the first-load setup again, which rebuilds the
        // tab bar for the new contract.
        stockDetailLoadedFirstTime = false
        actionBar.showActionBarProgress()
        loadDataOnResume()
        quoteFragment = StockDetailQuoteFragment.newInstance(prevSymbol)
        initViewPages()
        updateBottomCarouselVisible()
        bottomActionBar.contract = contract
        bottomActionBar.updatePortfolioState()
    }

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Order matters: updateViewsOnResume sets refreshContractInfoOnResume and may request the
        // detail before onLoadStockDetailComplete renders what QuoteModel holds and loads contract
        // info.
        AlertModel.getQuoteAlerts(contract)
        loadMonitorData()
        updateViewsOnResume()
        holidayAnimationDrawableManager?.onResume()
        loadData()
        trackStockDetailStart()
        onLoadStockDetailComplete()
    }

    private fun trackStockDetailStart() {
        if (isIpo()) {
            // A missing or quote tab name is tracked as the new-stock tab.
            var appTabName = getAppStatsTabName()
            if (appTabName == null || appTabName == "行情Tab") {
                appTabName = "新股Tab"
            }
            pageImpressionHelper.onTrackTimerStart(context, PageImpressionPropes("新股详情页", appTabName, contract.symbol))
        } else {
            ContractTrackUtils.onStockDetailStart(contract)
            onPageView()
        }
    }

    private fun onPageView() {
        activity?.let {
            val parameter: MutableMap<String, Any> = mutableMapOf()
            var fromPagePosition: String
            val sourcePageExtra = TrackPageUtils.getSourcePageExtra(it)
            // The source extra, when present, is JSON giving pageFromPosition and, if non-empty,
            // arriveFromUuid sent as uuid.
            if (sourcePageExtra?.isNotEmpty() == true) {
                val jsonObject = JsonUtil.parseString(sourcePageExtra)
                jsonObject?.let { json ->
                    fromPagePosition = json.optString("pageFromPosition")
                    parameter["pageFromPosition"] = fromPagePosition
                    val arriveFromUuid = json.optString("arriveFromUuid")
                    if (!arriveFromUuid.isNullOrEmpty()) {
                        parameter["uuid"] = arriveFromUuid
                    }
                }
            }
            ContractTrackUtils.onPageView("标的详情页", TrackPageUtils.getSourcePagePosition(requireActivity()), contract, parameter)
        }
    }

    private fun trackStockDetailSwitch() {
        if (isIpo()) {
            val tabName = getAppStatsTabName()
            pageImpressionHelper.switchTab(context, PageImpressionPropes("新股详情页",
                    if (tabName == null || tabName == "行情Tab") "新股Tab" else tabName, contract.symbol))
        }
    }

    /**
     * On the IPO path the impression timer stops only when the current tab has a name.
     */
    private fun trackStockDetailEnd() {
        if (isIpo()) {
            val appStatsTabName = getAppStatsTabName()
            appStatsTabName?.let {
                if (it.isNotEmpty()) {
                    pageImpressionHelper.onTrackTimerEnd()
                }
            }
        } else {
            ContractTrackUtils.onStockDetailEnd(activity, contract)
        }
    }

    /**
     * Pull-to-refresh and refresh events land here. It reloads contract info (when allowed), IPO
     * info, the current page and the detail; refreshComplete runs when the detail or contract info
     * event comes back.
     */
    private fun refreshWholePage() {
        actionBar.showActionBarProgress()
        actionBar.hideIcon2Right()
        loadContractInfo()
        KernelService.ipoService.loadOpenIpo(contract.symbol, Event.OPEN_IPO)
        currentFragment?.refresh()
        ContractTrackUtils.onActionSlide("标的详情页", "下拉刷新", contract)
        QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
    }

    private fun loadMonitorData() {
        val alertSymbol = contract.alertSymbol
        // The monitor button shows on when the watch detail has any enabled switch; a failed
        // request leaves it as it is.
        scheduleUIResumed(MonitorModel.getWatchDetail(alertSymbol), this).whenComplete { response, e ->
            if (e == null) {
                val enableSwitches = response?.data?.enableSwitches
                setMonitorButtonState(!CollectionUtil.isEmpty(enableSwitches))
            }
        }
    }

    override fun onPause() {
        // Dropping every pending handler task here cancels delayed screenshots, guides and
        // progress hiding before the page is left.
        handler.removeCallbacksAndMessages(null)
        unsubStockDetail()
        NonBlockBottomSheetDialog.dismissDialog()
        GuideHelper.dismissAll()
        super.onPause()
        trackStockDetailEnd()
    }

    override fun onDetach() {
        // Resetting to the default contract makes a later reattach start without the previous
        // symbol.
        contract = IBContract.DEFAULT_CONTRACT
        FracShareGuideFragment.currentStep = 0
        super.onDetach()
    }

    fun switchToIPOAskBidAmount(marketIPOAskBid: MarketIPOAskBid) {
        val marketIBAskBidItem = marketIPOAskBid.data
        if (stockDetail != null && marketIBAskBidItem != null) {
            // isShowNASQIpo items shimmer against the previous close; isShowNYSEIpo items show the
            // formatted low and high joined by " ~ ".
            if (marketIBAskBidItem.isShowNASQIpo) {
                val askBidPriceAmount = askBidPriceAmount
                askBidPriceAmount.shimmerIPO(marketIBAskBidItem, stockDetail!!.preClose)
            } else if (marketIBAskBidItem.isShowNYSEIpo) {
                val askBidPriceAmount = askBidPriceAmount
                askBidPriceAmount.switchToNYSEIPOAskBidAmount(formatPrice(marketIBAskBidItem.low) + " ~ " + formatPrice(marketIBAskBidItem.high))
            }
        }
    }

    private fun onLoadETFFundamentalComplete(intent: Intent) {
        if (intent.isSuccessWithoutError()) {
            val etfDepthData: USETFDepthData? = USETFDepthData.fromJson(intent.extractMsg())
            val presenter = fundamentalPresenter
            // Only an ETF presenter takes the depth data; with any other presenter the event
            // changes nothing.
            if (presenter is ETFStockFundamentalPresenter) {
                presenter.usEtfData = etfDepthData
                fundamentalView.updateView(fundamentalPresenter)
                KernelService.thirdPartService.recordDetailTrace(fundamentalView, "stockFundament")
            }
        }
    }

    private fun onLoadStockFundamentalComplete(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(msg)) {
                val fundamentalData = StockFundamentalData.fromJson(msg)
                fundamentalData?.let {
                    // The fundamentals get the contract's latest price and region before the
                    // presenter redraws them.
                    it.latestPrice = contract.latestPrice
                    it.region = contract.region
                    fundamentalPresenter?.fundamentalData = it
                    fundamentalView.updateView(fundamentalPresenter)
                    KernelService.thirdPartService.recordDetailTrace(fundamentalView, "stockFundament")
                }
            }
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // Broadcast handlers for the page; each one acts on the fields as they are when the event
        // arrives.
        registerEvent(Event.STOCK_DETAIL_ON_REFRESH, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                refreshWholePage()
            }
        })
        // An empty option chain brings the bottom bar back even on the OPTION tab.
        registerEvent(Event.STOCK_DETAIL_OPTION_CHAIN_EMPTY, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                optionChainIsEmpty = true
                updateBottomCarouselVisible()
            }
        })
        registerEvent(Event.STOCK_ALARM_ADDED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (isProVersion()) {
                    communityActionAndBanner.onAddReminder(IntentUtil.isSuccess(intent))
                }
            }
        })
        registerEvent(Event.QUOTE_PERMISSION_CHANGE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                quotePermissionTips?.refresh(activity as BaseStockActivity)
                refreshWholePage()
            }
        })
        registerEvent(Event.STOCK_DETAIL_US_IPO_ASK_BID, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val data = MarketIPOAskBid.fromJson(IntentUtil.extractMsg(intent))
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
        // Opening the profile or the option chain selects its tab, folds the community section and
        // pins the tab bar.
        registerEvent(Event.STOCK_DETAIL_OPEN_COMPANY_PROFILE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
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
        // A payload that does not parse gives null, so setContract falls back to the default
        // contract before the reload.
        registerEvent(Event.STOCK_DETAIL_SWITCH, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    setContract(IBContract.fromString(extractMsg(intent)))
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
        // The IPO info is stored on the detail too, then the IPO timeline and the trade button
        // redraw; grey support from either contract info or the detail enables grey trading on the
        // button.
        registerEvent(Event.OPEN_IPO, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (isSuccessWithoutError(intent)) {
                    val data = extractMsg(intent)
                    openIpo = GsonHelper.fromJson(data, OpenIpo::class.java)
                    stockDetail?.ipoDetail?.openIpo = openIpo
                    ipoTimeHolder.bindData(contract, stockDetail?.ipoDetail, stockDetail?.greyMarketDetail)
                    bottomActionBar.updateTradeButton(stockDetail, contractInfo.greyMarketSupported ||stockDetail?.isGreyMarket() == true)
                }
            }
        })
        registerEvent(Event.LOAD_MAIN_RELATIVE_CONTRACT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                showBanner()
                onLoadMainReferContractComplete(intent)
            }
        })
        registerEvent(Event.CONTRACT_INFO, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onLoadContractInfoComplete(intent)
            }
        })
        // Only a successful event with a different account name reloads; needRefresh is forced so
        // the resume load treats it like a new contract.
        registerEvent(Event.ACCOUNT_STATUS_CHANGED, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccess(intent) && !TextUtils.equals(curAccountName, KernelService.getTradeService().getAccountName())) {
                    curAccountName = KernelService.getTradeService().getAccountName()
                    needRefresh = true
                    loadDataOnSwitchContract()
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_A_STOCK_DIVIDEND, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
            }
        })
        // The one-off and the looping detail events run the same render path.
        registerEvent(Event.STOCK_DETAIL_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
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
            // Only with price alerts enabled does a successful list update the button, lit when
            // any alert is enabled; a failed request always turns it off.
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    val data = AlertQuote.fromJson(IntentUtil.extractMsg(intent))
                    if (KernelService.getQuoteService().isPriceAlertEnabled()) {
                        setPriceAlertBtnState(data?.item?.any { it.enable } ?: false)
                    }
                } else {
                    setPriceAlertBtnState(false)
                }
            }
        })
        registerEvent(Event.PUSH_ALERT_DELETE_ALL_FROM_QUOTE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent) && contract != null) {
                    AlertModel.getQuoteAlerts(contract!!)
                }
            }
        })

        registerEvent(Event.TRADE_ORDER_PLACE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A placed order may first show a cross-day warning; a failed order shows the
                // server message in a bottom sheet.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    ITradeNavigations.showCrossDayOrderWarnSimple(requireActivity(), intent)
                        .thenSimple(CrossDayOrderWarnCallback(intent, this@StockDetailPortraitFragment))
                } else {
                    MessageBottomSheet.showMessage(activity, IntentUtil.extractMsg(intent))
                }
            }
        })
        registerEvent(Event.STOCK_DETAIL_AU_REFRESH_EVENT, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // autoRefresh starts the pull-to-refresh, which ends in refreshWholePage through
                // the ptr handler.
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
                // Expands the community section on its first tab, then tells listeners with
                // EXPAND_CHILD_INFORMATION_RANK.
                fragmentContainerCommunity.expand()
                topTabBarCommunity.selectTab(0)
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
                if (IntentUtil.isSuccess(intent)) {
                    checkBottomTips(false)
                }
            }
        })
        // Reading content clears the matching community red dot; the notice read is also reported
        // to the community service.
        registerEvent(Event.COMMUNITY_STAR_INVESTOR_SYMBOL_FEED_READ, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                notifyCommunityContentRead(StockInfoTabBar.TabType.TRADING_SPARKS)
            }
        })
        registerEvent(Event.COMMUNITY_TAG_NOTICE_READ, object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                notifyCommunityContentRead(StockInfoTabBar.TabType.NEWS)
                KernelService.getCommunityService().notifyTagNoticeRead(getContratSymbol())
            }
        })
    }

    private fun onLoadMainReferContractComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val jsonMsg = IntentUtil.extractMsg(intent)
            if (!TextUtils.isEmpty(jsonMsg)) {
                referFutureContract = FutureContract.fromJson(jsonMsg)
                // For omnibus or virtual accounts on a main-future contract, the referred contract
                // is stored on the detail and its contract info is requested; loadContractInfo
                // waits for exactly this on those accounts.
                if ((KernelService.getTradeService().isUsingOmnibus ||
                                KernelService.getTradeService().isUsingVirtual) &&
                        contract.isMainFuture && referFutureContract != null) {
                    stockDetail?.let {
                        it.referFutureContract = referFutureContract
                    }
                    //加载referContract的合约信息
                    KernelService.getTradeService().loadContractInfo(IBContract(referFutureContract?.contractCode, referFutureContract?.name, SecType.FUT.name, SecType.FUT.name), Event.CONTRACT_INFO)
                }
            }
        }
    }

    private fun onLoadStockGpt() {
        // The entry shows only when the GPT service's visibility map enables the symbol page; the
        // exposure is logged each time it is shown.
        val map = KernelService.getGptService().getTigerGptVisibleMap()
        val show = map?.get(Gpt.SymbolPage.page) == true
        if (show) {
            gpt.visible()
            TrackUtils.onImpressionExposure(ImpressionExposure("标的详情页", "TigerGPT标的页入口曝光", mapOf("symbol_type" to contract.secTypeString, "symbol_name" to contract.symbol)))
        } else {
            gpt.gone()
        }
    }

    /**
     * Runs at most once per view and not after the fractional-share guide was found.
     */
    internal fun attachMaterialTip() {
        //分股引导和海星互斥
        if (!haveAttachMaterialTip && !hasShowFracShareGuide) {
            checkBottomTips()
            haveAttachMaterialTip = true
        }
    }

    private fun checkBottomTips(useCache: Boolean = true) {
        // The tip sits the bottom bar height plus 10 dp above the bottom; MATERIAL_TIPS_VIEW calls
        // this with useCache false.
        val bottomMagin = (ResourceUtil.getDimension(R.dimen.bottom_bar_height).toInt() + 10.dp)
        ICommunityNavigations.attachMaterialTipView(activity, StreamPopupGroup.QuoteGeneralToast, null, useCache, contract, contractInfo, bottomMagin, 0)

    }

    private fun onLoadContractInfoComplete(intent: Intent) {
        // New contract info goes to the bottom bar, the current page and the header presenter; it
        // may show the fractional-share guide and it ends a running refresh.
        contractInfo = ContractInfo.fromJson(IntentUtil.extractMsg(intent))
        bottomActionBar.contractInfo = contractInfo
        bottomActionBar.updateTradeButton(stockDetail, contractInfo.greyMarketSupported || stockDetail?.isGreyMarket == true)

        currentFragment?.contractInfo = contractInfo
        basicHeaderPresenter?.contractInfo = contractInfo
        basicPriceHeader.updateView(basicHeaderPresenter)
        showFracShareGuide()
        //trace
        KernelService.getThirdPartService().recordDetailTrace(basicPriceHeader, "basicHeader")

        refreshComplete()
    }

    private fun loadETFInfo() {
        // Shows the first description item. An empty list shows nothing; a failure while reading
        // it, such as a first item that is not a String, falls back to the full-name dialog.
        scheduleUIResumed(QuoteModel.loadETFDescription(contract),this)
                .whenComplete { result, error ->
                    if (error == null) {
                        try {
                            val jsonArray = (result as JSONObject).optJSONArray("items");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                showNoticeDialog(null, jsonArray[0] as String);
                                return@whenComplete
                            }
                        } catch (e: Exception) {
                            showFullNameDialog()
                            L.exception(e)
                        }
                    }
                }
    }

    private fun showFullNameDialog() {
        MessageDialogs.showMessage(activity, null, if (stockDetail != null) stockDetail!!.noticeName
                else contract.nameAndSymbol,
                ResourceUtil.getString(R.string.mobile_comm_common_got_it) , null, null, null);
    }

    private fun showNoticeDialog(title: String?, content: String?) {
        // An open dialog is reused: non-empty content replaces its text and no new dialog opens.
        if (noticeDialog?.isShowing == true) {
            if (!TextUtils.isEmpty(content)) {
                noticeDialog?.setContent(content)
            }
            return
        }
        var titleS = title
        // Without a title, the detail's notice name is used, or the contract's name and symbol
        // before the detail loads.
        if (titleS == null) {
            titleS = if (stockDetail != null) stockDetail!!.noticeName else contract.nameAndSymbol
        }
        noticeDialog = WaitDialog.show(
                activity,
                titleS,content,
                ResourceUtil.getString(R.string.mobile_comm_common_got_it),
                null,
                null,
                null)
    }

    private fun loadContractInfo() {
        // Omnibus or virtual accounts need a loaded detail, a non-plate contract and, for main
        // futures, a referred contract with a code. Other accounts load only for stocks. Example:
        // a main future without a referred code waits for LOAD_MAIN_RELATIVE_CONTRACT.
        if ((KernelService.getTradeService().isUsingOmnibus ||
                        KernelService.getTradeService().isUsingVirtual)) {
            if (stockDetail == null ||
                    (stockDetail?.isMainFuture == true && (stockDetail?.referFutureContract == null || TextUtils.isEmpty(stockDetail?.referFutureContract?.contractCode)))||
                    contract.secType == SecType.PLATE
            ) {
                return
            }

        } else if (!contract.isStock) {//单独账户时不是股票的不加载合约
            return
        }
        stockDetail?.let {
            KernelService.getTradeService().loadContractInfo(it, Event.CONTRACT_INFO)
        }
    }

    /**
     * First-load setup: header, banners, ad banner and tabs. On the next message, once the quote
     * page has a scroll view, it refreshes the community page, resets the tab scroll and installs
     * a single root scroll listener that tints the tab bar and toggles the price in the toolbar.
     */
    private fun onStockDetailPreparedFirstTime(it: StockDetail) {
        showBanner()
        initPriceHeader(it)
        if (isProVersion()) {
            communityActionAndBanner.initBanners(it, requireActivity() as AppCompatActivity)
            communityActionAndBanner.updateSplitView(
                arguments?.getString("symbol", "")
            )
        }
        loadStockADBanner()
        initTabViewPager(it)
        handler.post {
            // Without a scroll view on the quote page the scroll listener is not installed on this
            // pass.
            if (quoteFragment.scrollView == null) return@post
            val f = communityFragments.getOrNull(
                topTabBarCommunity.currentSelectPosition
            )
            f?.refreshOnce()
            getViewPagerScrollView()?.scrollTo(0, 0)
            val offsetIntArray = IntArray(2)
            // getLocationOnScreen gives screen coordinates, so the status bar is added to the
            // action bar height to find where the toolbar ends.
            val toolBarHeight = actionBar.measuredHeight.plus(AndroidUtil.getStatusBarHeight())
            rootScrollChangedListener?.let {
                rootScrollContainerView.viewTreeObserver.removeOnScrollChangedListener(it)
            }
            val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
                topTabBar.getLocationOnScreen(offsetIntArray)
                val y = offsetIntArray[1]
                onScrollChanged(y, toolBarHeight)
                showPriceOnToolbar()
            }
            rootScrollChangedListener = scrollChangedListener
            rootScrollContainerView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)
        }
    }

    /**
     *
     * 顶部TabBar吸顶或社区列表展开时在Toolbar显示价格
     */
    private fun showPriceOnToolbar() {
        when {
            // The price shows while the tab bar is pinned or the community section is expanded.
            // The subtitle is redrawn only when the state flips, so scroll events do not restart
            // the slide animation.
            isTopBarStickyNow() || isCommunityFragmentsExpand -> {
                if(!isShowPriceOnToolbar){
                    isShowPriceOnToolbar = true
                    setToolbarSubtitle(true)
                }
            }
            isShowPriceOnToolbar -> {
                isShowPriceOnToolbar = false
                setToolbarSubtitle(true)
            }
        }
    }

    private fun onScrollChanged(y: Int, toolBarHeight: Int) {
        val start = ResourceUtil.getColorFromTheme(context, R.attr.colorMainBackground)
        val end = ResourceUtil.getColorFromTheme(context, R.attr.colorA1)
        val distance = DensityUtil.dp2px(20f)
        // Blends the tab bar from the main background to colorA1 over 20 dp as it reaches the
        // toolbar. Example at 3x: distance 60 px, bar 30 px below the toolbar gives fraction 0.5,
        // so each ARGB channel sits halfway; 0 or less gives the main background, 60 px or more
        // colorA1.
        val current = y - toolBarHeight
        val fraction = if (current < distance) {
            if (current < 0) 0f else (current) / distance.toFloat()
        } else {
            1.0f
        }
        val resultFraction = 1 - fraction
        val alpha = (Color.alpha(start) * resultFraction + Color.alpha(end) * fraction).toInt()
        val red = (Color.red(start) * resultFraction + Color.red(end) * fraction).toInt()
        val green = (Color.green(start) * resultFraction + Color.green(end) * fraction).toInt()
        val blue = (Color.blue(start) * resultFraction + Color.blue(end) * fraction).toInt()
        // Each channel is cut to an Int and the four are packed back into one ARGB color.
        val bgColor = alpha shl 24 or (red shl 16) or (green shl 8) or blue
        topTabBar.setBackgroundColor(bgColor)
    }

    private fun initPriceHeader(stockDetail: StockDetail) {
        basicPriceHeader.setDefaultData()
        // Nulling both presenters makes the next detail load create presenters that fit this
        // detail.
        basicHeaderPresenter = null
        basicPriceHeader.updateView(basicHeaderPresenter)
        activity?.let(basicPriceHeader::setHostActivity)
        basicPriceHeader.setOnPriceClickListener { onPriceClick(it) }
        fundamentalView.visibleOrGone(isProVersion())
        // With isIpo false this branch is skipped, and the fundamentals show only in the pro
        // version.
        if (isIpo()) {
            basicPriceHeader.visibleOrGone(isShowGreyQuote())
            fundamentalView.visibleOrGone(isShowGreyQuote() && isProVersion())
        }
        ipoTimeHolder.itemView.visibleOrGone(isIpo() && (contract.isHk || contract.isUs))

        fundamentalPresenter = null

        // Both strips and the header's own strips lead to onClickOutsideRth, separated by the
        // overnight flag.
        outsideRthView?.setOnClickListener { onClickOutsideRth(outsideRthView, false) }
        overnightView?.setOnClickListener { onClickOutsideRth(overnightView, true) }

        basicPriceHeader.setOnClickPrePostMarketListener { onPrePostMarketClick(it) }
        basicPriceHeader.setOnClickOvernightMarketListener { onOvernightMarketClick(it) }
    }

    /**
     * The header strip is used rather than the tapped view; if the header has none, the tap does
     * nothing.
     */
    private fun onPrePostMarketClick(view: View) {
        basicPriceHeader.prePostMarketView?.apply {
            onClickOutsideRth(this, false)
        }
    }

    private fun onOvernightMarketClick(view: View) {
        basicPriceHeader.overnightMarketView?.apply {
            onClickOutsideRth(this, true)
        }
    }

    open fun isAskBidVisible(): Boolean {
        var visible = false
        // Shown only to non-tourist pro-version users holding the market's level-1 right (bonds
        // always pass), and never for indexes, contracts with hasBKDetail, bond yields, forex or
        // changed symbols.
        if (!AccountKernelModel.getInstance().isTouristMode && isProVersion()) {
            val stock = QuoteModel.getStockDetail(contract.key)
            val hasPrivilege = when {
                contract.isUs -> AccountKernelModel.isUsQuoteLv1()
                contract.isUs && stock != null && stock.isOTC -> AccountKernelModel.getInstance().isUSOTCLV1 || AccountKernelModel.getInstance().isUSOTCLV2
                contract.isUk -> AccountKernelModel.isUkQuoteLv1()
                contract.isFuture -> AccountKernelModel.isFutureQuoteLv1(stock) || AccountKernelModel.isFutureQuoteLv1Plus(stock) || AccountKernelModel.isFutureQuoteLv2(stock)
                contract.isSi -> AccountKernelModel.isSiQuoteLv1()
                contract.isDigiccy -> AccountKernelModel.getInstance().isDigiccyQuoteLv1
                contract.isHk -> AccountKernelModel.getInstance().isHkLv1
                contract.isBond -> true
                else -> false
            }
            visible = !contract.isIndex && hasPrivilege && !contract.hasBKDetail() && !contract.isBondYield && !contract.isForex
            // The cached detail can still turn it off when the detail itself is an index or its
            // symbol changed.
            stock?.apply {
                visible = visible and !this.isIndex && !this.isSymbolChanged
            }
            return visible && isProVersion()
        }
        return visible
    }

    private fun loadStockADBanner() {
        // Skipped while any common dialog is visible. Only the first material group is read, and
        // only in the pro version.
        if (BaseCommonDialog.hasVisibleDialog()) return

        scheduleUIResumed(StreamPopupMaterialModel.getPopupMaterials(
                StreamPopupRequest(StreamPopupGroup.QuoteDetailAds)),
                this).whenComplete {
            result, throwable ->
            if (result.isSuccess()) {
                val data = result.data
                if (data != null) {
                    val typeList = data.groupTypeList
                    if (typeList != null && typeList.isNotEmpty()) {
                        val materials = StreamPopupMaterialModel.getMaterials(typeList[0])
                        if (materials != null && materials.isNotEmpty() && isProVersion()) {
                            for (material in materials) {
                                val type = material.materialInfo.symbolsType
                                // A material is kept when it targets every symbol (type 0 with an
                                // empty list) or lists this symbol; all others are skipped.
                                // Several matches each bind the same banner, so the last one wins.
                                if ((type == null || type != 0 || !CollectionUtil.isEmpty(material.materialInfo.symbols)) && !material.materialInfo.symbols.contains(contract.symbol)) {
                                    continue
                                }
                                // The banner height follows a 69 to 14 ratio, about 4.93.
                                ViewUtil.setViewHeightByRatio(ivAdBanner, 69 / 14.toDouble())
                                layoutAdBanner.visible()
                                // The close button appears per the material's display settings;
                                // closing deletes the material and hides the banner.
                                ivAdBannerClose.visibleOrGone(material.materialSettings.displaySettings.isShowCloseButton)
                                ivAdBanner.setOnClickListener {
                                    // jump to link
                                    if (material.materialInfo.jumpUrl.isNotEmpty()) {
                                        KernelService.getAndroidService().actionId
                                        StreamPopupMaterialModel.navigateMaterialLink(requireActivity(), material.materialInfo.jumpUrl, material.materialInfo.materialId)
                                    }
                                }
                                ivAdBannerClose.setOnClickListener {
                                    // close and delete
                                    StreamPopupMaterialModel.deleteMaterial(material.materialInfo.materialId, material.localGroupKey)
                                    layoutAdBanner.gone()
                                    TrackUtils.onDataStats(material, TrackUtils.MaterialAction.CLOSE, "banner")
                                }
                                ImageLoaderUtil.displayRoundCornerImage(material.materialInfo.image, ivAdBanner, 3 * 6)
                                StreamPopupMaterialModel.markMaterial(material)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onLoadStockDetailComplete() {
        // Central render path for every detail event. The detail comes from QuoteModel and stays
        // null until first loaded, in which case only the subscription step and the view log run.
        stockDetail = QuoteModel.getStockDetail(contract.key)
        onLoopStockDetailComplete()

        stockDetail?.apply {
            // Fills the contract from the loaded detail, so later code reading contract sees its
            // prices and flags.
            contract.update(this as Contract)

            // 首次加载
            if (!stockDetailLoadedFirstTime) {
                // First-load setup runs once per contract, before the header below is drawn.
                onStockDetailPreparedFirstTime(this)
                stockDetailLoadedFirstTime = true
            }

            // Contract info is requested once per resume load, right after a detail exists to load
            // it for.
            if (refreshContractInfoOnResume) {
                loadContractInfo()
                refreshContractInfoOnResume = false
            }

            currentFragment?.stockDetail = stockDetail

            setToolbarSubtitle(false)
            setTitle(true)

            // Grey support from either contract info or the detail enables grey trading on the
            // button.
            bottomActionBar.updateTradeButton(this, contractInfo.greyMarketSupported || this.isGreyMarket)

            // For a US stock that listed today, the MATERIAL tab is selected again when it is
            // already current.
            if (isUs) {
                // 美股：特殊处理今日IPO股票
                if (isTodayIPO && StockInfoTabBar.TabType.MATERIAL == topTabBar.currentTab) {
                    topTabBar.setCurrentTab(StockInfoTabBar.TabType.MATERIAL)
                }
            }

            if (!isIpo()) {
                // 初始化 Header
                if (basicHeaderPresenter == null) {
                    // Crypto contracts get the crypto header presenter; everything else the stock
                    // one.
                    basicHeaderPresenter = if (contract.isDigiccy)
                        CryptoDetailPortraitBasicHeaderPresenter(this) else StockDetailPortraitBasicHeaderPresenter(this)
                }
                basicHeaderPresenter!!.setDetail(this)
                basicPriceHeader.updateView(basicHeaderPresenter)
                showFracShareGuide()
                // Futures get the futures fundamentals presenter; other details the stock
                // factory's presenter. Base data loads only in the pro version.
                if (fundamentalPresenter == null) {
                    fundamentalPresenter =
                            if (this.isFuture)
                                FutureDetailFundamentalPresenter(this, context)
                            else StockDetailFundamentalPresenter.newInstance(this, context)
                    fundamentalView.setDefaultData(fundamentalPresenter)
                    if (isProVersion()) {
                        fundamentalView.loadBaseData()
                    }
                }
                fundamentalPresenter!!.setDetail(this)
                fundamentalView.updateView(fundamentalPresenter)
                val visible = isAskBidVisible()
                askBidPriceAmount.visibleOrGone(visible)
                // The ask/bid bar needs both sizes non-zero; bonds never show it.
                if (contract.isBond) askBidBar.visibleOrGone(false) else askBidBar.visibleOrGone(visible && (askSize != 0.0 && bidSize != 0.0))
                if (visible) {
                    askBidPriceAmount.setOnClickAskOrBidListener(this@StockDetailPortraitFragment)
                    if (contract.isBond) askBidPriceAmount.shimmerBond(this as StockMarket, adjPreClose) else {
                        // Futures compare against preClose and other contracts against
                        // realPreClose.
                        val preclose = if (this.isFuture) preClose else realPreClose
                        askBidPriceAmount.shimmer(this@apply as StockMarket, preclose)
                        askBidBar.setData(askSize, bidSize)
                    }
                }
            }

            // A changed symbol hides both session strips; otherwise each shows only in the pro
            // version when the detail reports its session.
            if (!isSymbolChanged) {
                if (isHourTrading && isProVersion()) {
                    outsideRthView.visibility = View.VISIBLE
                    outsideRthView.setData(this@apply, false)
                } else {
                    outsideRthView.visibility = View.GONE
                }
            } else {
                outsideRthView.visibility = View.GONE
            }

            if (!isSymbolChanged) {
                if (isOvernightTrading && isProVersion()) {
                    overnightView.visibility = View.VISIBLE
                    overnightView.setData(this@apply, true)
                } else {
                    overnightView.visibility = View.GONE
                }
            } else {
                overnightView.visibility = View.GONE
            }

            // Only the first related forex brief is shown.
            this.relateForexBriefs?.getOrNull(0)?.apply {
                stockRelateForexBriefsView.bindDataToView(this)
            }
            // May schedule the combo-option guide on every render; GuideHelper's fired flag limits
            // it.
            showMultiOptionsGuide()
        }
        logQuoteView()
    }

    private fun isTopBarStickyNow(): Boolean {
        val scrollY = rootScrollContainerView.scrollY
        return scrollY >= topDividerLine.bottom
    }

    override fun onResume() {
        super.onResume()
        activity?.let { activity ->
            TrackPageUtils.setPagePosition(activity, { StockDetailPortraitFragment::class.java.simpleName }, true)
            // The tracked content id is the current contract's symbol, or, while the contract is
            // the default, the symbol of the contract argument; empty when neither gives one.
            TrackPageUtils.setPageContentId(activity) {
                // fall back to the contract passed in the arguments while no valid contract is set
                var pageContract: IBContract? = contract
                if ((pageContract == null || pageContract == IBContract.DEFAULT_CONTRACT) && arguments != null) {
                    // The "contract" argument is parsed only when no real contract is set, so the
                    // tracked content id is the argument's symbol, or empty if neither gives one.
                    pageContract = IBContract.fromString(arguments?.getString("contract"))
                }
                pageContract?.symbol.orEmpty()
            }
        }
    }

    fun getStockDetail(): StockDetail? = stockDetail

    private fun onLoadGreyDetailComplete() {
        // Always ends the refresh first; when no grey detail is cached it stops there.
        setToolbarSubtitle(false)
        refreshComplete()
        val greyMarketDetail = QuoteModel.getGreyDetail(contract.key)
        if (isNull(greyMarketDetail)) {
            return
        }
        // A presenter that already exists is reused with the grey detail; grey presenters are made
        // only when none exists yet.
        if (basicHeaderPresenter == null) {
            basicHeaderPresenter = StockDetailGreyTradingPortraitBasicHeaderPresenter(greyMarketDetail!!)
        }
        basicHeaderPresenter?.contractInfo = contractInfo
        basicHeaderPresenter?.setDetail(greyMarketDetail!!)
        basicPriceHeader.updateView(basicHeaderPresenter)
        showFracShareGuide()

        if (fundamentalPresenter == null) {
            fundamentalPresenter = StockDetailGreyTradingFundamentalPresenter(greyMarketDetail!!, context!!)
            fundamentalView.setDefaultData(fundamentalPresenter)
            if (isProVersion()) {
                fundamentalView.loadBaseData()
            }
        }
        fundamentalPresenter!!.setDetail(greyMarketDetail!!)
        fundamentalView.updateView(fundamentalPresenter)
    }

    private fun showBanner() {
        updateRightsOffering()
    }

    protected fun onLoopStockDetailComplete() {
        // Only while active: ends the refresh, moves the real-time subscription, and updates the
        // refresh header (from the grey detail when the detail has grey data and one is cached),
        // subtitle and notice.
        if (isActive) {

            refreshComplete()
            QuoteModel.getStockDetail(contract.key)?.let { stockDetail ->
                subStockDetail()
                if (stockDetail.greyMarketDetail != null) {
                    val greyDetail = QuoteModel.getGreyDetail(contract.key)
                    setRefreshHeaderStatus(greyDetail ?: stockDetail)
                } else {
                    setRefreshHeaderStatus(stockDetail)
                }
                setToolbarSubtitle(false)
                updateActionBarNotice(stockDetail)
                // The fresh detail is stored after the notice update; onLoadStockDetailComplete
                // has already read the same cache entry.
                this.stockDetail = stockDetail
            }

        }
    }

    private fun refreshComplete() {
        // Called from several completion paths; each call resets the header and posts another
        // delayed hide of the progress.
        ptrController.refreshComplete()
        // hide the action bar progress a little after the refresh has finished
        handler.postDelayed({
            if (isActive) {
                actionBar.hideActionBarProgress()
            }
        }, 500)
    }

    private fun setPriceAlertBtnState(isAlert: Boolean) {
        bottomActionBar.setPriceAlertBtnState(isAlert)
    }

    private fun setMonitorButtonState(hasMonitored: Boolean) {
        // The monitor button lights only when quote-watch push is on in settings and the symbol
        // has an enabled switch.
        bottomActionBar.setMonitorBtnState(PushSetting.isQuoteWatchSwitchOpen(context!!) && hasMonitored)
    }

    private fun updateRightsOffering() {
        stockDetail?.rights
    }

    private fun onTogglePortfolioComplete(intent: Intent) {
        // After a successful toggle: show the server message, refresh the bar, stop add-watchlist
        // tips. A contract no longer in the watchlist reloads groups; one just added may show the
        // order-share tip.
        if (IntentUtil.isSuccess(intent)) {
            Toasts.show(IntentUtil.extractMsg(intent))
            bottomActionBar.updatePortfolioState(true)
            QuotePrefs.enableAddPortfolioTips(false)
            if (!PortfolioModel.isInPortfolio(contract.key)) {
                PortfolioModel.loadPortfolioGroups()
            } else {
                showOrderShareTip()
            }
        }
    }

    /**
     * Shows a failure toast when the detail is missing, so callers only need the boolean.
     */
    private fun isDetailReady(): Boolean {
        val ready = stockDetail != null
        if (!ready) {
            Toasts.show(R.string.common_failed_to_loading_stock_details)
        }
        return ready
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Results without data are ignored. Request 2 with OK places an order for the returned
            // contract and orientation; 9019 with OK tells the current page that a tweet was
            // edited.
            data != null -> when (requestCode) {
                2 ->
                    if (resultCode == Activity.RESULT_OK) {
                        val direction = data.getSerializableExtra("orientation") as OrderOrientation
                        ITradeNavigations.startPlaceOrder(
                            requireActivity(),
                            IBContract.fromString(data.getStringExtra("contract")),
                            direction
                        )
                    }
                9019 -> if (resultCode == Activity.RESULT_OK) {
                    currentFragment?.onTweetEdit()
                }
                else -> {
                }
            }
            else -> {
            }
        }
    }


    private fun consumeFloatWindowId() {
        // Consumed once per view; isFromFloatWindow reports whether an id came back.
        floatWindowId = FloatWindowManager.consumeFloatWindowId(activity as? BasicActivity)
    }

    /**
     * @return 页面是否是由Float窗口跳转过来的
     */
    override fun isFromFloatWindow(): Boolean {
        return floatWindowId != null
    }

    fun newFloatWindow() {
        // The float window gets the contract, the current tab name and the current id.
        FloatWindowManager.applyOrShowFloatWindow(
            context!!,
            contract,
            topTabBar.currentTab?.name,
            floatWindowId
        )
    }

    fun showFloatWindow() {
        FloatWindowManager.showFloatWindow(floatWindowId)
    }

    private fun removeFloatWindow() {
        FloatWindowManager.removeFloatWindow(floatWindowId, false)
        floatWindowId = null
    }

    private fun loadSymbolMedia() {
        // The enterprise button shows only when media loaded; a failed request stores null and
        // hides it.
        KernelService.getCommunityService()
            .loadSymbolMedia(contract.symbol)
            .scheduleUIResumed(this@StockDetailPortraitFragment)
            .whenComplete { data, error ->
                symbolMedia = data
                bottomActionBar.showEnterPrise = symbolMedia != null
            }
    }

    override fun onClick(type: StockDetailBottomMenu.Buttons) {
        // Routes each bottom-menu button. FLOAT and FLOAT_CLOSE also finish the activity after
        // changing the float window.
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
                    IQuoteNavigations.startStockAliasEditPage(requireContext(), it as StockMarket)
                }
            }
            StockDetailBottomMenu.Buttons.MONITOR -> {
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
                // A false answer from selectCDP stops the sell; true or null continue to the trade
                // flow.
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
        // The interceptor gets symbol, region, type and trade info and runs the trade flow through
        // its callback; an orientation becomes an OrderSide, and null opens the trade dialog.
        SDKInterceptors.tradeActionInterceptor.onClickTradeCallBack(
            contract.symbol, contract.region, contract.secType,
            TradeContractInfo(stockDetail?.isEtf == true, action?.name, contractInfo.tradeable)
        ) {
            onClickBottomTrade(if (action != null) OrderSide.from(action) else null)
        }
    }

    override fun onTradeLongClick() {
        TrackUtils.onAppBehavior(KernelService.tradeService.currentAccountType(), AppBehaviorCons.Trade.getQuickTradeAction("入口", "长摁交易Tab"), false)
        // A long press opens the quick order on the quote page at the latest price; the IPO page
        // uses its own dialog; other pages do nothing.
        when (currentFragment) {
            is StockDetailQuoteFragment -> {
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
        // Counts as un-deposited unless the account is virtual, or opened and deposited.
        return !(KernelService.tradeService.isUsingVirtual()
                || (KernelService.tradeService.isOpened() && KernelService.tradeService.isDeposit()))
    }

    override fun showWI(): Boolean {
        return StockDetailUIUtil.showWI(stockDetail)
    }

    override fun showOption(): Boolean {
        return StockDetailUIUtil.showOptionTab(stockDetail)
    }

    private fun isOpenWithActivity(type: StockInfoTabBar.TabType?): Boolean {
        // Example: fold display with FINANCE gives true; QUOTE, OPTION and null give false, and no
        // tab gives true when not folded.
        return isFoldDisplay && !(type == StockInfoTabBar.TabType.QUOTE || type == StockInfoTabBar.TabType.OPTION)
    }

    fun clearTabTypeToAnchor() {
        // Selecting QUOTE also runs the tab-selected listener, which records QUOTE as the anchor
        // as well.
        tabTypeToAnchor = StockInfoTabBar.TabType.QUOTE
        topTabBar.selectTab(StockInfoTabBar.TabType.QUOTE)
    }

    fun updateContract(contract: IBContract) {
        resetAfterReopen()
        setContract(contract)
        loadDataOnSwitchContract()
    }

    /** A tap on the price opens the quick order at the latest price. */
    private fun onPriceClick(view: View) {
        showQuickPlaceOrderDialog(stockDetail?.realLatestPrice ?: contract.latestPrice)
    }

    private fun showQuickPlaceOrderDialog(price: Double) {
        // Indexes, contracts with hasBKDetail, bond yields, forex, bonds and crypto never get a
        // quick order; account-type and trade permission limits also stop it.
        if (StockDetail.isIndex(stockDetail, contract) || contract.hasBKDetail() || contract.isBondYield() || contract.isForex()
            || contract.isBond() || contract.isDigiccy()
        ) return
        if (ITradeNavigations.isStockUsingAccountTypeLimited(requireContext(), contract, contractInfo)) return
        if (KernelService.accountService.isTradePermissionLimited(requireContext())) return
        // Futures place a rival-price buy, through the omnibus account when its futures permission
        // allows and otherwise through a virtual account; other contracts place a limit buy at the
        // given price.
        if (contract.isFuture()) {
            // An omnibus account whose futures permission is limited falls back to the virtual-account check
            if (KernelService.tradeService.isUsingOmnibus() && ITradeNavigations.supportTradeType(contract, contractInfo, stockDetail)
                && !ITradeNavigations.isOmnibusFutPermissionLimited(requireActivity(), contract)
            ) {
                ITradeNavigations.quickPlaceFutureOrderAction(requireActivity(), stockDetail, PriceType.RIVAL, OrderOrientation.BUY, contractInfo, price)
            } else if (KernelService.tradeService.isUsingVirtual() && ITradeNavigations.supportTradeType(contract, contractInfo, stockDetail)) {
                ITradeNavigations.quickPlaceFutureOrderAction(requireActivity(), stockDetail, PriceType.RIVAL, OrderOrientation.BUY, contractInfo, price)
            }
        } else if (ITradeNavigations.supportTradeType(contract, contractInfo, stockDetail)) {
            ITradeNavigations.quickPlaceOrderAction(activity, stockDetail as StockMarket, OrderType.LMT, OrderOrientation.BUY, price, contractInfo)
        }
        // The quote page's guide shows after every call that passed the early checks, even if no
        // order dialog opened.
        if (currentFragment is StockDetailQuoteFragment) (currentFragment as StockDetailQuoteFragment).showQuickPlaceOrderGuide()
    }

    private fun onClickOutsideRth(view: PrePostMarketInterface, isOvernight: Boolean) {

        // Taps within 200 ms of the last accepted one are dropped.
        if (System.currentTimeMillis() - lastClickTime < debounceTime) {
            return
        }

        lastClickTime = System.currentTimeMillis()

        if (stockDetail == null) {
            return
        }

        if (isOvernight) {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u591c\u76d8\u884c\u60c5\u6761", contract)
        }

        // A tap while the dialog is open closes it. Tapping the same strip again ends there;
        // tapping the other strip flips all four arrows and goes on to open the other session.
        if (outsideDialog != null && outsideDialog!!.isShowing) {
            ViewUtil.dismissDialog(outsideDialog)
            outsideDialog = null

            if (!isOvernight) {
                ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u76d8\u524d\u76d8\u540e\u4fe1\u606f\u70b9\u51fb\u6536\u8d77", contract)
            }

            //重复点击就只收起来 就不刷新了
            if (isClickOvernight == isOvernight) {
                view.switchArrow(true)
                return
            }

            if (isOvernight) {
                overnightView?.switchArrow(false)
                outsideRthView?.switchArrow(true)
                basicPriceHeader.overnightMarketView?.switchArrow(false)
                basicPriceHeader.prePostMarketView?.switchArrow(true)
            } else {
                outsideRthView?.switchArrow(false)
                overnightView?.switchArrow(true)
                basicPriceHeader.prePostMarketView?.switchArrow(false)
                basicPriceHeader.overnightMarketView?.switchArrow(true)
            }
        } else {
            view.switchArrow(false)
        }

        // Contracts that are neither US nor A shares with isKCB get no session dialog: from A/H
        // they go back, otherwise they open the paired A-share or, for A shares, H-share detail
        // when the detail offers one.
        if (!contract.isUs && (!contract.isCn || stockDetail?.isKCB != true)) {
            if (isFromAH) {
                requireActivity().onBackPressed()
                return
            }
            if (stockDetail!!.showAStockBrief()) {
                val astockBrief = stockDetail!!.astockBrief
                val c = IBContract(astockBrief.symbol, astockBrief.nameCN, astockBrief.region, astockBrief.latestPrice, astockBrief.preClose)
                IQuoteNavigations.startStockDetail(context, c, fromAPlusH = true)
            } else if (contract.isCn && stockDetail!!.showHkStockBrief()) {
                val hkstockBrief = stockDetail!!.hkstockBrief
                val c = IBContract(hkstockBrief.symbol, hkstockBrief.nameCN, Region.HK, hkstockBrief.latestPrice, hkstockBrief.preClose)
                IQuoteNavigations.startStockDetail(context, c, fromAPlusH = true)
            }
            return
        }

        // Closing the dialog by any means turns the tapped strip's arrow back.
        outsideDialog = OutsideRthDialogs.showOutsideRth(activity, stockDetail, isOvernight, object : SimpleUiCallback() {
            override fun onDismiss() {
                view.switchArrow(true)
            }
        })
        // Remembered so the next tap can tell a repeat tap from a switch between sessions.
        isClickOvernight = isOvernight
        if (!isOvernight) {
            ContractTrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u76d8\u524d\u76d8\u540e\u4fe1\u606f\u70b9\u51fb\u5c55\u5f00", contract)
            ContractTrackUtils.onImpressionExposure("\u6807\u7684\u8be6\u60c5\u9875", "\u76d8\u524d\u76d8\u540e\u4fe1\u606f\u9875\u9762\u66dd\u5149", contract)
        }
    }

    /** Points the customize guide at [anchor], the first community tab. */
    private fun showGuide(anchor: View) {
        if (activity == null) return
        val component = PopupComponent2(context, R.drawable.guide_pop_top_left,
                ResourceUtil.getString(R.string.common_customize_your_symbol_page), 4, 16, -15, -DensityUtil.dp2px(5.0f))
        GuideHelper.showPopupGuide(GuideHelper.GuideEvent.PERSONAL_UI_MOD, activity, anchor, component, true)
    }

    private fun toggleGuideView(hide: Boolean) {
        // HK/US stocks on the quote tab show the guide after scrolling more than 1.5 screens while
        // its preference allows (except isTradeUp). Example: 2400 px screen, scrollY 3700 > 3600
        // shows it; otherwise hide true hides it.
        if (stockDetail?.isHKUSStock == true && topTabBar.currentTab == StockInfoTabBar.TabType.QUOTE) {
            if ((getViewPagerScrollView()?.scrollY ?: 0) > DensityUtil.getScreenHeight() * 1.5f
                    && QuotePrefs.isShowStockNewFuncGuide()
                    && !KernelService.getAndroidService().isTradeUp) {
                viewGuide.visible()
                return
            }
        }
        if (hide) {
            viewGuide.gone()
        }
    }

    private fun showFracShareGuide() {
        // Step 0 each time; the material request below runs once per view, and only when the
        // header wants the mini icon and the guide was never finished.
        FracShareGuideFragment.currentStep = 0
        if (basicHeaderPresenter?.isShowFracShareMiniIcon == true && !hasFracShareGuideLoad && FracShareGuideFragment.isFinishGuide == 0) {
            hasFracShareGuideLoad = true
            StreamPopupMaterialModel.getPopupMaterials(StreamPopupRequest(StreamPopupGroup.StockDetailPageTaskGuide), true).scheduleUIResumed(this).whenComplete { data, error ->
                if (error == null) {
                    val material = StreamDataUtils.getStreamPopupMaterial(data)
                    // No material gives the material tip instead; a found material blocks that tip
                    // for the rest of the view.
                    if (material == null) {
                        attachMaterialTip()
                    } else {
                        hasShowFracShareGuide = true
                        val reportMap = hashMapOf("symbol_name" to contractInfo.symbol)
                        TrackUtils.onImpressionExposure(
                            ImpressionExposure(
                                "\u6807\u7684\u8be6\u60c5\u9875",
                                "\u788e\u80a1\u4efb\u52a1\u6d6e\u52a8\u5165\u53e3", reportMap))
                        //联动引导
                        if (FracShareGuideFragment.displayed) {
                            // A linked guide already on screen continues with the material,
                            // otherwise the floating widget appears.
                            FracShareGuideFragment.material = material
                            startFracShareGuide()
                        } else {
                            FracShareGuideFragment.displayed = false
                            fracShareGuideViewStub?.visible()
                            val fracShareGuideWidget: FracShareGuideWidget? = view?.findViewById(R.id.frac_share_guide)
                            FracShareGuideFragment.material = null
                            fracShareGuideWidget?.let {
                                it.gone()
                                lifecycle.addObserver(it)
                                it.setMaterial(material)
                                it.show()
                            }
                            fracShareGuideWidget?.onCloseListener = object : OnCloseListener {
                                override fun onClose() {
                                    TrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u788e\u80a1\u4efb\u52a1\u6d6e\u52a8\u5165\u53e3_\u5173\u95ed", reportMap)
                                    StreamPopupMaterialModel.deleteMaterial(material.materialInfo.materialId, material.localGroupKey)
                                }
                            }
                            fracShareGuideWidget?.setOnClickListener {
                                TrackUtils.onActionClick("\u6807\u7684\u8be6\u60c5\u9875", "\u788e\u80a1\u4efb\u52a1\u6d6e\u52a8\u5165\u53e3_\u70b9\u51fb", reportMap)
                                showTradeGuide(material, it)
                            }
                        }
                    }
                }
            }
            return
        }
        // When no request is made, materialTipRunnable is posted for five seconds later.
        handler?.postDelayed(materialTipRunnable, 5000)
    }

    private fun showTradeGuide(material: StreamPopupMaterial?, banner: View) {
        // The trade guide shows the material; its trade button hides the banner and calls
        // onTradeClick(null).
        val fragment = TradeGuideFragment.newInstance(false, false, contractInfo.symbol).apply {
            this.material = material
            hideAnimation = true
            onTradeClickListener = object : OnTradeClickListener {
                // The guide's trade button hides the banner and opens trading as the bottom bar does.
                override fun onTradeClick() {
                    banner.gone()
                    this@StockDetailPortraitFragment.onTradeClick(null)
                }
            }
        }
        fragment.show(childFragmentManager, TradeGuideFragment::class.java.simpleName)
    }


    fun startFracShareGuide() {
        // Needs the bottom bar's guide target; isTrade records whether that target is the trade
        // tab background.
        val fracShareTradeIcon: View? = bottomActionBar.guideTargetView
        if (fracShareTradeIcon != null) {
            val target = GuideTarget.initWithTargetView(
                    fracShareTradeIcon,
                    ResourceUtil.getDimension(R.dimen.dp_3),
                    ResourceUtil.getDimension(R.dimen.dp_8),
                    innerClickListener(fracShareTradeIcon, this)
            )
            FracShareGuideFragment.isTrade = (fracShareTradeIcon.id == R.id.image_tabbar_trade_bg)
            fracShareFragment = FracShareGuideFragment.newInstance(step = 1).apply {
                guideTarget = target
            }
            // Only a close by the close button clears displayed and drops the reference; other
            // dismissals keep both.
            fracShareFragment?.onDismissListener = 
                    object : OnDismissListener {
                        override fun onDismiss(isClickClose: Boolean) {
                            if (isClickClose) {
                                FracShareGuideFragment.displayed = false
                                fracShareFragment = null
                            }
                        }
                    }
            
            FracShareGuideFragment.displayed = true
            fracShareFragment?.show(childFragmentManager, FracShareGuideFragment::class.java.simpleName)
        }
    }

    /** A tap on the highlighted [target] inside the guide reaches the target itself. */
    private fun innerClickListener(target: View, fragment: StockDetailPortraitFragment): OnInnerClickListener =
        object : OnInnerClickListener {
            override fun onClick() {
                // The tap is passed on only while the fragment is added.
                if (fragment.isAdded) target.performClick()
            }
        }

    private fun enableShowOptionsGuide(): Boolean {
        // Option tab shown, option permission and combo ability are checked first; then portrait
        // orientation, a US stock or ETF that is not an index, not isTradeUp, and the guide not
        // fired before.
        if (showOption() && StockDetailUIUtil.hasOptionPermission(stockDetail) && AccountAbilities.hasComboAbility()) {
            return resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (stockDetail!!.isUs && (stockDetail!!.isStock || stockDetail!!.isEtf) && !stockDetail!!.isHk && !stockDetail!!.isIndex && !KernelService.getAndroidService().isTradeUp && !GuideHelper.hasFired(context, GuideHelper.GuideEvent.MULTI_OPTIONS_GUIDE))
        }
        return false
    }

    private fun showOrderShareTipInExpandState(tradingSparksPosition: Int) {
        val targetView = topTabBarCommunity.getTabChildAt(tradingSparksPosition)
                ?: return
        val component: Component = PopupComponent2(context, R.drawable.dropdown_menu_bkg_center_down_light, getString(R.string.mobile_comm_common_view_trade_feed_symbol),
                4, 32, 0, -DensityUtil.dp2px(5f))
        // Resetting the guide state lets this tip show again every time it is asked for.
        GuideUtil.reset(activity, GuideHelper.GuideEvent.STAR_INVESTOR_STOCK_GUIDE.toString())
        GuideHelper.showPopupGuide(GuideHelper.GuideEvent.STAR_INVESTOR_STOCK_GUIDE, activity, targetView, component, false, true
        )
    }

    private fun cancelOrderShareTip() {
        orderShareTipInFoldStateJob?.cancel()
        orderShareTipShakeAnimator?.cancel()
    }

    override fun onClickBid(price: String) {
        onClickAskBidAmount(price, OrderOrientation.BUY)
    }

    override fun onClickAsk(price: String) {
        onClickAskBidAmount(price, OrderOrientation.SELL)
    }

    private fun onClickAskBidAmount(price: String, orientation: OrderOrientation) {
    }

    override fun initTigerThemeContext() {
    }

    fun onTabCreatedListener(position: Int, view: View) {
        // Draws a red dot on a newly created tab for each pending red-dot tab whose index matches.
        communityRedDotTabs.forEach { tabType ->
            addRedDotForCommunity(position, view, tabType)
        }
    }

    private fun addRedDotForCommunity(position: Int, tabView: View, tabType: StockInfoTabBar.TabType) {
        if (position == communityTabs.indexOf(tabType)) {
            val redDot = layerDrawable { }
            (tabView as? TextView)?.setCompoundDrawablesWithIntrinsicBounds(null, null, redDot, null)
        }
    }

    private fun showOrderShareTipInFoldState(tradingSparksPosition: Int) {
        // Cancels any earlier run, then in the activity's lifecycle scope: skip if OPTION is
        // selected, move to the trading sparks page after 500 ms, shake the container after
        // another 500 ms, and show the expanded-state tip when the shake ends.
        cancelOrderShareTip()
        orderShareTipInFoldStateJob = (activity as? AppCompatActivity)?.lifecycleScope?.launch {
            // 如果在显示动画前，topTabBar切换到期权，则不显示动画
            if (topTabBar.currentTab == StockInfoTabBar.TabType.OPTION) return@launch
            delay(500)
            // 切换到 Trading Sparks 页面，为摇晃动画做准备
            viewPagerCommunity.setCurrentItem(tradingSparksPosition)
            delay(500)
            // 摇晃社区容器
            orderShareTipShakeAnimator = fragmentContainerCommunity.shake()
            orderShareTipShakeAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    showOrderShareTipInExpandState(tradingSparksPosition)
                }
            })
        }
    }

    private fun showOrderShareTip() {
        // Needs a trading sparks tab and an AppCompatActivity host; the service decides whether
        // the tip is due, and the tip style follows the community expand state.
        val tradingSparksPosition = communityTabs.indexOf(StockInfoTabBar.TabType.TRADING_SPARKS)
        if (tradingSparksPosition < 0) return

        val hostActivity = activity as? AppCompatActivity ?: return
        KernelService.communityService.getOrderSharingWatchlistTips(hostActivity, contract.key)
            .whenComplete { showOrderShareTip, _ ->
                if (showOrderShareTip == true) {
                    if (fragmentContainerCommunity.isExpand()) {
                        showOrderShareTipInExpandState(tradingSparksPosition)
                    } else {
                        showOrderShareTipInFoldState(tradingSparksPosition)
                    }
                }
            }
    }

    private fun showMultiOptionsGuide() {
        if (!enableShowOptionsGuide()) return

        handler.postDelayed({
            val optionTab = topTabBar.getTabView(StockInfoTabBar.TabType.OPTION) ?: return@postDelayed
            // The popup's x offset is half the tab width in dp minus 30. Example: a 240 px tab at
            // 3x is 80 dp, so 40 - 30 = 10.
            val popupComponent = PopupComponent2(
                context, R.drawable.dropdown_menu_bkg_left_up_light, getString(
                    R.string.mobile_comm_common_support
                ), 2,
                16, (DensityUtil.px2dp(optionTab.measuredWidth / 2f) - 30).toInt(), 10
            )
            GuideHelper.showPopupGuide(GuideHelper.GuideEvent.MULTI_OPTIONS_GUIDE, activity, optionTab, popupComponent, false, true) {
                TrackUtils.onActionClick("个股页", "组合期权气泡")
            }
        }, 500)
    }

    /**
     * Returns false, so every isIpo() branch in the fragment takes its non-IPO path.
     */
    private fun isIpo(): Boolean {
        return false
    }

    /**
     * Follows the contract's own flag, so it can change whenever contract changes.
     */
    private fun isProVersion(): Boolean {
        return contract.isProVersion()
    }

    /**
     * Returns false, so initCommunityFragment hides the community container and page changes keep
     * it gone.
     */
    private fun isSupportBottomCommunity(): Boolean {
        return false
    }

    companion object {
        /**
         * Shows progress over the refresh button for one second, then restores it, while the
         * current community page refreshes and expands.
         */
        private fun onRefreshClick(fragment: StockDetailPortraitFragment, v: View){
            fragment.contentRefreshBtn.invisible()
            fragment.refreshProgressBar.visible()
            fragment.refreshProgressBar.bringToFront()
            fragment.contentRefreshBtn.postDelayed({fragment.resetRefreshState()}, 1000L)
            fragment.communityFragments.getOrNull(fragment.topTabBarCommunity.currentSelectPosition)?.refresh()
            fragment.communityFragments.getOrNull(fragment.topTabBarCommunity.currentSelectPosition)?.onExpand()
            ContractTrackUtils.onActionClick("标的详情页-资讯", "社区页面-刷新按钮", fragment.contract)
        }

        private fun StockDetailPortraitFragment.resetRefreshState() {
            contentRefreshBtn.visible()
            refreshProgressBar.invisible()
        }

        // Selects the tab to anchor (the first one if it is not found) and expands the community section
        private fun StockDetailPortraitFragment.anchorCommunityTab() {
            // Tabs are matched by text; no match clicks the first tab. The anchor is cleared and
            // the section expanded.
            val tabIndex = topTabBarCommunity.tabs.indexOfFirst { it == tabTypeToAnchor?.text }
            topTabBarCommunity.getTabChildAt(if (tabIndex < 0) 0 else tabIndex)?.performClick()
            tabTypeToAnchor = null
            fragmentContainerCommunity.expand()
        }
    

        /**
         * Logs a behavior event by market, then broadcasts STOCK_DETAIL_OPEN_OPTION_CHAIN, which
         * this fragment's handler turns into selecting the OPTION tab.
         */
        fun startStockOptionPage(contract: IBContract) {
            if (contract.isUs) {
                if (contract.isIndex) {
                    TrackUtils.onAppBehavior("标的详情页", "交易btn-美股期权btn")
                } else {
                    TrackUtils.onAppBehavior("标的详情页", "美股期权栏")
                }
            } else if (contract.isHk) {
                TrackUtils.onAppBehavior("标的详情页", "港股期权栏")
            }
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.STOCK_DETAIL_OPEN_OPTION_CHAIN))
        }

        /**
         * Logs the tap and opens the warrant chain for the given detail, which may be null.
         */
        fun startStockWarPage(contract: StockDetail?, context: Context) {
            TrackUtils.onAppBehavior("标的详情页", "窝轮牛熊栏")
            Navigations.startWIChain(context, contract)
        }
    
    }
}
