package com.quaroza.stockdetail.ui.fragment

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
import com.facebook.drawee.view.SimpleDraweeView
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
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockDetailStickyNavLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.fundamentpresenter.AbStockFundamentalPresenter
import com.quaroza.stockdetail.ui.widget.stockDetailPortraitPresenter.AbStockPortraitBasicHeaderPresenter
import com.quaroza.stockdetail.ui.widget.viewModel.WideScreenStockListViewModel

import `in`.srain.cube.views.ptr.PtrFrameLayout
import java.util.List

import kotlin.Lazy
import kotlinx.coroutines.Job

class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {
    /**
     * Each Lazy defers creating its view or presenter until its value is first read. Reading the
     * field before it is assigned throws UninitializedPropertyAccessException, so it must be set
     * before any handler touches it.
     */
    private lateinit var basicPriceHeader: Lazy<AbStockPortraitBasicHeaderPresenter<StockDetail>>
    private lateinit var fundamentalView: Lazy<AbStockFundamentalPresenter<StockDetail>>
    private lateinit var askBidPriceAmount: Lazy<AskBidPriceAmountView>
    private lateinit var askBidBar: Lazy<StockDetailAskBidBarView>
    private lateinit var outsideRthView: Lazy<StockDetailOutsideRthView>
    private lateinit var overnightView: Lazy<StockDetailOvernightView>
    private lateinit var relatedContract: Lazy<StockDetailRelatedContractView>
    private lateinit var layoutAdBanner: Lazy<ViewGroup>
    private lateinit var ivAdBanner: Lazy<SimpleDraweeView>
    private lateinit var ivAdBannerClose: Lazy<ImageView>
    private lateinit var stockRelateForexBriefsView: Lazy<StockRelateForexBriefsView>

    /**
     * These view and presenter references stay null until assigned, so every access has to cope
     * with null.
     */
    private var actionBar: FakeActionBar? = null
    private var ptrFrameLayout: PtrFrameLayout? = null
    private var topDividerLine: View? = null

    private var pagesAdapter: PagesChildFragmentAdapter? = null
    private var pagesAdapterCommunity: PagesChildFragmentAdapter? = null

    private var viewPagerCommunity: ViewPager? = null
    var topTabBarCommunity: PagerSlidingTabStrip? = null

    private var viewPager: ViewPager? = null
    private var fragmentContainerCommunity: StockDetailNestScrollLinearLayout? = null

    private var quoteFragment: StockDetailQuoteFragment? = null
    private var stockDetailOptionFragment: StockDetailOptionFragment? = null
    private var optionMoreTabContainer: OptionTabMoreItemView? = null
    /**
     * Like the other Lazy fields, the header view is created only on first access, and the field
     * must be assigned before use.
     */
    private lateinit var headerLayout: Lazy<StockDetailHeaderView>
    private var rootScrollContainerView: StockDetailStickyNavLayout? = null

    /**
     * Off by default. The contract info is reloaded in onResume only once this flag is turned on.
     */
    private var refreshContractInfoOnResume: Boolean = false

    private var stockDetail: StockDetail? = null
    private var symbolMedia: SymbolMedia? = null

    private var gpt: ImageView? = null
    private var refreshProgressBar: View? = null
    private var holidayAnimationDrawableManager: PtrAnimationHelper? = null
    private var shareGenerateBottomView: ShareGenerateBottomView? = null
    private var contentRefreshBtn: ImageButton? = null
    private var quotePermissionTips: QuotePermissionTipsView? = null

    private var fullHeightScrollView: View? = null
    private var communityActionAndBanner: StockDetailCommunityActionAndBanner? = null
    private var viewGuide: GuideView? = null
    private var fracShareGuideViewStub: ViewStub? = null
    private var hasFracShareGuideLoad: Boolean = false
    private var fracShareFragment: FracShareGuideFragment? = null
    private var hasShowFracShareGuide: Boolean = false
    private var hasRestoredTabBar = false
    private var optionChainIsEmpty = false
    /**
     * Null unless this dialog has been created.
     */
    private var outsideDialog: Dialog? = null

    private var ipoTimeHolder: DetailIpoTimeHolder? = null
    private var openIpo: OpenIpo? = null
    private var noticeDialog: WaitDialog? = null

    /**
     * Nullable on purpose, so null (never set) stays distinct from an explicit false.
     */
    private var isClickOvernight: Boolean? = null
    private var isShowPriceOnToolbar = false

    private var runnable: Runnable? = null
    private var isFoldDisplay: Boolean = false
    private var isFromAH: Boolean = false
    private var lastClickTime: Long = 0
    /**
     * Null until a float window id is assigned.
     */
    private var floatWindowId: Int? = null

    /**
     * 记录swipe加载的fragment
     */
    var currentFragment: BaseStockDetailFragment? = null

    private var tabTypeToAnchor: StockInfoTabBar.TabType? = null

    /**
     * Starts true, so the first stock detail load can be told apart from later ones.
     */
    private var stockDetailLoadedFirstTime = true
    private var isCommunityFragmentsExpand: Boolean = false

    private var orderShareTipInFoldStateJob: Job? = null
    private var orderShareTipShakeAnimator: Animator? = null

    private var haveAttachMaterialTip = false

    private var referFutureContract: FutureContract? = null

    private var ptrController: NestScrollController? = null

    private var screenConfig = 0
    var contract: IBContract? = null
    private var preSymbolSubed: IBContract? = null
    private var viewPagerScrollBottomLocked: Boolean = false
    private var curAccountName: CharSequence? = null

    var contractInfo: ContractInfo? = null

    private var topTabBar: StockInfoTabBar? = null
    /**
     * Because java.util.List is imported, this and the other List fields use the Java list
     * interface, not Kotlin's read-only List.
     */
    var communityTabs: List<StockInfoTabBar.TabType>? = null
    private var communityFragments: List<BaseStockDetailFragment>? = null

    /**
     * Declared lateinit with no default, so it must be assigned before it is read or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var communityRedDotTabs: List<StockInfoTabBar.TabType>

    private var bottomActionBar: StockDetailBottomMenu? = null

    private var prevSymbol: String? = null
    private var tradingSparksRedDot = false

    /**
     * Nullable presenters held beside the Lazy fields above, so each may still be null when read.
     */
    private var fundamentalPresenter: AbStockFundamentalPresenter<StockDetail>? = null
    private var basicHeaderPresenter: AbStockPortraitBasicHeaderPresenter<StockDetail>? = null

    private var wideScreenViewModel: WideScreenStockListViewModel? = null

    private var needRefresh = false

    private lateinit var pageImpressionHelper: PageImpressionPropes.Helper
    /**
     * The block is built once, on the first read of value, and the same instance is reused
     * afterwards.
     */
    private lateinit var materialTipRunnable: Lazy<()->Unit>

    private var quoteViewLog: QuoteLogParam.Item? = null

    /**
     * Declared as a val, so it stays 0 for the life of the fragment.
     */
    private val debounceTime: Long = 0L

    /**
     * stock detail receiver for social share
     */
    private lateinit var socialShareReceiver: BroadcastReceiver

}
