/*
 * Shows historical profit-and-loss briefs for one segment type as a tabbed pager, with one page
 * per region plus an "all" page. loadData asks PnlModel for the history, and the answer comes back
 * as a PNL_HISTORICAL broadcast. On success, onGainHistoricalBriefs builds the tabs once, sorts
 * the briefs into each page's RAW_LIST_TMP and hands every page its list together with the current
 * search text. Pull-to-refresh reloads the same data, but only when the visible page's list can be
 * pulled down. Typing in the search box refilters every page at once.
 */
package com.quaroza.stock.pnl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.data.SegType
import base.stock.tiger.trade.data.PnlBrief
import base.stock.tiger.trade.model.PnlModel
import base.stock.tools.ResourceUtil
import base.stock.tools.isNull
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.TextViewUtil
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.RightClearEditText

import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.utils.horizontalMoveOptimized

import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler

import java.util.Collections

class PnlListFragment : BasePnlListFragment(R.layout.fragment_pnl_list_v2) {

    /**
     * Default until onViewCreated reads the real segment type from the fragment arguments.
     */
    private var mSegType: SegType = SegType.SEC

    ////////////////////////// views start //////////////////////////
    private var vEditAbSearchPnl: RightClearEditText? = null
    private var vFragmentPtrHomePtrFrame: PtrClassicFrameLayout? = null
    private var vTabBar: PagerSlidingTabStrip? = null
    private var vViewPager: ViewPager? = null
    ////////////////////////// views end //////////////////////////

    private val mRegions: MutableList<Region> = mutableListOf()
    /**
     * Keyed by the same regions as mRegions, and rebuilt together with it in generateTabs; used to
     * route briefs and search text to the pages.
     */
    private val mRegionToFragments: MutableMap<Region, RegionListFragment> = mutableMapOf()

    private var pagerAdapter: PagesAdapter? = null

