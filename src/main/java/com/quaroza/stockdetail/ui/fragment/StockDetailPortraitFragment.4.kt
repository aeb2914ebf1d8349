package com.quaroza.stockdetail.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageButton
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager
import base.stock.app.BasicActivity
import base.stock.data.Gpt
import base.stock.tools.LanguageUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.isGone
import base.stock.tools.isVisible
import base.stock.tools.launchOnUIResumed
import base.stock.tools.visible
import base.stock.tools.visibleOrGone
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.FakeActionBar
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.guide.GuideHelper
import com.quaroza.stock.ui.search.SearchStockActivity
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.GuideView
import com.quaroza.stock.ui.widget.QuotePermissionTipsView
import com.quaroza.stock.ui.widget.ShareGenerateBottomView
import com.quaroza.stock.utils.horizontalMoveOptimized
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.activity.StockDetailFoldScreenActivity
import com.quaroza.stockdetail.ui.widget.DetailIpoTimeHolder
import com.quaroza.stockdetail.ui.widget.NestScrollController
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockDetailStickyNavLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener, AskBidPriceAmountView.OnClickAskOrBidListener {
    private var prevSymbol = ""
    private lateinit var contract: IBContract
    private lateinit var refreshProgressBar: View
    private lateinit var contentRefreshBtn: ImageButton
    private lateinit var shareGenerateBottomView: ShareGenerateBottomView
    private lateinit var bottomActionBar: StockDetailBottomMenu
    private lateinit var topDividerLine: View
    private lateinit var topTabBar: StockInfoTabBar
    lateinit var topTabBarCommunity: PagerSlidingTabStrip
    private lateinit var viewGuide: GuideView
    private lateinit var viewPager: ViewPager
    private lateinit var actionBar: FakeActionBar
    private lateinit var rootScrollContainerView: StockDetailStickyNavLayout
    private lateinit var viewPagerCommunity: ViewPager
    private lateinit var fragmentContainerCommunity: StockDetailNestScrollLinearLayout
    private lateinit var quoteFragment: StockDetailQuoteFragment
    private lateinit var ptrFrameLayout: PtrFrameLayout
    private var quotePermissionTips: QuotePermissionTipsView? = null
    private var isShowPriceOnToolbar = false
    private var viewPagerScrollBottomLocked: Boolean = false
    private var communityFragments: List<BaseStockDetailFragment> = emptyList()
    private var communityTabs: List<StockInfoTabBar.TabType> = emptyList()
    private var isCommunityFragmentsExpand:Boolean = false

    private var ipoTimeHolder: DetailIpoTimeHolder? = null

    private var hasFracShareGuideLoad = false
    private lateinit var communityActionAndBanner:StockDetailCommunityActionAndBanner
    private lateinit var fullHeightScrollView: View
    private var fracShareGuideViewStub: ViewStub? = null
    private var outsideDialog: Dialog? = null

    private var tabTypeToAnchor: StockInfoTabBar.TabType? = null

    private lateinit var gpt: ImageView
    private var ptrController: NestScrollController? = null

    private fun initViews(rootView: View) {
        // Reuse the existing quote fragment only if it was built for the current language setting
        // and the same pro/non-pro mode; otherwise build a new one for prevSymbol. The
        // isInitialized check keeps the first call from reading the lateinit field before it is
        // set.
        quoteFragment = ((if (::quoteFragment.isInitialized) quoteFragment else null)?.takeIf {
            it.language == ResourceUtil.getString(R.string.common_language_settings)
        }?.takeIf {
            it.isProVersion == isProVersion
        } ?: StockDetailQuoteFragment.newInstance(prevSymbol))
        quotePermissionTips = rootView.findViewById(R.id.quote_permission_tips)
        quotePermissionTips?.refresh(activity as BaseStockActivity)
        topDividerLine = rootView.findViewById(R.id.divider_line_top)
        topTabBar = rootView.findViewById(R.id.top_tab_bar)
        fullHeightScrollView = rootView.findViewById(R.id.full_height_scrollview)
        if (!isProVersion) {
            // Only the non-pro layout raises the scroll view with an 8px elevation.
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
        fragmentContainerCommunity.setContract(contract)
        ipoTimeHolder = DetailIpoTimeHolder(rootView.findViewById(R.id.layout_detail_ipo_timeline))
        // The IPO timeline starts hidden.
        ipoTimeHolder!!.itemView.gone()
        bottomActionBar.setContract(contract)
        bottomActionBar.setListener(this)
        bottomActionBar.setCurrentTab(tabTypeToAnchor)

        topTabBarCommunity = rootView.findViewById(R.id.frame_tab_container_community_tabbar)
        // The customize guide is anchored to the first community tab as soon as that tab view is
        // created.
        topTabBarCommunity.setOnTabCreatedListener { position, child ->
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
        viewGuide.init(ResourceUtil.getString(R.string.common_customize_your_symbol_page), if (LanguageUtil.isNonChinese()) 614043908L else 614040518L
        ) {
            TigerGuideEyes.active(614044918L)
        }
        actionBar.run {
            titleView.textSize = 14f
            titleView.includeFontPadding = true
            titleView.setPadding(0, DensityUtil.dp2px(context, 2f), 0, 0)
            // The search icon is shown unless the "StockPageSearchBtnHide" feature flag is on.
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
            // Digital-currency contracts never show the second right icon.
            if (contract.isDigiccy()) {
                hideIcon2Right()
            }
            iconRight.minimumWidth = 0
            iconRight2.minimumWidth = 0
            // Half of 18dp is the inner padding between the two right icons, with 15dp on their
            // outer sides. At density 2 that is 18px inside and 30px outside.
            DensityUtil.dp2px(context, 18f).let {
                iconRight.setPadding(it / 2, 0, DensityUtil.dp2px(15f), 0)
                iconRight2.setPadding(DensityUtil.dp2px(context, 15f), 0, it / 2, 0)
            }
            setTitleLayoutLeft()
            ViewUtil.setMarginTopPixel(titleLayout, DensityUtil.dp2px(context, 1f))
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
        progressBar = actionBar.layoutProgressBar
        ptrController = NestScrollController(null, ptrFrameLayout).apply {
                setPtrHandler(object:PtrHandler{
                    override fun checkCanDoRefresh(
                        frame: PtrFrameLayout,
                        content: View,
                        header: View
                    ): Boolean {
                        // Pull-to-refresh starts only with the page scrolled fully to the top, and
                        // never while the OPTION tab is current.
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
        viewPagerCommunity.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = ResourceUtil.getDimension(bottomActionBar.context, R.dimen.bottom_bar_height).toInt()
        }
        // If the community strip already has a tab-selected listener, the whole block is skipped:
        // the shake guide, tab clicks, the layout fix and the GPT entry.
        launchOnUIResumed {
            if (topTabBarCommunity.onTabSelectedListener != null) {
                return@launchOnUIResumed
            }
            // The guide is marked as fired right away, so the shake, posted 1000 ms later, happens
            // at most once per install state.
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
            // position indexes communityFragments and communityTabs directly, so both lists need
            // an entry for every tab in the strip.
            topTabBarCommunity.setOnTabClickListener { position ->
                communityFragments[position]?.refreshOnce()

                ContractTrackUtils.onActionClick("标的详情页","社区底栏点击",contract)

                // The match is on localized tab text. Tabs other than these three log only the
                // generic click above.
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

            // One-shot listener: after the first layout it snaps the panel back to y = 0 if it was
            // laid out below the top, then removes itself.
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
            gpt.setOnClickListener {
                KernelService.getGptService().addGptClick(context, "", "", contract.symbol, Gpt.SymbolPage.getPageCh())
                TrackUtils.onActionClick(
                    "标的详情页",
                    "TigerGPT标的页入口点击",
                    mapOf("symbol_type" to contract.secTypeString, "symbol_name" to contract.symbol)
                )
            }
        }

        contentRefreshBtn.setOnClickListener {
            // When anchored on OPTION, the option list is hidden behind the progress bar and
            // reloaded from its initial expiry. Otherwise the selected community fragment is
            // refreshed; getOrNull ignores a position with no fragment.
            if (StockInfoTabBar.TabType.OPTION == tabTypeToAnchor){
                quoteFragment?.let {
                    refreshProgressBar.visible()
                    it.ptrClassicVertical.sRefreshableView.gone()
                    it.loadWeekOptionList(DetailOptionViewHolder.EXPIRY_INIT)
                }
            }else{
                topTabBarCommunity.currentSelectPosition.let {
                    communityFragments.getOrNull(it)?.refreshOnce()
                }
            }
            ContractTrackUtils.onActionClick("标的详情页","刷新按钮",contract)
        }
        // The community panel's upper scroll limit (index 1) is fixed at 0.
        fragmentContainerCommunity.limitYMinMax[1] = 0
        fragmentContainerCommunity.setStickScrollProvider(object :
            StockDetailNestScrollLinearLayout.StickScrollProvider {
            override fun isConsumeScroll(
                target: View,
                dy: Int,
                scrollY: Int,
                limitYMinMax: IntArray,
                type: Int
            ): Boolean {
                // A touch scroll on the community panel stops any running fling of the inner
                // scroll view, so the two do not move at once.
                if (type == ViewCompat.TYPE_TOUCH && viewPagerScrollView is NestedScrollView) {
                    (viewPagerScrollView as NestedScrollView).stopNestedScroll(ViewCompat.TYPE_NON_TOUCH)
                }
                if (dy > 0) {
                    // Scrolling up is consumed only after the panel has been pulled more than 50dp
                    // below its rest position (scrollY below -50dp).
                    if (fragmentContainerCommunity.scrollY < -DensityUtil.dp2px(50f)) {
                        rootScrollContainerView.limitYMinMax[0] = firstScrollLimitMin
                        return true
                    }
                } else {
                    // When scrolling down with the target already at its top, a fling (non-touch)
                    // is left alone while viewPagerScrollView can still scroll down or is null. A
                    // touch scroll is consumed, and it resets the root's lower limit.
                    if (!target.canScrollVertically(-1)) {
                        if (type != ViewCompat.TYPE_TOUCH
                            && viewPagerScrollView?.canScrollVertically(1) != false
                        ) {
                            return false
                        }
                        rootScrollContainerView.limitYMinMax[0] = firstScrollLimitMin
                        return true
                    }
                }
                return false
            }

            override fun onClickChild() {
                fragmentContainerCommunity.expand(false)
            }

            override fun canAutoScroll(): Boolean {
                return viewPagerScrollView?.canScrollVertically(1) == true
            }

            // Forward the scroll to the root only once the inner scroll view has reached its
            // bottom, or was already locked there. The inner view is then pinned to its child's
            // measured height, and the lock keeps later calls forwarding.
            override fun scrollBy(dy: Int) {
                if (viewPagerScrollView?.canScrollVertically(1) == false || viewPagerScrollBottomLocked) {
                    rootScrollContainerView.scrollBy(0, dy)
                    viewPagerScrollView?.scrollTo(
                        0,
                        viewPagerScrollView?.getChildAt(0)?.measuredHeight ?: 0
                    )
                    viewPagerScrollBottomLocked = true
                }
            }
        })

        rootScrollContainerView.setStickScrollProvider(object :
            StockDetailStickyNavLayout.StickScrollProvider {
            override fun isConsumeScroll(
                target: View,
                dy: Int,
                scrollY: Int,
                limitYMinMax: IntArray
            ): Boolean {
                // The lock is cleared at the start of every root-level check. The branches below
                // set it again only when the inner view has hit its bottom.
                viewPagerScrollBottomLocked = false
                if (dy > 0) { // 将要向上滑动
                    // Until the root has scrolled past the divider's bottom, the root takes the
                    // whole upward scroll, capped at firstScrollLimitMax.
                    if (isTopTabBarNotSticky()) {
                        limitYMinMax[1] = firstScrollLimitMax
                        return true
                    }
                    if (fragmentContainerCommunity.isVisible) {
                        // The inner page cannot scroll further, so the extra upward scroll moves
                        // the community panel instead. The root is capped at viewPager.bottom, and
                        // the current community fragment is refreshed and told it expanded.
                        if (viewPagerScrollView?.canScrollVertically(1) == false) {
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
                    // On the OPTION tab a downward scroll is never taken by the root or the
                    // community panel.
                    if (topTabBar.currentTab == StockInfoTabBar.TabType.OPTION){
                        return false
                    }
                    fragmentContainerCommunity.nonCircleScrollBy(0, dy)
                    if (!contentRefreshBtn.isGone) {
                        contentRefreshBtn.gone()
                    }
                    if (isTopTabBarHide()) {
                        limitYMinMax[0] = firstScrollLimitMin
                        return true
                    }
                    // Otherwise the root consumes the downward scroll only once the inner scroll
                    // view is back at its top.
                    return viewPagerScrollView?.canScrollVertically(-1) == false
                }
                return false
            }

            private fun isTopTabBarHide(): Boolean {
                // At exactly scrollY == divider bottom, this check and isTopTabBarNotSticky() are
                // both false.
                return topDividerLine.bottom < rootScrollContainerView.scrollY
            }

            private fun isTopTabBarNotSticky(): Boolean {
                return rootScrollContainerView.scrollY < topDividerLine.bottom
            }
        })

        rootScrollContainerView.setOnHorizontalScrollListener(object : StockDetailStickyNavLayout.OnHorizontalScrollListener {
            override fun onScrollSwitch(direction: Int) {
                // A null list passes this check and then returns at the filter. If the current
                // symbol is absent, index is -1: "previous" looks up -2 and finds nothing, while
                // "next" looks up 0 and picks the first stock.
                if (quickSwitchList?.isEmpty() == true) return
                if (!contract.isStock()) return
                val list = quickSwitchList?.filter { it.isStock() } ?: return
                val index = list.indexOfFirst { it.symbol == contract.symbol }
                if (direction == 0) {
                    list.getOrNull(index - 1)?.let { setContract(it) }
                } else {
                    list.getOrNull(index + 1)?.let { setContract(it) }
                }
                // This runs even when no neighbour exists at either end of the list, so data
                // reloads for the unchanged contract.
                loadDataOnSwitchContract()
                ContractTrackUtils.onActionSlide("标的详情页", "滑动切换标的次数", contract)
            }
        })

        topTabBar.setTabSelectedListener(object: StockInfoTabBar.OnTabSelectedListener{
            override fun onSelected(type: StockInfoTabBar.TabType, pos: Int) {
                ViewUtil.dismissDialog(outsideDialog)
                tabTypeToAnchor = type
                // These tabs open in StockDetailFoldScreenActivity instead of the pager. When that
                // activity is destroyed, an option quote returns to OVERVIEW, and an OPTION anchor
                // is cleared to null.
                if (isOpenWithActivity(type)) {
                    StockDetailFoldScreenActivity.showFragment(context) {
                        when (type) {
                            StockInfoTabBar.TabType.OPTION -> {
                                (it as? BaseStockLoaderFragment)?.reloadData()
                                TrackUtils.onAppBehaviorOpenPage("期权Oneclick页")
                                (activity as BaseStockActivity).setCallbackOfActivityDestroy {
                                    quoteFragment?.let {
                                        if (it.contract.isOption()) {
                                            it.processOpenFragment(StockInfoTabBar.TabType.OVERVIEW)
                                        }
                                    }
                                    tabTypeToAnchor = tabTypeToAnchor.takeIf { t -> t != StockInfoTabBar.TabType.OPTION }
                                }
                            }
                            else -> Unit
                        }
                    }
                } else {
                    viewPager.currentItem = pos
                    // Any tab other than QUOTE shows the price in the toolbar subtitle.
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
        })

        fragmentContainerCommunity.setStatusChangeListener(object: StockDetailNestScrollLinearLayout.OnStatusChangeListener{
            // Only a user-driven expand is tracked. Both expand and fold update the refresh
            // button, the current fragment and the toolbar price.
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

            override fun fold() {
                contentRefreshBtn.gone()
                ContractTrackUtils.onActionSlide("标的详情页", "社区页面滑下", contract)
                (communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition))?.onFold()
                isCommunityFragmentsExpand = false
                showPriceOnToolbar()
            }
        })
        communityActionAndBanner = rootView.findViewById(R.id.stock_community_action_and_banners)
        communityActionAndBanner.setActivity(requireActivity())
        communityActionAndBanner.setContract(contract)
        communityActionAndBanner.registerLifeCycle(lifecycle)
        communityActionAndBanner.visibleOrGone(isProVersion)
        // Reset on every view build, so the fractional-share guide can be loaded again for the new
        // views.
        hasFracShareGuideLoad = false;
        // When opened on a community tab, tab 1 is selected 500 ms later with animation, the first
        // tab's tip is set to shake, and the GROUP_2L pop-up is requested.
        if (StockInfoTabBar.TabType.isCommunityTab(tabTypeToAnchor)) {
            topTabBarCommunity.postDelayed({
                topTabBarCommunity.setCurrentItem(1, true)
                topTabBarCommunity.getChildAt(0)
                    .findViewById<GuideTipView>(R.id.tip_community)?.setShakeMode(true)
                KernelService.getPopService().popUp(Pop.Group.GROUP_2L, this@StockDetailPortraitFragment)
            }, 500L)
        }
    }
}
