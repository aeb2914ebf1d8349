/*
 * Hosts a ViewPager of option rank fragments: a hot list, an unusual-activity list, or both, as
 * chosen by the "package_type" extra. setViewPager builds the fragment list once in onCreate.
 * currentFragment then follows the selected page, so a click on the title opens the help page that
 * matches it. The list callbacks from the base activity and the right refresh icon reach page 0
 * only, and only when it is the hot fragment. Refresh-state queries and portfolio clicks are
 * routed by index, and only when two pages exist.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.FontScaleType
import base.stock.tools.NumberUtil
import base.stock.tools.ResourceUtil
import base.stock.tools.lazyFind
import base.stock.tools.visibleOrGone
import base.stock.tools.component.IntentUtil

import com.quaroza.kernel.KernelService
import com.quaroza.kernel.model.FeaturesConfigModel
import com.quaroza.kernel.navigations.Navigations
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.fragment.OptionRankHotFragment
import com.quaroza.quote.ui.stockPackage.fragment.OptionRankUnusualFragment
import com.quaroza.stock.navigation.IDiscoveryNavigations
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.TabBar

class OptionRankListActivity : BaseStockPackageListActivity(), ViewPager.OnPageChangeListener, OptionRankFragmentListener {

    /**
     * This is the page shown first. It is set to 1 only for HOT_AND_UNUSUAL_CHOOSE_UNUSUAL.
     */
    private var tabPosition: Int = 0
    private lateinit var pagesAdapter: PagesAdapter
    private val viewPager: ViewPager by lazyFind(R.id.option_rank_viewpager)
    private var currentFragment: Fragment? = null

    private var pageType: Int = HOT_AND_UNUSUAL
    /**
     * Only setViewPager fills this list. Its order fixes the indices the callbacks below rely on:
     * hot at 0 and unusual at 1 when both exist.
     */
    val fragments = arrayListOf<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        useA1Mode()
        setContentView(R.layout.activity_option_ranking_list)
        // A missing extra defaults to 1, which is HOT_AND_UNUSUAL.
        pageType = intent.getIntExtra("package_type", 1)
        setTitle()
        // This must run after setContentView, because it looks up the tab bar and the pager in
        // that layout.
        setViewPager()
    }

    private fun setTitle() {
        setBackEnabled(true)
        setTitle(getString(R.string.common_options_3))

        if (!KernelService.androidService.isTradeUp && FeaturesConfigModel.isFalse("ExplanationEntryHide")) {
            showNoticeIcon(ResourceUtil.getDrawableResId(this, R.attr.explanationIcon));
            // currentFragment is read at click time, so the help page follows whichever tab is
            // selected.
            titleView.setOnClickListener {
                if (currentFragment is OptionRankHotFragment){
                    Navigations.startOptionRankListHelpPage(context)
                }
                else IDiscoveryNavigations.startUnusualOptionDesPage(this)
            }
        }
        // The refresh icon is added for every page type. For UNUSUAL_ONLY it is hidden again in
        // setViewPager, which runs after this.
        setIconRight(ResourceUtil.getResIdByAttr(this, R.attr.refreshIcon))
    }

    private fun setViewPager() {
        val bar = findViewById<TabBar>(R.id.tab_bar_fragments)
        // pageType must be one of the four constants. Any other value leaves fragments empty, and
        // then fragments[tabPosition] below has no element.
        when (pageType) {
            HOT_AND_UNUSUAL, HOT_AND_UNUSUAL_CHOOSE_UNUSUAL -> {
                // Tab titles follow the fragment order, hot then unusual. Both fragments are built
                // from the activity's own intent.
                bar.update(*arrayOf(resources.getString(R.string.common_most_discussed), resources.getString(R.string.common_unusual_activity)))
                val fragment = OptionRankHotFragment.newInstance(intent)
                fragments.add(fragment)
                val fragment2 = OptionRankUnusualFragment.newInstance(intent)
                fragments.add(fragment2)
                if (pageType == HOT_AND_UNUSUAL_CHOOSE_UNUSUAL)
                    tabPosition = 1

            }
            HOT_ONLY -> {
                bar.update(resources.getString(R.string.common_most_discussed))
                val fragment = OptionRankHotFragment.newInstance(intent)
                fragments.add(fragment)
                // Single-page modes hide the tab bar.
                bar.visibleOrGone(false)
            }
            UNUSUAL_ONLY -> {
                bar.update(resources.getString(R.string.common_unusual_activity))
                val fragment = OptionRankUnusualFragment.newInstance(intent)
                fragments.add(fragment)
                bar.visibleOrGone(false)
                // The unusual-only screen has no refresh action, so the right icon is hidden.
                hideIconRight()
            }

        }

        viewPager.addOnPageChangeListener(this)
        pagesAdapter = PagesAdapter(supportFragmentManager, fragments, 0)
        viewPager.adapter = pagesAdapter
        // The offscreen limit equals the tab count, so every page stays alive while the user
        // swipes between tabs.
        viewPager.offscreenPageLimit = bar.tabCount
        bar.setViewPager(viewPager)
        viewPager.currentItem = tabPosition
        // This is assigned directly so that currentFragment matches the first page before any page
        // change is reported.
        currentFragment = fragments[tabPosition]
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        // The action-bar progress follows this broadcast: a successful intent shows it, and any
        // other intent hides it.
        registerEvent(Event.DISCOVER_SUB_TAB_UPDATE_PROGRESS, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (IntentUtil.isSuccessWithoutError(intent)) {
                    showActionBarProgress()
                } else {
                    hideActionBarProgress()
                }
            }
        })

    }

    override fun onClickIconRight() {
        // Refresh acts on page 0 only, and only when it is the hot fragment. In UNUSUAL_ONLY mode
        // page 0 is the unusual fragment, so nothing happens.
        val fragment = pagesAdapter.getItem(0)
        if (fragment is OptionRankHotFragment) {
            fragment.onRefresh()
        }
    }

    /**
     * Header data goes only to the hot fragment on page 0. The empty flag is not passed on.
     */
    override fun renderHeaderView(headers: List<String>, empty: Boolean) {
        val fragment = pagesAdapter.getItem(0)
        if (fragment is OptionRankHotFragment) {
            fragment.renderHeaderView(headers)
        }
    }

    /**
     * Like the other list callbacks, completion is forwarded only to a hot fragment on page 0.
     */
    override fun onRefreshCompleted() {
        val fragment = pagesAdapter.getItem(0)
        if (fragment is OptionRankHotFragment) {
            fragment.onRefreshCompleted()
        }
    }

    override fun onLoadMoreFinish(emptyResult: Boolean, hasMore: Boolean) {
        val fragment = pagesAdapter.getItem(0)
        if (fragment is OptionRankHotFragment) {
            fragment.onLoadMoreFinish(emptyResult, hasMore)
        }
    }

    override fun onLoadFinishSuccess() {
        val fragment = pagesAdapter.getItem(0)
        if (fragment is OptionRankHotFragment) {
            fragment.onLoadFinishSuccess()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun getMaxFontScaleType(): FontScaleType {
        return FontScaleType.Larger
    }

    override fun onPageSelected(position: Int) {
        // The refresh icon is shown only on page 0, matching onClickIconRight, which acts only on
        // page 0.
        if (position == 0)
            showIconRight()
        else hideIconRight()
        currentFragment = fragments[position]
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Reads the message carried by the intent through IntentUtil and parses it as an int with
     * NumberUtil.
     */
    fun extractPosition(intent: Intent) = NumberUtil.parseInt(IntentUtil.extractMsg(intent))

    companion object {
        @JvmStatic
        fun addExtra(intent: Intent?, pageType: Int, region: Region?) {
            intent?.putExtra("package_type", pageType)
            if (region != null) {
                intent?.putExtra("package_region", region.toString())
            }
        }
    }

    override fun isRefreshing(): Boolean {
        // With fewer than two pages, index 1 holds no unusual fragment, so false is returned.
        if(fragments.size < 2)
            return false;
        if(fragments[1] is OptionRankUnusualFragment)
            return (fragments[1] as OptionRankUnusualFragment).isRefreshing();
        return false;
    }

    override fun onPortfolioCheckListener(from: Int) {
        if(fragments.size < 2)
            return;
        // from 2 goes to the unusual fragment at index 1, and from 3 goes to the hot fragment at
        // index 0. Other values, and single-page modes, do nothing.
        if(from == 2){
            if(fragments[1] is OptionRankUnusualFragment)
                (fragments[1] as OptionRankUnusualFragment).onPortfolioClicked();
        }
        else if(from == 3){
            if(fragments[0] is OptionRankHotFragment)
                (fragments[0] as OptionRankHotFragment).onPortfolioClicked();
        }
    }
}
