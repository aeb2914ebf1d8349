package com.quaroza.stockdetail.ui.fragment

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import base.stock.tools.ResourceUtil
import base.stock.tools.gone
import base.stock.tools.invisible
import base.stock.tools.isVisible
import base.stock.tools.launchOnUIResumed
import base.stock.tools.visible
import base.stock.tools.hardware.DensityUtil
import base.stock.widget.FakeActionBar
import base.stock.widget.PagerSlidingTabStrip
import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.IBContract
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.retrofit.awaitOrNull
import com.quaroza.kernel.utils.ContractTrackUtils
import com.quaroza.stock.interfaces.BaseStockDetailFragment
import com.quaroza.stock.navigation.ICommunityNavigations
import com.quaroza.stock.ui.BaseStockLoaderFragment
import com.quaroza.stock.ui.adapter.PagesChildFragmentAdapter
import com.quaroza.stock.ui.widget.AskBidPriceAmountView
import com.quaroza.stock.ui.widget.QuotePermissionTipsView
import com.quaroza.stock.utils.UIUtils
import com.quaroza.stockdetail.R
import com.quaroza.stockdetail.ui.widget.StockDetailBottomListener
import com.quaroza.stockdetail.ui.widget.StockDetailBottomMenu
import com.quaroza.stockdetail.ui.widget.StockDetailNestScrollLinearLayout
import com.quaroza.stockdetail.ui.widget.StockInfoTabBar
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StockDetailPortraitFragment : BaseStockLoaderFragment(), StockDetailBottomListener,
    AskBidPriceAmountView.OnClickAskOrBidListener {

    private lateinit var actionBar: FakeActionBar
    private lateinit var bottomActionBar: StockDetailBottomMenu
    private lateinit var contentRefreshBtn: ImageButton
    private lateinit var fragmentContainerCommunity: StockDetailNestScrollLinearLayout
    private lateinit var pagesAdapterCommunity: PagesChildFragmentAdapter
    private lateinit var ptrFrameLayout: PtrFrameLayout
    private var quotePermissionTips: QuotePermissionTipsView? = null
    private lateinit var refreshProgressBar: View
    private var tabTypeToAnchor: StockInfoTabBar.TabType? = null
    private lateinit var topTabBar: StockInfoTabBar
    lateinit var topTabBarCommunity: PagerSlidingTabStrip
    private lateinit var viewPager: ViewPager
    private lateinit var viewPagerCommunity: ViewPager
    private lateinit var contract: IBContract
    private var communityTabs: List<StockInfoTabBar.TabType> = emptyList()

    private var communityFragments = mutableListOf<BaseStockDetailFragment?>()

    private val communityRedDotTabs = mutableListOf<StockInfoTabBar.TabType>()

    private fun initCommunityFragment() {
        if (!isSupportBottomCommunity()) {
            fragmentContainerCommunity.gone()
        } else {
            lifecycleScope.launch {
                val fragments: MutableList<BaseStockDetailFragment?> =
                    withContext(Dispatchers.IO) {
                        val list: MutableList<BaseStockDetailFragment?> = mutableListOf()
                        val communityFragment = ICommunityNavigations.getStockDetailCommunityFragment()
                        val communityNewsFragment = ICommunityNavigations.getStockDetailNewsFragment()
                        // The news fragment is only added when a community fragment exists, and it
                        // goes first to match the NEWS, POSTS tab order.
                        communityFragment?.also { list.addAll(listOf(communityNewsFragment, it)) }
                        list
                    }
                // The tab list follows whether that lookup found anything.
                // getCommunityFragmentsTab also rebuilds communityFragments, so the contract below
                // is set on that rebuilt list.
                communityTabs =
                    getCommunityFragmentsTab(fragments.isNullOrEmpty().not())
                communityFragments.forEach { communityFragment ->
                    communityFragment?.setContract(contract)
                }
                // Fragments and titles are matched by index, so communityFragments and
                // communityTabs must stay the same length and order.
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

                    override fun onPageSelected(position: Int) {
                        // The fragment is picked by the tab strip's selected position, not the
                        // callback's position argument.
                        communityFragments.getOrNull(topTabBarCommunity.currentSelectPosition)
                            ?.onExpand()
                    }
                })
            }
        }
    }

    private fun getCommunityFragmentsTab(showOrderShareTab: Boolean): MutableList<StockInfoTabBar.TabType> {
        val communityFragment = ICommunityNavigations.getStockDetailCommunityFragment()
        val communityNewsFragment = ICommunityNavigations.getStockDetailNewsFragment()
        val communityTabList = mutableListOf(StockInfoTabBar.TabType.NEWS, StockInfoTabBar.TabType.POSTS)
        communityFragment?.also { communityFragments = mutableListOf(communityNewsFragment, it) }

        // The posts fragment and the POSTS tab are removed together so the two lists stay aligned.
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
        if(contract.isStock() && !KernelService.getAndroidService().isTradeUp() && ICommunityNavigations.isAllowShowStarInvestorEntry() && showOrderShareTab && !contract.isDigiccy()) {
            val translateFragment = (ICommunityNavigations.getStockOderTranslateFragment() as BaseStockDetailFragment)
            val filingTabIndex = communityTabList.indexOf(StockInfoTabBar.TabType.FILINGS)
            if(filingTabIndex >= 0) {
                // Inserting at the same index in both lists keeps each fragment paired with its
                // tab.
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
            activity.launchOnUIResumed {
                val needShowRedDot =
                    KernelService.getCommunityService().needShowNoticeRedDot(contratSymbol).awaitOrNull()
                // Skipped once the activity is finishing so the tab strip is not refreshed for a
                // closing screen.
                if (needShowRedDot == true && !activity.isFinishing) {
                    communityRedDotTabs.add(StockInfoTabBar.TabType.NEWS)
                    topTabBarCommunity.notifyDataSetChanged()
                }
            }
            activity.launchOnUIResumed {
                val needShowRedDot =
                    KernelService.getCommunityService().needShowNoticeRedDot(contratSymbol).awaitOrNull()
                if (needShowRedDot == true) {
                    communityRedDotTabs.add(StockInfoTabBar.TabType.NEWS)
                    topTabBarCommunity.notifyDataSetChanged()
                }
            }
        }
    }

    private fun notifyCommunityContentRead(tab: StockInfoTabBar.TabType) {
        val index = communityTabs.indexOf(tab)
        // indexOf gives -1 when the tab is not shown, and nothing is changed then.
        if (index >= 0) {
            // If the tab child is not a TextView, the tab keeps its red-dot entry.
            val view = topTabBarCommunity.getTabChildAt(index) as? TextView
            if (view != null) {
                UIUtils.removeRedDot(view)
                communityRedDotTabs.remove(tab)
            }
        }
    }

    /**
     * Height is derived from measured sizes, so this must run after layout; before measuring they
     * read 0 and the result is only the negative offsets.
     */
    fun updateViewPagerHeight() {
        val otherH =
            (if (quotePermissionTips?.isVisible == true) quotePermissionTips?.measuredHeight
                ?: 0 else 0)
        val tabBarHeight =
            ptrFrameLayout.measuredHeight + ResourceUtil.getDimension(R.dimen.bottom_bar_height).toInt()
        val viewPagerLayoutParams = viewPager.layoutParams
        if (fragmentContainerCommunity.isVisible) {
            // With the community section shown, 170dp is reserved below the pager. Example at
            // density 3: ptr 1600 + bottom bar 150 + action bar 168 - 510 - tips 0 = 1408 px.
            viewPagerLayoutParams.height = tabBarHeight + actionBar.measuredHeight - DensityUtil.dp2px(170f) - otherH
            if (!topTabBar.isVisible) {
                // Without the top tab bar, its 50dp goes back to the pager (1408 + 150 = 1558 px
                // in the example above).
                viewPagerLayoutParams.height = viewPagerLayoutParams.height + DensityUtil.dp2px(bottomActionBar.context, 50f)
            }
        } else {
            // Without the community section the reserved space is 84dp in the pro version and 90dp
            // otherwise.
            if (isProVersion()) {
                viewPagerLayoutParams.height =
                    (tabBarHeight + actionBar.measuredHeight - DensityUtil.dp2px(84f) - otherH)
            }
            else {
                viewPagerLayoutParams.height =
                    (tabBarHeight + actionBar.measuredHeight - DensityUtil.dp2px(90f) - otherH)
            }
        }
        // Assigning layoutParams back requests a new layout so the new height takes effect.
        viewPager.layoutParams = viewPagerLayoutParams
    }

    companion object {
        private fun onRefreshClick(fragment: StockDetailPortraitFragment, v: View){
            fragment.contentRefreshBtn.invisible()
            fragment.refreshProgressBar.visible()
            fragment.refreshProgressBar.bringToFront()
            // The spinner is swapped back after one second whether or not the refresh has
            // finished.
            fragment.contentRefreshBtn.postDelayed({fragment.resetRefreshState()}, 1000L)
            // getOrNull leaves refresh and expand as no-ops when the selected position has no
            // fragment.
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
            val tabIndex = topTabBarCommunity.tabs.indexOfFirst { it == tabTypeToAnchor?.text }
            // Clicking the tab view lets the strip run its own selection handling.
            topTabBarCommunity.getTabChildAt(if (tabIndex < 0) 0 else tabIndex)?.performClick()
            // Cleared so the anchor is applied only once.
            tabTypeToAnchor = null
            fragmentContainerCommunity.expand()
        }
    }
}
