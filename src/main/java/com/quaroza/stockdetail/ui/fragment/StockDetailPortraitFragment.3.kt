package com.quaroza.stockdetail.ui.fragment

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import base.stock.consts.Event
import base.stock.tools.ResourceUtil
import base.stock.tools.findAndSetViewTreeViewModelStoreOwner
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.data.JsonUtil
import base.stock.tools.view.ViewUtil
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.ContractInfo
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.quote.data.QuoteLogParam
import com.quaroza.quote.model.QuoteModel
import com.quaroza.stock.data.GuideTarget
import com.quaroza.stock.model.StockDetailFracShareGuideViewModel
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.OnInnerClickListener
import com.quaroza.stock.ui.widget.guide.FracShareGuideFragment
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.NestScrollController
import com.quaroza.stockdetail.ui.widget.PtrAnimationHelper
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockDetailStickyNavLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar.TabType
import com.quaroza.stockdetail.ui.widget.viewModel.WideScreenStockListViewModel

class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
    AskBidPriceAmountView.OnClickAskOrBidListener {
    private lateinit var topTabBar: StockInfoTabBar
    private lateinit var fragmentContainerCommunity: StockDetailNestScrollLinearLayout
    private lateinit var rootScrollContainerView: StockDetailStickyNavLayout
    lateinit var viewPager: ViewPager
    var quoteViewLog: QuoteLogParam.Item? = null
    private var viewPagerScrollBottomLocked: Boolean = false
    private lateinit var bottomActionBar: StockDetailBottomMenu
    private var tabTypeToAnchor: TabType? = null
    private var isFromAH: Boolean = false
    private var stockDetailLoadedFirstTime: Boolean = false
    private var stockDetail: StockDetail? = null
    private var haveAttachMaterialTip: Boolean = false
    private var runnable: Runnable? = null
    private var prevSymbol: String? = null
    private var wideScreenViewModel: WideScreenStockListViewModel? = null
    private var curAccountName: CharSequence? = null
    internal var fracShareFragment: FracShareGuideFragment? = null
    @JvmField
    var contract: IBContract = IBContract.DEFAULT_CONTRACT
    private var hasRestoredTabBar = false
    internal var contractInfo: ContractInfo? = null
    var refreshContractInfoOnResume = false
    var isCommunityFragmentsExpand = false
    private var optionChainIsEmpty = false
    private var isShowPriceOnToolbar = false
    /**
     * 有社区信息但未查看的tab
     */
    val communityRedDotTabs = mutableListOf<TabType>()

    /**
     * 展示假日Loading动画的工具
     */
    private var holidayAnimationDrawableManager: PtrAnimationHelper? = null

    private var needRefresh: Boolean = false
    lateinit var ptrController: NestScrollController//tiger页面刷新时的上下滑动处理

    override fun onAttach(context: Context) {
        super.onAttach(context)
        updateFoldDisplay(false)
        // Orientation is requested, and fullscreen cleared, only when the activity is not already
        // locked to portrait.
        if (requireActivity().requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Registered on attach and unregistered in onDestroy.
        BroadcastUtil.registerReceiver(Event.SOCIAL_SHARE_RESULT, socialShareReceiver)

    }

    private val socialShareReceiver = object : SocialShareReceiver() {
        override fun onSocialShareResult(result: String?, errorMessage: String?) {
            // Forwards the share result only when a community tab fragment exists and the guide
            // fragment is set.
            fragmentMap[TabType.COMMUNITY]?.let { (this@StockDetailPortraitFragment.fracShareFragment as FracShareGuideFragment?)?.consumeCommunityMomentReceive(result, errorMessage) }
        }
    }

    override fun onDestroy() {
        viewPagerScrollBottomLocked = false
        isCommunityFragmentsExpand = false
        BroadcastUtil.unregisterReceiver(socialShareReceiver)
        // Pending callbacks are removed so none run after the fragment is destroyed.
        runnable?.let {
            handler.removeCallbacks(it)
        }
        handler.removeCallbacks(materialTipRunnable)
        ViewUtil.cancelCountDown()
        super.onDestroy()
    }

    /**
     * Pager and tab bar are both reset to index 0 to stay in step.
     */
    fun resetViewPagerPosition() {
        viewPager.currentItem = 0
        topTabBar.setCurrentTab(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Arguments are re-read and per-view flags are cleared on every view creation, so a
        // recreated view starts from the arguments, not from the previous view's state.
        extractArguments()
        resetAfterReopen()
        val rootView = inflater.inflate(R.layout.fragment_stock_detail_portrait, container, false)
        initViews(rootView)
        consumeFloatWindowId()
        // Allows the material tip to be attached again to the new view.
        haveAttachMaterialTip = false

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWideScreenViewModel(view)


        val fragmentViewModel: StockDetailFracShareGuideViewModel by activityViewModels()
        fragmentViewModel.rect.observe(viewLifecycleOwner) {
            val guideTarget =
                GuideTarget(it, ResourceUtil.getDimension(R.dimen.dp_8), object : OnInnerClickListener {
                    override fun innerClick() {
                        GuideController.getInstance().completeCurrentStep(GuideController.Chapter.STOCK_DETAIL)
                        GuideController.getInstance().completeCurrentStep(GuideController.Chapter.STOCK_DETAIL)
                        PrefsUtil.setBoolean(PrefsUtil.IS_CLOSE_STOCK_DETAIL_GUIDE_KEY, true)
                        fragmentViewModel.dismissLiveData.postValue(true)
                    }
                })
            // The guide advances only while the guide fragment exists and its dialog is showing.
            // Otherwise the rect update is ignored.
            fracShareFragment?.let { fragment->
                if(fragment.dialog !=null && fragment.dialog!!.isShowing){
                    FracShareGuideFragment.setCurrentStep(1)
                    fracShareFragment?.next(guideTarget)
                }else{
                    return@observe
                }
            }?:return@observe
        }

    }

    private fun initWideScreenViewModel(view: View) {
        wideScreenViewModel = ViewModelProvider(view.findAndSetViewTreeViewModelStoreOwner()!!).get(WideScreenStockListViewModel::class.java)
        wideScreenViewModel?.updateStockList(this@StockDetailPortraitFragment.quickSwitchList ?: emptyList())
        wideScreenViewModel?.updateCurrentStock(contract)
        wideScreenViewModel?.currentContract?.observe(this) {
            // Emissions with the current contract's full symbol are ignored, so re-posting the
            // current stock neither resets the scroll position nor reloads data.
            if (this.contract.fullSymbol == it?.fullSymbol) return@observe
            // The anchor tab and every scroll position are cleared before the contract switch, so
            // the new stock does not open at the old one's tab or offset.
            clearTabTypeToAnchor()
            fragmentContainerCommunity.stopFling()
            fragmentContainerCommunity.foldNow()
            viewPagerScrollView?.scrollTo(0, 0)
            rootScrollContainerView.scrollTo(0, 0)
            setContract(it)
            loadDataOnSwitchContract()
        }
    }

    private fun resetAfterReopen() {
        hasRestoredTabBar = false
        optionChainIsEmpty = false
        isShowPriceOnToolbar = false
    }

    private fun extractArguments() {
        isFromAH = requireArguments().getBoolean("from_ah", false)
        // A missing or non-TabType value gives null, meaning no tab to anchor.
        tabTypeToAnchor = requireArguments().getSerializable("tab_id") as? TabType
        prevSymbol = requireArguments().getString("symbol", "")

        // This must run before the log item and tag below, because both read the contract's
        // symbol.
        useDefaultContract()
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
        contract.setTag(R.id.tag_key_portolio_log_sid, sid)

    }

    /**
     * Returns the parsed contract, which may be null, while the field itself falls back to
     * DEFAULT_CONTRACT.
     */
    private fun useDefaultContract(): IBContract? {
        val contract = IBContract.fromString(requireArguments().getString("contract"))
        setContract(contract ?: IBContract.DEFAULT_CONTRACT)
        return contract
    }

    private fun setContract(contract: IBContract?) {
        if (contract == null) {
            this.contract = IBContract.DEFAULT_CONTRACT
        } else {
            // Contract-specific state is reset only when the full symbol changes. Passing the same
            // symbol keeps the cached detail, contract info and red-dot tabs. A null contract
            // falls back to DEFAULT_CONTRACT but leaves needRefresh at its previous value.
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


    private fun updateViewsOnResume() {
        refreshContractInfoOnResume = true
        // The header and footer are reset and the animation helper is rebuilt only when the last
        // setContract changed the symbol. The helper is also created once if it does not exist
        // yet.
        ensureNewInstance(needRefresh)
        setTitle(true)
        bottomActionBar.updatePortfolioState()
        bottomActionBar.setListener(this)
        // Related contracts are bound only for pro users and only when the contract is not a
        // future, bond yield or forex. prevSymbol below is set in every case.
        if (!contract.isFuture && !contract.isBondYield && !contract.isForex && isProVersion()) {
            relatedContract.setContract(contract)
            relatedContract.bindDataToView()
        }
        relatedContract.prevSymbol = arguments?.getString("symbol", "")
        // Detail data is requested only when QuoteModel holds none for this key. The result
        // arrives through the STOCK_DETAIL_DATA event.
        if (QuoteModel.getStockDetail(contract.key) == null) {
            QuoteModel.loadStockDetailData(contract, Event.STOCK_DETAIL_DATA)
        }
    }

    private fun ensureNewInstance(forceUpdate: Boolean) {
        updateBottomCarouselVisible()
        if (forceUpdate) {
            ptrController.useTigerHeaderFooter()
        }
        if (forceUpdate || holidayAnimationDrawableManager == null) {
            // The helper depends on the contract's region, so a new contract needs a new helper.
            holidayAnimationDrawableManager = PtrAnimationHelper(contract.region)
        }
    }




}
