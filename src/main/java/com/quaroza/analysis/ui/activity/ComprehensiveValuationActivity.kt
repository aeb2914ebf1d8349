/*
 * Shows three valuation ranking pages (index, industry and stock) in a view pager driven by a tab
 * bar. It implements ValuationHost by forwarding each setting to whichever page the adapter
 * reports as current, so the values follow the visible tab. The right-hand search icon opens a
 * search screen for a result. A successful search reply starts valuation analysis with the current
 * page's settings. Page selections are reported to tracking.
 */
package com.quaroza.analysis.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import base.stock.data.Region
import base.stock.tools.ResourceUtil
import com.quaroza.analysis.ui.ValuationHost
import com.quaroza.analysis.ui.fragment.BaseValuationRankFragment
import com.quaroza.analysis.ui.fragment.IndexValuationRankFragment
import com.quaroza.analysis.ui.fragment.IndustryValuationRankFragment
import com.quaroza.analysis.ui.fragment.StockValuationRankFragment
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.SwipeableViewPager
import com.quaroza.stock.ui.widget.TabBar
import com.quaroza.stockdetail.R

class ComprehensiveValuationActivity : BaseStockActivity(), ValuationHost {
    private lateinit var vTabBar: TabBar
    private lateinit var vViewPager: SwipeableViewPager
    private lateinit var pagerAdapter: PagesAdapter

    override fun isInstallExitSlider() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setBackEnabled(true)
        setTitle(R.string.common_comprehensive_valuation_analysis)
        setIconRight(ResourceUtil.getDrawableResId(context, R.attr.abSearchIcon))
        setContentView(R.layout.activity_comprehensive_valuation)
        vTabBar = findViewById(R.id.tab_bar)
        vViewPager = findViewById(R.id.view_pager)
        vViewPager.setSwipeable(false)
        // The order of pages here sets the tab order and the index used by pagersViewName below.
        val pages = ArrayList<Fragment>(3)
        pages.add(IndexValuationRankFragment())
        pages.add(IndustryValuationRankFragment())
        pages.add(StockValuationRankFragment())
        pagerAdapter = PagesAdapter(supportFragmentManager, pages)
        vViewPager.adapter = pagerAdapter
        // With three pages the limit is 2, so the pager keeps every page alive instead of
        // recreating a page when the user moves away from it.
        vViewPager.offscreenPageLimit = pagerAdapter.count - 1
        vTabBar.setViewPager(vViewPager)
        // One tracking label per page, in the same order as pages; getOrNull gives null for any
        // position outside the list instead of throwing.
        val pagersViewName = listOf("综合估值分析-指数", "综合估值分析-行业", "综合估值分析-个股")
        vViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                TrackUtils.onAppBehavior("综合估值分析", pagersViewName.getOrNull(position))
            }
        })
    }

    override fun onClickIconRight() {
        // The reply comes back through onActivityResult under REQUEST_CODE_SEARCH.
        Navigations.startValuationSearchForResult(this, null, null, REQUEST_CODE_SEARCH)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replies to other request codes and cancelled searches are ignored, and a null result
        // from getResult also leads to nothing.
        if (requestCode == REQUEST_CODE_SEARCH && resultCode == Activity.RESULT_OK) {
            ValuationSearchActivity.getResult(data)?.let {
                // Region is not passed on; the other four settings are read from whichever page is
                // showing when the reply arrives.
                Navigations.startValuationAnalysis(this, it, false, factor, algorithm, period, criteria)
            }
        }
    }

    /**
     * Each host property reads the adapter's current item at call time and yields null when that
     * item is not a BaseValuationRankFragment.
     */
    override val region: Region?
        get() {
            val currentFragment = pagerAdapter.currentItem
            return (currentFragment as? BaseValuationRankFragment)?.region
        }

    override val factor: String?
        get() {
            val currentFragment = pagerAdapter.currentItem
            return (currentFragment as? BaseValuationRankFragment)?.factor
        }

    override val algorithm: Int?
        get() {
            val currentFragment = pagerAdapter.currentItem
            return (currentFragment as? BaseValuationRankFragment)?.algorithm
        }

    override val period: String?
        get() {
            val currentFragment = pagerAdapter.currentItem
            return (currentFragment as? BaseValuationRankFragment)?.period
        }

    override val criteria: String?
        get() {
            val currentFragment = pagerAdapter.currentItem
            return (currentFragment as? BaseValuationRankFragment)?.criteria
        }

    companion object {
        /**
         * Matched in onActivityResult to recognise the search screen's reply.
         */
        const val REQUEST_CODE_SEARCH = 1000

        /**
         * Carries no extras, since onCreate builds its pages without any input.
         */
        @JvmStatic
        fun newIntent(context: Context) = Intent(context, ComprehensiveValuationActivity::class.java)
    }

}
