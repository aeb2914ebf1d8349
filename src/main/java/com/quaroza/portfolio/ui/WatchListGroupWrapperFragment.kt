/*
 * Drives the watchlist screen: a horizontal strip of portfolio groups sits above a pager that
 * holds one WatchListFragment page per visible group, plus banners and a stock carousel.
 * PortfolioModel's current group is the shared state. The strip's checkedPosition and the pager
 * position are both derived from it, and strip clicks, page swipes and the group dialog all change
 * it through switchGroup. Broadcast events, network recovery and becoming visible all funnel into
 * updateWatchGroup, which rebuilds the strip and then either moves the pager or rebuilds every
 * page. Views are found lazily from rootView, so none of them may be touched before onCreateView
 * has run.
 */
package com.quaroza.portfolio.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import base.stock.consts.Event
import base.stock.drawable.setBlackGoldenText
import base.stock.tools.ResourceUtil
import base.stock.tools.TabVisibleUtil
import base.stock.tools.gone
import base.stock.tools.lazyFind
import base.stock.tools.visible
import base.stock.tools.component.IntentUtil
import base.stock.tools.data.CollectionUtil
import base.stock.tools.drawable.stateListDrawable
import base.stock.tools.hardware.DensityUtil
import base.stock.tools.view.ViewUtil
import base.stock.widget.SimpleViewHolder

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.data.StreamPopupRequest
import com.quaroza.kernel.data.quote.MarketNoticeItem
import com.quaroza.kernel.data.quote.PortfolioGroup
import com.quaroza.kernel.data.quote.PortfolioGroupType
import com.quaroza.kernel.data.quote.fundamental.CompanyAction
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.oauth.AccountKernelModel
import com.quaroza.kernel.ui.MessageDialogs
import com.quaroza.kernel.utils.FragmentPageArriveFromUtil
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.portfolio.PortfolioPrefs
import com.quaroza.portfolio.R
import com.quaroza.portfolio.WatchlistModel
import com.quaroza.portfolio.ui.widget.PortfolioLoginView
import com.quaroza.portfolio.ui.widget.PortfolioStockCarouselView
import com.quaroza.quote.QuotePrefs
import com.quaroza.quote.model.MarketModel
import com.quaroza.quote.model.PortfolioModel
import com.quaroza.stock.BaseUIPrefs
import com.quaroza.stock.interfaces.ISubTabFocusableFragment
import com.quaroza.stock.model.ExtremeScenarioModel
import com.quaroza.stock.ui.BaseCheckNetFragment
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter
import com.quaroza.stock.ui.divider.VerticalDividerDecoration
import com.quaroza.stock.ui.drawable.BlackGradientDrawableWrapper
import com.quaroza.stock.ui.recyclerview.DisableParentRecyclerView
import com.quaroza.stock.ui.widget.BannerView
import com.quaroza.stock.ui.widget.MarketTopBanner
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.SwipeableViewPager
import com.quaroza.stock.utils.ArgumentsHandler
import com.quaroza.stock.utils.BundleValueHolder
import com.quaroza.stock.utils.ValueHolder

import java.lang.reflect.Proxy

/**
 * The constructor's position is handed to every page through setTabPosition when pages are built.
 */
class WatchListGroupWrapperFragment(val position: Int = 0) : BaseCheckNetFragment(), ISubTabFocusableFragment {
    /**
     * Inflated once and reused. Every lazily found view below reads from it, so the first access
     * must come after onCreateView.
     */
    private lateinit var rootView: View

    private val listGroups by lazy { rootView.findViewById<DisableParentRecyclerView>(R.id.list_portfolio_groups) }
    private val viewPager: SwipeableViewPager by lazyFind {
        rootView.findViewById(R.id.view_pager)
    }
    private val marketTopBanner: MarketTopBanner by lazyFind {
        rootView.findViewById(R.id.market_top_banner)
    }
    private val bannerView: BannerView by lazyFind {
        rootView.findViewById(R.id.banner_tips)
    }
    private val carouselView by lazyFind {
        rootView.findViewById<PortfolioStockCarouselView>(R.id.carouse)
    }