    /**
     * Set on the first generateTabs call, so later responses never change the set of tabs.
     */
    private var isTabsGenerated = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSegType = BasePnlAccountAnalysisFragment.getSegType(arguments)
        vEditAbSearchPnl = view.findViewById(R.id.edit_ab_search_pnl)
        vFragmentPtrHomePtrFrame = view.findViewById(R.id.fragment_ptr_home_ptr_frame)
        vTabBar = view.findViewById(R.id.tab_bar)
        vViewPager = view.findViewById(R.id.view_pager)
        vFragmentPtrHomePtrFrame.horizontalMoveOptimized()
        // A refresh only starts the request; the pull animation ends in onLoadDataComplete once
        // the broadcast arrives.
        vFragmentPtrHomePtrFrame?.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                loadData()
            }

            // Pulling is allowed when there is no current RegionListFragment; otherwise that page
            // decides whether its list is scrolled to the top.
            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                val futureRegion = pagerAdapter?.currentItem
                if (futureRegion is RegionListFragment) {
                    if (!futureRegion.canDoRefresh(frame, content, header)) {
                        return false
                    }
                }
                return true
            }
        })

        vEditAbSearchPnl?.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Every page gets the new text, not just the visible one, so switching tabs shows
                // consistent results.
                for (fragment in mRegionToFragments.values) {
                    fragment.filter(filter)
                }
            }
        })

        // When only the view was recreated, the existing pages are attached to the new views.
        if (pagerAdapter != null) attachPages()
    }

    override fun onVisible() {
        super.onVisible()
        // Only the "all" page is asked to check whether the date changed.
        mRegionToFragments[Region.ALL]?.checkDateChanged()
    }

    /**
     * Trimmed, so "  abc " filters as "abc"; null when the search view is absent.
     */
    private val filter: String?
        get() = vEditAbSearchPnl?.text?.toString()?.trim()

    private fun generateTabs(briefs: List<PnlBrief>?) {
        if (isTabsGenerated) return
        isTabsGenerated = true

        val activeRegions = mutableSetOf<Region>()
        // Regions come from the briefs only for securities segments; any other segment ends up
        // with just the "all" tab. Chinese variants are folded into Region.CN.
        if (mSegType.isSec() && briefs != null) {
            for (brief in briefs) {
                val region = if (brief.region.isCn) Region.CN else brief.region
                if (!region.isNull() && !activeRegions.contains(region)) {
                    activeRegions.add(region)
                }
            }
        }

        // "All" always comes first, then regions in market-sequence order, keeping only those with
        // briefs. Example: briefs in US and HK with a sequence of HK, US, SG give ALL, HK, US.
        val futureRegions = mutableListOf<Region>()
        futureRegions.add(Region.ALL)
        futureRegions.addAll(MarketSequenceModel.marketSequences.map { Region.fromString(it) }
                .filter { activeRegions.contains(it) })

        // Pages and the adapter are rebuilt only when the region list actually differs.
        if (futureRegions != mRegions) {
            mRegions.clear()
            mRegionToFragments.clear()
            mRegions.addAll(futureRegions)
            val fragments = mutableListOf<Fragment>()
            for (region in mRegions) {
                val fragment = RegionListFragment().apply {
                    segType = mSegType
                    this.region = region
                }
                fragments.add(fragment)
                mRegionToFragments[region] = fragment
            }
            val titles = mutableListOf<String>().apply {
                for (region in mRegions) {
                    val title = when (region) {
                        Region.ALL -> ResourceUtil.getString(R.string.mobile_comm_common_all)
                        else -> region.marketString
                    }
                    add(title)
                }
            }

            // The pages belong to the child fragment manager, so they live and die with this
            // fragment.
            pagerAdapter = PagesAdapter(childFragmentManager, fragments, titles)
            attachPages()
        }
    }

    /** Puts the region pages into the view pager and the tab bar of the current view. */
    private fun attachPages() {
        // Keeps every page alive off screen; 3 regions give a limit of 2, and a single tab still
        // gets 1.
        vViewPager?.offscreenPageLimit = (mRegions.size - 1).coerceAtLeast(1)
        vViewPager?.adapter = pagerAdapter
        // Requires pagerAdapter to be set; both callers only reach this after it has been
        // assigned.
        vViewPager?.addOnPageChangeListener(pagerAdapter!!)
        vTabBar?.setViewPager(vViewPager!!)
        // The tab bar is hidden when only the "all" page exists.
        vTabBar?.visibleOrGone(mRegions.size > 1)
    }

    ////////////////////////////////// interface start ///////////////////////////////////
    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PNL_HISTORICAL, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                onGainHistoricalBriefs(intent)
            }
        })
    }

    private fun onGainHistoricalBriefs(intent: Intent) {
        // A failed response leaves the pages as they are, but the refresh is still completed
        // below.
        if (IntentUtil.isSuccess(intent)) {
            val briefs = PnlBrief.listFromJson(IntentUtil.extractMsg(intent))
            generateTabs(briefs)
            briefs?.let {
                // Clearing every page's raw list first keeps repeated responses from piling up.
                mRegionToFragments.forEach { it.value.RAW_LIST_TMP.clear() }

                val allFragment = mRegionToFragments[Region.ALL]
                // Each brief goes to the "all" page and to its own region's page. Briefs whose
                // region has no page appear only under "all".
                for (brief in briefs) {
                    allFragment?.RAW_LIST_TMP?.add(brief)

                    val region = brief.region
                    if (region.isCn) {
                        mRegionToFragments[Region.CN]?.RAW_LIST_TMP?.add(brief)
                    } else {
                        mRegionToFragments[region]?.RAW_LIST_TMP?.add(brief)
                    }
                }

                // Every page gets its rebuilt list plus the current search text.
                mRegionToFragments.forEach { it.value.setData(it.value.RAW_LIST_TMP, filter) }
            }
        }
        // Runs on both success and failure, so the pull header always closes.
        onLoadDataComplete()
    }

    private fun onLoadDataComplete() {
        vFragmentPtrHomePtrFrame?.refreshComplete()
    }
    ////////////////////////////////// interface end ///////////////////////////////////

    override fun loadDataOnResume() {
        super.loadDataOnResume()
        loadData()
    }

    private fun loadData() {
        // The result arrives asynchronously through the PNL_HISTORICAL receiver registered above.
        PnlModel.requestHistoricalPnl(Event.PNL_HISTORICAL, mSegType)
    }


    //////////////////////////////////// RegionListFragment start /////////////////////////////////
    class RegionListFragment : BaseLoaderFragment(R.layout.fragment_pnl_list_v2_region) {

        ////////////////////////// views start //////////////////////////
        private var vList: RecyclerView? = null
        ////////////////////////// views end //////////////////////////

        var segType = SegType.SEC
        /**
         * segType and region must be set before the view exists, because the adapter is built with
         * them in onViewCreated.
         */
        var region = Region.NULL

        private var adapter: PnlHistoryAdapter? = null

        /**
         * Unsorted source list; for pages fed by the parent this is the page's own RAW_LIST_TMP.
         */
        private var data: List<PnlBrief>? = null
        private var filter: String? = null

        /**
         * Filled by the parent fragment, then cleared and refilled on each successful response.
         */
        val RAW_LIST_TMP: MutableList<PnlBrief> = mutableListOf()
        /**
         * Scratch list for the sorted copy, so the order in data stays unchanged.
         */
        private val LIST_TMP: MutableList<PnlBrief> = mutableListOf()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            vList = view.findViewById(R.id.recycler_view)
            // Changing the ranking column or order re-sorts the data through refreshData.
            adapter = PnlHistoryAdapter(vList!!, segType, region).apply {
                onRankingIdChangedListener = object : PnlHistoryAdapter.OnRankingIdChangedListener {
                    override fun onRankingIdChanged(adapter: PnlHistoryAdapter, rankingId: String?, order: String?) {
                        refreshData()
                    }
                }
            }
            vList?.layoutManager = LinearLayoutManager(context)
            vList?.adapter = adapter
            // Applies data that setData delivered before the view, and so the adapter, existed.
            refreshData()
        }

        fun canDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
            // Checks the list rather than the content view, so the pull only starts when the list
            // is at its top.
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, vList, header)
        }

        fun checkDateChanged() {
            adapter?.checkDateChanged()
        }

        fun setData(data: List<PnlBrief>?, filter: String?) {
            this.data = data
            this.filter = filter
            refreshData()
        }

        fun filter(constraint: String?) {
            // The text is stored so a later refreshData reapplies it; the adapter's Filter applies
            // it right away.
            this.filter = constraint
            adapter?.filter?.filter(constraint)
        }

        private fun refreshData() {
            // Does nothing until data arrives. With no order set, the list is shown as given;
            // otherwise a copy is sorted by the current ranking id and order.
            data?.let {
                val rankingId = adapter?.rankingId
                val order = adapter?.order
                if (order == null) {
                    adapter?.setPnlBriefs(data, filter)
                } else {
                    LIST_TMP.clear()
                    LIST_TMP.addAll(data!!)
                    Collections.sort(LIST_TMP, PnlHistoryAdapter.PnlBriefComparator(rankingId, order))
                    adapter?.setPnlBriefs(LIST_TMP, filter)
                }
            }
        }
    }
    //////////////////////////////////// RegionListFragment end /////////////////////////////////
}
