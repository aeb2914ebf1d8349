package com.quaroza.stockdetail.ui.fragment

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import base.stock.tools.visibleOrGone
import base.stock.tools.visibleOrInvisible
import base.stock.tools.component.AndroidUtil
import base.stock.tools.hardware.DensityUtil
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.data.quote.StockDetail
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.adapter.PagesChildFragmentAdapter
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.ScrollableContentFragment
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailCommunityActionAndBanner
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockDetailStickyNavLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar

open class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
    AskBidPriceAmountView.OnClickAskOrBidListener {
    private lateinit var contract: IBContract
    private lateinit var pagesAdapter: PagesChildFragmentAdapter
    private var tabTypeToAnchor: StockInfoTabBar.TabType? = null

    private lateinit var rootScrollContainerView: StockDetailStickyNavLayout
    private lateinit var topTabBar: StockInfoTabBar
    private lateinit var topDividerLine: View
    private lateinit var viewPager: ViewPager
    private lateinit var bottomActionBar: StockDetailBottomMenu

    private lateinit var fragmentContainerCommunity: StockDetailNestScrollLinearLayout
    private lateinit var communityActionAndBanner: StockDetailCommunityActionAndBanner

    private var stockDetail: StockDetail? = null

    private var currentFragment: BaseStockDetailFragment? = null

    fun getViewPagerScrollView(): ViewGroup? {
        val child = currentFragment
        return if (child is ScrollableContentFragment) {
            (child as ScrollableContentFragment).scrollableView
        } else {
            child?.scrollView
        }
    }

    /**
     * When the quote content is shorter than its viewport, the first scroll range spans 0 to the
     * pager's bottom. Otherwise both limits sit at the divider's bottom.
     */
    fun getFirstScrollLimitMin(): Int {
        return if (isShortQuoteContent()) 0 else topDividerLine.bottom
    }

    fun getFirstScrollLimitMax(): Int {
        return if (isShortQuoteContent()) viewPager.bottom else topDividerLine.bottom

    }

    /**
     * A top of 0 means the bottom bar has not been laid out yet, so the offset is estimated from
     * screen height. For example, a 2400px screen at density 3 gives -(2400 - 459) = -1941.
     */
    internal fun getCommunityInitScrollY(): Int {
        return if (bottomActionBar.top == 0) {
            -(DensityUtil.getScreenPortraitHeight() - DensityUtil.dp2px(153f))
        } else {
            -bottomActionBar.top + DensityUtil.dp2px(58f)
        }
    }

    fun scrollToSecondTop() {
        // This is posted so the divider's bottom is read after layout rather than before it.
        rootScrollContainerView.post {
            rootScrollContainerView.scrollTo(0, topDividerLine.bottom)
            getViewPagerScrollView()?.scrollTo(0, 0)
        }
    }

    private fun isShortQuoteContent(): Boolean {
        return if (getViewPagerScrollView() is NestedScrollView) {
            (getViewPagerScrollView() as NestedScrollView).getChildAt(0).bottom < getViewPagerScrollView()!!.measuredHeight
        } else {
            false
        }
    }


    private var screenConfig = 0

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val newScreenLayout = newConfig.screenLayout
        // This only reacts when the screen layout actually changes on that fold device, so
        // repeated config callbacks with the same layout do nothing.
        if (screenConfig != newScreenLayout && AndroidUtil.isViviXFold()) {
            screenConfig = newScreenLayout
            stockDetail?.let {
                topTabBar.setContract(it)
                topTabBar.refreshAfterScreenChange()
            }

            updateFoldDisplay()
            if (isOpenWithActivity(topTabBar.currentTab) && (newScreenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                clearTabTypeToAnchor()
            }
        }
    }

    private var isFoldDisplay = false

    /**
     * 检测是否切换到折叠屏布局，
     * 如果切换了且 initViewPager 为 true，重新初始化页面
     */
    private fun updateFoldDisplay(initViewPager: Boolean = true) {
        val foldDisplay = DensityUtil.isFoldDisplay(requireActivity())
        // Pages are rebuilt only when the fold state flips, not on every call.
        if (isFoldDisplay != foldDisplay) {
            isFoldDisplay = foldDisplay
            if (initViewPager) {
                initViewPages()
            }
        }
    }

    private fun isShowGreyQuote() = contract.isHk && stockDetail?.greyMarketDetail?.showGreyQuote == true

    private fun initTabViewPager(contract: IBContract) {
        topTabBar.prepareTabs(contract)
        topTabBar.setContract(contract, showOption())
        initViewPages()
    }

    private fun initViewPages() {
        // Without tabs the pager and adapter are left untouched.
        if (topTabBar.tabTypes.isNullOrEmpty()) {
            return
        }
        val fragments: MutableList<Fragment> = ArrayList()
        val titles: MutableList<String> = ArrayList()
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
        // The page list must hold at least one BaseStockDetailFragment, or this throws. It matches
        // the page the pager is reset to just below.
        currentFragment = fragments[0] as BaseStockDetailFragment

        // With a single tab the bar is removed, but the divider stays invisible so it still takes
        // up space.
        visibleOrInvisible(topDividerLine, topTabBar.tabTypes?.size != 1) // 只有一个tab时，不显示下边的横线
        visibleOrGone(topTabBar, topTabBar.tabTypes?.size != 1)
        updateViewPagerHeight()
        pagesAdapter = PagesChildFragmentAdapter(childFragmentManager, fragments, titles)
        viewPager.adapter = pagesAdapter
        viewPager.currentItem = 0
        // This method runs again after a fold change, so old listeners are dropped first to avoid
        // handling each page change twice.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                topTabBar.setCurrentTab(position)
                // The current fragment is only swapped once the new page has started, so scroll
                // queries keep using the old page until then.
                pagesAdapter.getItem(position).updateFragmentWhenStarted { currentFragment = it as? BaseStockDetailFragment }
                bottomActionBar.setShowDiscussHideQuote(position == 0)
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
                visibleOrGone(getHeaderLayout(), topTabBar.currentTab != StockInfoTabBar.TabType.OPTION)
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

        bottomActionBar.setShowDiscussHideQuote(true)
        // Keeps every page alive, so switching tabs never destroys and rebuilds a page's fragment.
        viewPager.offscreenPageLimit = titles.size
        // A QUOTE or community anchor is left pending. Any other anchor is applied once and then
        // cleared, so a later rebuild does not jump back to it.
        tabTypeToAnchor?.let {
            if (it != StockInfoTabBar.TabType.QUOTE && !StockInfoTabBar.TabType.isCommunityTab(it)) {
                topTabBar.setCurrentTab(it)
                viewPager.currentItem = topTabBar.selectedTabPos
                tabTypeToAnchor = null
                bottomActionBar.shouldShowRI = false
            }
        }
    }
}