    private val portfolioLoginView = PortfolioLoginView()
    private val groupAdapter = WatchListGroupAdapter()
    /**
     * Used both to show the group dialog and to find it again later, so that refreshes can update
     * its views.
     */
    private val WATCHLIST_GROUP_DIALOG_TAG = "WatchListGroupDialog"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When the view is recreated, the same root is returned and initViews is not run again, so
        // decorations and listeners are not added twice.
        if (!this::rootView.isInitialized) {
            rootView = inflater.inflate(R.layout.fragment_watchlist_wrapper, container, false)
            initViews()
        }
        return rootView
    }

    private fun initViews() {
        WatchlistModel.initWatchlistTitles()
        listGroups.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // The divider is transparent, so it only adds 24dp of spacing between group labels.
        val itemDecoration = VerticalDividerDecoration.Builder(rootView.context)
                .color(Color.TRANSPARENT)
                .size(DensityUtil.dp2px(24f))
                .build()
        listGroups.addItemDecoration(itemDecoration)
        listGroups.adapter = groupAdapter
        rootView.findViewById<ImageView>(R.id.btn_group_manage).setOnClickListener { onClickManagerGroup() }
        ExtremeScenarioModel.bindBannerView("1", bannerView)
        TrackUtils.onPageView("自选列表")
        // Decides whether the login prompt is shown inside rootView.
        portfolioLoginView.judgeIfShowLoginView(rootView)
        // The carousel observes the host activity's lifecycle, not this fragment's.
        carouselView.registerLifeCycle(activity?.lifecycle)
    }

    /**
     * Pages are created through the activity's fragment factory. The cast throws if the factory
     * returns another class.
     */
    private fun instantiateFragment(): WatchListFragment {
        val fragment = requireActivity().supportFragmentManager.fragmentFactory.instantiate(requireActivity().classLoader, WatchListFragment::class.java.name)
        return fragment as WatchListFragment
    }

    /**
     * Stays null until updateWatchGroup first builds pages. setFocusedTab and scrollToTop do
     * nothing while it is null.
     */
    private var pagesAdapter: PagesAdapter? = null

    /**
     * Selects the first page whose class simple name equals focusedTab, ignoring case. Because
     * every page built here is a WatchListFragment, "watchlistfragment" resolves to index 0.
     */
    override fun setFocusedTab(focusedTab: String) {
        if (pagesAdapter == null) return

        if (focusedTab.isNullOrEmpty()) return

        val index = (0 until pagesAdapter!!.count).firstOrNull { pagesAdapter!!.getItem(it)?.javaClass?.simpleName.equals(focusedTab, true) }
                ?: -1
        if (index < 0) return

        // Guards against the pager's adapter holding fewer pages than pagesAdapter.
        if (index >= viewPager.adapter!!.count) return

        viewPager.currentItem = index

    }

    override val statPagePosition: String
        get() = "自选Tab"

    /**
     * Refreshes the banner, the group stocks and the market notices, then syncs the strip, the
     * open dialog and the current page's subscription with the current group.
     */
    override fun loadDataOnVisible() {
        super.loadDataOnVisible()

        marketTopBanner.loadDataOnVisible()

        PortfolioModel.loadWatchListGroupStocks()

        MarketModel.loadGlobalMarketNoticeData(Event.PORTFOLIO_GLOBAL_MARKET_NOTICE)

        // The argument is already the current group, so pages are kept when they exist and no
        // group name has changed.
        updateWatchGroup(PortfolioModel.getCurrentGroupInfo())

        (childFragmentManager.findFragmentByTag(WATCHLIST_GROUP_DIALOG_TAG) as? WatchListGroupDialog)?.updateViews()

        (pagesAdapter?.getItem(viewPager.currentItem) as? WatchListFragment)?.subTopic()

        // The start-up popup key depends on whether the new home page is in use.
        if (KernelService.getAndroidService().isUseNewHomePage) {
            StreamPopupRequest.requestShowStartUpDialog("watchList")
        } else {
            StreamPopupRequest.requestShowStartUpDialog("bootApp")
        }
    }

    /**
     * The offset is measured from the strip's start to the item's start edge. With a 1000px wide
     * strip, the checked item begins at 500px.
     */
    private fun centerGroupItem() {
        // center position checked item after change
        (listGroups.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(groupAdapter.checkedPosition, listGroups.width / 2)
    }

    /**
     * Parses the notice JSON and keeps the items returned by getMarketClose. Each one with an id
     * becomes a banner entry whose body opens a message dialog and whose right-side control closes
     * the banner.
     */
    private fun onLoadGlobalMarketNoticeComplete(intent: Intent) {
        if (IntentUtil.isSuccessWithoutError(intent)) {
            val json = IntentUtil.extractMsg(intent)
            val notices = MarketNoticeItem.fromJsonArray(json)?.toMutableList()
            if (!CollectionUtil.isEmpty(notices)) {
                val marketNotices = MarketNoticeItem.getMarketClose(notices!!)
                if (!CollectionUtil.isEmpty(marketNotices)) {
                    val companyActions: MutableList<CompanyAction> = mutableListOf()
                    for (notice in marketNotices) {
                        // Items that are null or have an empty id are skipped, so companyActions
                        // can end up empty even when marketNotices is not.
                        if (notice != null && !TextUtils.isEmpty(notice.id)) {
                            val clickListener = View.OnClickListener {
                                MessageDialogs.showMessage(context, notice.title, notice.content, R.string.mobile_comm_common_got_it, null)
                            }
                            val companyAction = CompanyAction.newMarketNotice(context, notice.id, notice.outsideTitle, clickListener, null)
                            companyAction.onClickRightListener = View.OnClickListener {
                                bannerView.hideTopBanner()
                                // Stores the closed id in BaseUIPrefs after hiding the banner.
                                BaseUIPrefs.putCompanyActionClosed(companyAction.id)
                            }
                            companyActions.add(companyAction)
                        }
                    }
                    // Reached only when getMarketClose returned a non-empty list.
                    bannerView.makeBanners(companyActions)
                }
            }
        }
    }

    /**
     * Each portfolio event ends in updateWatchGroup. They differ only in which group, if any, is
     * passed in.
     */
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PORTFOLIO_GLOBAL_MARKET_NOTICE, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The success check is repeated inside onLoadGlobalMarketNoticeComplete, so a
                // failed load leaves the banners untouched.
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    onLoadGlobalMarketNoticeComplete(intent)
                }
            }
        })
        registerEvent(Event.PORTFOLIO_LIST_DATA, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A null group never switches groups. Pages are kept when they exist and no group
                // name has changed.
                updateWatchGroup(null)
            }
        })
        registerEvent(Event.PORTFOLIO_CUSTOM_GROUPS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateWatchGroup(PortfolioModel.getCurrentGroupInfo())
            }
        })

        registerEvent(Event.PORTFOLIO_SWITCH_CUSTOM_GROUP, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The serialized extra is cast to a group. A null extra leaves the screen
                // unchanged.
                val group = IntentUtil.getExtraSerialize(intent) as PortfolioGroup?
                if (group != null) {
                    updateWatchGroup(group)
                }
            }
        })
    }

    /**
     * Ignores rapid repeat taps. Tourist accounts are sent to login verification instead of the
     * dialog.
     */
    private fun onClickManagerGroup() {
        if (ViewUtil.isFastClick()) return

        if (AccountKernelModel.isTouristAccount()) {
            Navigations.startLogInVerify(context)
            return
        }

        // The dialog starts from the current group, and the group it hands back on dismiss is
        // applied through updateWatchGroup.
        WatchListGroupDialog.newInstance {
            curGroup = PortfolioModel.getCurrentGroupInfo()
            onDismiss { group -> updateWatchGroup(group) }
        }.show(childFragmentManager, WATCHLIST_GROUP_DIALOG_TAG)

        TrackUtils.onActionClick("自选-列表页", "分组编辑按钮")
    }

    /**
     * 只有更改分组才会发生变化
     * 刷新数据不影响
     */
    fun updateWatchGroup(portfolioGroup: PortfolioGroup?) {
        // The old items are copied first because clear empties the adapter's own data list, which
        // the name comparison below needs.
        val lastData = mutableListOf<PortfolioGroupItem>().apply { addAll(groupAdapter.data) }
        groupAdapter.clear()
        // Hidden groups are left out, so strip positions and page indexes count visible groups
        // only.
        for (group in PortfolioModel.getTotalGroupList()) {
            if (!group.isHidden) {
                val type = PortfolioGroupType.getGroupTypeFromGroupId(group.id)
                val count = group.count
                groupAdapter.add(PortfolioGroupItem(type, group, count))
            }
        }

        // True when the new list is empty, its size differs, or any name differs at the same
        // index. Old [A, B] against new [B, A] gives true, so reordering also rebuilds pages.
        val groupNameChanged = if (groupAdapter.data.isNullOrEmpty() || groupAdapter.data.size != lastData.size) true else {
            var res = false
            groupAdapter.data.forEachIndexed { index, groupItem ->
                if (lastData.getOrNull(index)?.name != groupItem.name) {
                    res = true
                }
            }
            res
        }

        // The model is switched only for a group that has a groupType and is not already current.
        if (portfolioGroup != null && portfolioGroup.groupType != null &&
                PortfolioModel.getCurrentGroupInfo().id != portfolioGroup.id) {
            PortfolioModel.switchGroup(portfolioGroup, false)
        }

        // Redraws the strip so that the checked label and indicator follow the possibly new
        // current group.
        groupAdapter.notifyDataSetChanged()

        // Pages are kept, and only the tab strip and pager position are refreshed, when pages already exist, no group
        // name moved, and either the requested group is already current or it has no groupType (a
        // null argument counts). Otherwise all pages are rebuilt.
        if (pagesAdapter != null &&
                !groupNameChanged &&
                (PortfolioModel.getCurrentGroupInfo().id == portfolioGroup?.id ||
                        portfolioGroup?.groupType == null)) {
            // Moves the pager to the strip's checked index, which is derived from the current
            // group.
            viewPager.currentItem = groupAdapter.checkedPosition
            return
        }

        // One page is built per strip item in the same order, so a page index equals its group's
        // strip index.
        val fragments: MutableList<Fragment> = arrayListOf()
        groupAdapter.data.forEach { item ->
            val fragment = instantiateFragment().apply {
                setTabPosition(this@WatchListGroupWrapperFragment.position)
                this.event = Event.TAB_MARKET_LOAD_DATA
            }
            // The proxy below writes into the arguments bundle, so the bundle must exist first.
            if (fragment.arguments == null) {
                fragment.arguments = Bundle()
            }
            // extras are read and written through the fragment's arguments bundle
            val holder: ValueHolder = BundleValueHolder(fragment.arguments!!)
            // The proxy implements WatchListFragmentExtra at runtime and dispatches each property
            // access to ArgumentsHandler. The group item therefore lives in the page's arguments,
            // which the fragment manager keeps when it recreates the page.
            val extra = Proxy.newProxyInstance(WatchListFragmentExtra::class.java.classLoader,
                    arrayOf(WatchListFragmentExtra::class.java), ArgumentsHandler(holder)) as WatchListFragmentExtra
            with(extra) {
                extra.extraPortfolioGroupItem = item
            }
            fragments.add(fragment)
        }
        // The new adapter replaces the old one together with all of its pages.
        pagesAdapter = PagesAdapter(childFragmentManager, fragments)
        with(viewPager) {
            // Rebuilds would otherwise stack one more listener on every call.
            clearOnPageChangeListeners()
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    // A swipe makes the page's group current in the model. The strip is then
                    // redrawn and scrolled so its checked item follows.
                    PortfolioModel.switchGroup(groupAdapter.data[position].portfolioGroup, false)
                    groupAdapter.notifyDataSetChanged()
                    centerGroupItem()
                    TrackUtils.onActionSlide("Watchlist_page", "页面滑动")
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
            // The adapter is set before currentItem so the index refers to the new pages.
            adapter = pagesAdapter!!
            currentItem = groupAdapter.checkedPosition
        }
        centerGroupItem()
    }

    /**
     * Records tab visibility and the arrival source, sets swiping from a preference and shows or
     * hides the carousel.
     */
    override fun onVisible() {
        super.onVisible()
        TabVisibleUtil.onTabVisible("watchList")
        FragmentPageArriveFromUtil.pageShow(requireActivity())
        TrackUtils.onPageView("Watchlist_page", FragmentPageArriveFromUtil.getArriveFrom(requireActivity()))
        // Swiping between group pages is disabled when the quote switch navigation preference is
        // on.
        if (QuotePrefs.isQuoteSwitchNavigation()) {
            viewPager.setSwipeable(false)
        } else {
            viewPager.setSwipeable(true)
        }

        if (PortfolioPrefs.isShowPortfolioCarouse()) {
            // Resumed here and paused in onInvisible, so the carousel runs only while this tab is
            // visible.
            carouselView.onResume()
            visible(carouselView)
        } else {
            gone(carouselView)
        }
    }

    /**
     * Repeats the data refresh of loadDataOnVisible once the network is back, without the start-up
     * popup.
     */
    override fun onNetworkOk() {
        marketTopBanner.loadDataOnVisible()
        PortfolioModel.loadWatchListGroupStocks()
        MarketModel.loadGlobalMarketNoticeData(Event.PORTFOLIO_GLOBAL_MARKET_NOTICE)
        updateWatchGroup(PortfolioModel.getCurrentGroupInfo())
        (childFragmentManager.findFragmentByTag(WATCHLIST_GROUP_DIALOG_TAG) as? WatchListGroupDialog)?.updateViews()
        (pagesAdapter!!.getItem(viewPager.currentItem) as? WatchListFragment)?.subTopic()
    }

    /**
     * Does nothing until pages exist or when the current page is not a WatchListFragment.
     */
    fun scrollToTop() {
        (pagesAdapter?.getItem(viewPager.currentItem) as? WatchListFragment)?.scrollToTop()
    }

    override fun onInvisible() {
        super.onInvisible()
        TabVisibleUtil.onTabInvisible("watchList")
        carouselView.onPause()
    }

    /**
     * Strip adapter. Its selection is never stored and is always recomputed from PortfolioModel's
     * current group.
     */
    inner class WatchListGroupAdapter : RecyclerArrayAdapter<PortfolioGroupItem, WatchListGroupAdapter.GroupItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupItemViewHolder {
            return GroupItemViewHolder(ViewUtil.newInstance(parent.context, R.layout.text_view_watchlist_group))
        }

        override fun onBindViewHolder(holder: GroupItemViewHolder, position: Int) {
            holder.bindData(get(position), position)
        }

        /**
         * Falls back to 0 when the current group is not among the visible items. With items [X, Y]
         * and a current id matching neither, the first item is checked.
         */
        val checkedPosition: Int
            // 根据当前分组 查找position
            get() = data.indexOfFirst { it.groupId == PortfolioModel.getCurrentGroupInfo().id }
                    .takeIf { it != -1 } ?: 0

        inner class GroupItemViewHolder(itemView: View) : SimpleViewHolder(itemView) {
            private val textView: TextView = itemView.findViewById(R.id.table_cell_text)
            private val indicator: View = itemView.findViewById(R.id.indicator_tab_item)

            init {
                // In the black theme the indicator drawable is wrapped in
                // BlackGradientDrawableWrapper.
                val indicatorDrawable = ResourceUtil.getDrawable(this@WatchListGroupWrapperFragment.context, R.drawable.bg_tab_bar_bottom_indicator_b34).let {
                    if (it != null && ResourceUtil.isBlackTheme(this@WatchListGroupWrapperFragment.context))
                        BlackGradientDrawableWrapper(it)
                    else
                        it
                }
                // The state list only has a selected state, so the indicator shows just on the
                // item whose isSelected is true.
                indicator.background = stateListDrawable {
                    drawable(indicatorDrawable!!) {
                        selected = true
                    }
                }
            }

            fun bindData(group: PortfolioGroupItem, position: Int) {
                // The label's black or golden styling follows the same checked test as the
                // indicator.
                textView.setBlackGoldenText(group.name) { position == checkedPosition }
                itemView.isSelected = position == checkedPosition
                // Switches the model, redraws the strip and moves the pager. When the position
                // changes, onPageSelected runs and switches to the same group again.
                itemView.setOnClickListener {
                    PortfolioModel.switchGroup(group.portfolioGroup, false)
                    notifyDataSetChanged()
                    viewPager.currentItem = position
                    TrackUtils.onActionClick("Watchlist_page", "分组Tag", mapOf<String, Any>("groupType" to group.trackProp, "GroupName" to group.name))
                }
            }
        }
    }
}
