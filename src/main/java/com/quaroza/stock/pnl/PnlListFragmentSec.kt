/*
 * Shows one account segment's profit and loss per stock, split into region tabs. loadData asks
 * PnlModel for historical briefs under Event.PNL_HISTORICAL, and the answer comes back as a
 * broadcast. The broadcast builds the tabs once from the regions found in the briefs, then sorts
 * the briefs into each region page's RAW_LIST_TMP. Only the visible page gets its list pushed to
 * its adapter, and this happens again on page switch and on becoming visible. Search text goes to
 * every page, and pull-to-refresh reloads when the current page allows it.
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
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.view.TextViewUtil
import base.stock.widget.PagerSlidingTabStrip
import base.stock.widget.RightClearEditText
import com.quaroza.kernel.model.MarketSequenceModel
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.utils.horizontalMoveOptimized
import `in`.srain.cube.views.ptr.PtrClassicFrameLayout
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import `in`.srain.cube.views.ptr.PtrHandler
import java.util.Locale

class PnlListFragmentSec : BasePnlListFragment(R.layout.fragment_pnl_list_v2) {

    private var vEditAbSearchPnl: RightClearEditText? = null
    private var vFragmentPtrHomePtrFrame: PtrClassicFrameLayout? = null
    private var vTabBar: PagerSlidingTabStrip? = null
    private var vViewPager: ViewPager? = null

    /**
     * Replaced from the fragment arguments in onViewCreated before the first request; only a
     * segment for which isSec() is true yields region tabs.
     */
    private var mSegType = SegType.SEC

    /**
     * Tab order with Region.ALL always first; kept in step with mRegionToFragments, since both are
     * cleared and refilled together.
     */
    private val mRegions = mutableListOf<Region>()
    private val mRegionToFragments = mutableMapOf<Region, RegionListFragment>()

    private var pagerAdapter: PagesAdapter? = null
    /**
     * Set before the tabs are built, and never reset here, so later answers reuse the first tab
     * set even if they carry other regions.
     */
    private var isTabsGenerated: Boolean = false

    private val broadCastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast can arrive while the fragment is detached; it is dropped then.
            if (isAdded) {
                onGainHistoricalBriefs(intent)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mSegType = BasePnlAccountAnalysisFragment.getSegType(arguments)

        vEditAbSearchPnl = view.findViewById(R.id.edit_ab_search_pnl)
        vFragmentPtrHomePtrFrame = view.findViewById(R.id.fragment_ptr_home_ptr_frame)
        vTabBar = view.findViewById(R.id.tab_bar)
        vViewPager = view.findViewById(R.id.view_pager)

        horizontalMoveOptimized(vFragmentPtrHomePtrFrame)
        vFragmentPtrHomePtrFrame?.setPtrHandler(object : PtrHandler {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                loadData()
            }

            // Refresh is allowed when there is no current page or it is not a region page;
            // otherwise that page decides.
            override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
                var refresh = true
                val frag = pagerAdapter?.currentItem
                if (frag is RegionListFragment) {
                    if (!frag.canDoRefresh(frame, content, header)) {
                        refresh = false
                    }
                }
                return refresh
            }
        })

        vEditAbSearchPnl?.addTextChangedListener(object : TextViewUtil.SimpleTextWatcher() {

            override fun afterTextChanged(s: Editable) {
                TrackUtils.onAppBehavior(TITLE, "搜索框_输入")
                // Every page gets the filter, not only the visible one, so a tab switch shows the
                // same search.
                for (fragment in mRegionToFragments.values) {
                    fragment.filter(filter)
                }

            }
        })

        // When only the view was recreated, the existing pages are attached to the new views.
        if (pagerAdapter != null) attachPages()

        // Registered before the request goes out, so its answer is not missed.
        BroadcastUtil.registerReceiver(Event.PNL_HISTORICAL, broadCastReceiver)
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BroadcastUtil.unregisterReceiver(broadCastReceiver)
    }

    override fun onVisible() {
        super.onVisible()
        // Only the Region.ALL page is asked to check for a date change.
        mRegionToFragments[Region.ALL]?.checkDateChanged()
        updateCurrentPage()

        TrackUtils.onPageView("个股盈亏页")
    }

    private val filter: String?
        get() {
            // Null while the search field is absent; surrounding spaces are dropped.
            return vEditAbSearchPnl?.text?.toString()?.trim()
        }

    private fun generateTabs(briefs: List<PnlBrief>?) {
        if (!isAdded || isTabsGenerated) {
            return
        }
        isTabsGenerated = true

        val regionSet = mutableSetOf<Region>()
        if (mSegType.isSec()) {
            briefs?.forEach {
                var r = it.region
                // all CN sub-regions share the single CN tab
                if (r.isCn) {
                    r = Region.CN
                }
                if (!r.isNull() && !regionSet.contains(r)) {
                    regionSet.add(r)
                }
            }
        }
        val list = mutableListOf<Region>()
        list.add(Region.ALL)
        // Regions follow the market sequence order, and regions not in that sequence get no tab.
        // For example, briefs in US and CN with the sequence HK, US, CN give ALL, US, CN.
        list.addAll(MarketSequenceModel.getMarketSequences().map { Region.fromString(it) }.filter {
            regionSet.contains(it)
        })
        // List equality compares by order, so the same regions in another order still rebuild the
        // pages.
        if (list != mRegions) {
            mRegions.clear()
            mRegionToFragments.clear()

            mRegions.addAll(list)
            val fragments = mutableListOf<Fragment>()
            mRegions.forEach {
                val fragment = RegionListFragment()
                with(fragment) {
                    segType = mSegType
                    region = it
                }
                fragments.add(fragment)
                mRegionToFragments[it] = fragment
            }
            val titles = mutableListOf<String>()
            mRegions.forEach {
                titles.add(
                        when (it) {
                            Region.ALL -> ResourceUtil.getString(R.string.mobile_comm_common_all)
                            else -> it.marketString
                        })
            }
            // The child fragment manager owns the pages, so they live and die with this fragment.
            pagerAdapter = PagesAdapter(childFragmentManager, fragments, titles)
            pagerAdapter?.setOnPageSelectListener {
                updateCurrentPage()
            }
            attachPages()
        }
    }

    /** Puts the region pages into the view pager and the tab bar of the current view. */
    private fun attachPages() {
        // Keeps every page alive: 3 tabs give a limit of 2, and a lone tab still gives 1.
        vViewPager?.offscreenPageLimit = Math.max((mRegions.size - 1), 1)
        vViewPager?.adapter = pagerAdapter
        vViewPager?.addOnPageChangeListener(pagerAdapter!!)
        vTabBar?.setViewPager(vViewPager!!)
        // With only the ALL tab there is nothing to switch, so the bar is hidden.
        vTabBar?.visibleOrGone(mRegions.size > 1)
        vTabBar?.setOnTabClickListener { position ->
            if (mRegions.size > position) {
                // The English locale keeps the tracked value the same on any device language.
                val r = mRegions[position].name.lowercase(Locale.ENGLISH)

                TrackUtils.onAppBehavior(TITLE, "市场类型tab_点击", mapOf("entrance_type" to r))
            }
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.PNL_HISTORICAL, broadCastReceiver)
    }

    private fun onGainHistoricalBriefs(intent: Intent) {
        if (IntentUtil.isSuccess(intent)) {
            val msg = IntentUtil.extractMsg(intent)
            val briefs = PnlBrief.listFromJson(msg)
            generateTabs(briefs)
            // A missing or unreadable list leaves the pages' previous lists as they were.
            if (briefs != null) {
                // Cleared first so that repeated answers do not duplicate briefs.
                for (regionListFragment in mRegionToFragments.values) {
                    regionListFragment.RAW_LIST_TMP.clear()
                }

                val allRegionListFragment = mRegionToFragments[Region.ALL]
                // Each brief lands in ALL and in at most one region page; every CN sub-region goes
                // to CN. A brief whose region has no tab appears only under ALL.
                for (b in briefs) {
                    allRegionListFragment?.RAW_LIST_TMP?.add(b)
                    val r = b.region
                    if (r.isCn) {
                        mRegionToFragments[Region.CN]?.RAW_LIST_TMP?.add(b)
                    } else {
                        mRegionToFragments[r]?.RAW_LIST_TMP?.add(b)
                    }

                }
                updateCurrentPage()
            }
        }
        // Runs on failure too, so the pull-to-refresh indicator always stops.
        onLoadDataComplete()
    }

    // --------------------------- list  start ------------------------//
    private fun updateCurrentPage() {
        val fragment = pagerAdapter?.currentItem
        if (fragment != null) {
            // The cast holds because generateTabs gives the adapter only RegionListFragment pages.
            val regionListFragment = fragment as RegionListFragment
            // The page stores a reference to its RAW_LIST_TMP object, which the next answer clears
            // and refills in place.
            regionListFragment.setData(regionListFragment.RAW_LIST_TMP, filter)
        }
    }

    private fun onLoadDataComplete() {
        // Ends the pull-to-refresh animation once an answer, good or bad, has been handled.
        vFragmentPtrHomePtrFrame?.refreshComplete()
    }

    // --------------------------- list  end ------------------------//
    override fun loadDataOnResume() {
        super.loadDataOnResume()
        // Each resume requests fresh figures; the tabs stay as first built.
        loadData()
    }

    private fun loadData() {
        PnlModel.requestHistoricalPnl(Event.PNL_HISTORICAL, mSegType)
    }

    /**
     * One tab page: a list of briefs for one segment and region, filled by the parent.
     */
    class RegionListFragment : BaseLoaderFragment(R.layout.fragment_pnl_list_v2_region) {
        var segType: SegType = SegType.SEC
        /**
         * Both fields must be set before the view is created, since onViewCreated passes them to
         * the adapter.
         */
        var region: Region = Region.NULL

        private var vList: RecyclerView? = null
        private var adapter: PnlHistoryAdapterSec? = null

        private var data: List<PnlBrief>? = null
        private var filter: String? = null

        /**
         * Filled only by the parent when an answer arrives; it is handed to setData when the page
         * is shown.
         */
        val RAW_LIST_TMP = mutableListOf<PnlBrief>()

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            vList = view.findViewById(R.id.recycler_view)
            // Each view creation builds a new adapter, which is why the stored data and filter are
            // replayed below.
            adapter = PnlHistoryAdapterSec(vList!!, segType, region)
            vList?.layoutManager = LinearLayoutManager(context)
            vList?.adapter = adapter ?: return
            // The list that reached this page before its view existed (the first answer does).
            adapter?.setPnlBriefs(data, filter)
        }

        fun canDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
            // Without a view no pull-down can start.
            val list = vList ?: return false
            return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header)
        }

        fun checkDateChanged() {
            adapter?.checkDateChanged()
        }

        /**
         * Data and filter are kept so a later view creation can show them; before that, the
         * adapter is null and nothing is drawn.
         */
        fun setData(data: List<PnlBrief>?, condition: String?) {
            this.data = data
            this.filter = condition
            adapter?.setPnlBriefs(data, condition)
        }

        fun filter(cond: String?) {
            filter = cond
            // Only the filter text is kept; the stored data stays whole and the adapter narrows
            // what it shows.
            adapter?.filter?.filter(cond)
        }
    }

    companion object {
        private val TITLE = "个股盈亏总览页"
    }
}
