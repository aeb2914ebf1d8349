/*
 * Shows two child lists of unusual option activity, bulk orders and unusual volume, as tabs over a
 * view pager. The factory stores the given Intent in the arguments, and onCreate reads it back and
 * derives a region from its "package_region" extra. onViewCreated copies that region into each
 * child before building the pager adapter. The portfolio button forwards clicks to both children
 * and to the host activity when it implements the listener, but drops them while isRefreshing
 * reports true.
 */
package com.quaroza.quote.ui.stockPackage.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import base.stock.data.Region
import base.stock.tools.lazyFind

import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.activity.OptionRankFragmentListener
import com.quaroza.stock.ui.BaseLoaderFragment
import com.quaroza.stock.ui.widget.PagesAdapter
import com.quaroza.stock.ui.widget.TabBar

/**
 * Bundle key shared by newInstance, which writes the Intent, and onCreate, which reads it.
 */
private const val ARG_PARAMS = "params"

/**
 * [OptionRankUnusualFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OptionRankUnusualFragment : BaseLoaderFragment() {
    companion object {
        @JvmStatic
        fun newInstance(params: Intent) = OptionRankUnusualFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_PARAMS, params)
            }
        }
    }

    private var params: Intent? = null
    private var listener: OptionRankFragmentListener? = null
    /**
     * Null when there are no arguments; otherwise whatever Region.fromString returns, which may be
     * for a missing extra.
     */
    private var region: Region? = null
    /**
     * Never reassigned, so the pager always opens on page 0, bulk order.
     */
    private var tabPosition = 0

    private val viewPager: ViewPager by lazyFind(R.id.option_unusual_rank_viewpager)
    private val portfolio: Button by lazyFind(R.id.unusual_option_portfolio)

    private lateinit var pagesAdapter: PagesAdapter

    /**
     * Order matters: index 0 is bulk order and index 1 unusual volume, matching the tab labels and
     * the indexes used by isRefreshing and onPortfolioClicked.
     */
    private val fragments: ArrayList<Fragment> = arrayListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is optional; without it, portfolio clicks reach only the children.
        if (context is OptionRankFragmentListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            params = getParcelable(ARG_PARAMS)
            region = Region.fromString(params?.extras?.getString("package_region"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_option_rank_unusual, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabBar: TabBar = requireView().findViewById(R.id.tab_bar_fragments)
        tabBar.setMyLayoutMode(3)
        tabBar.update(*arrayOf(
            getString(R.string.common_bulk_order),
            getString(R.string.common_unusual_vol)))

        // onViewCreated can run again after the view is recreated while this field survives, so
        // without clearing the list would grow past two entries.
        fragments.clear()
        fragments.add(UnusualOptionBulkOrderFragment().apply { region = this@OptionRankUnusualFragment.region })
        fragments.add(UnusualOptionVolFragment().apply { region = this@OptionRankUnusualFragment.region })

        portfolio.isSelected = false
        portfolio.setOnClickListener {
            // Clicks during a refresh are dropped entirely, so neither the children nor the
            // listener see them.
            if (isRefreshing()){
                return@setOnClickListener
            }
            onPortfolioClicked()
            listener?.onPortfolioCheckListener(3)
            TrackUtils.onAppBehavior("期权异动榜", "仅自选股")
        }

        pagesAdapter = PagesAdapter(childFragmentManager, fragments)
        viewPager.adapter = pagesAdapter
        // With two tabs, both pages stay alive, so each child is kept while its neighbour is
        // shown.
        viewPager.offscreenPageLimit = tabBar.tabCount
        tabBar.setViewPager(viewPager)
        viewPager.currentItem = tabPosition
    }

    /**
     * Needs onViewCreated to have filled fragments first, or indexing throws.
     */
    fun isRefreshing(): Boolean {
        return ((fragments[0]) as UnusualOptionBulkOrderFragment).isRefreshing() ||
                ((fragments[1]) as UnusualOptionBulkOrderFragment).isRefreshing()
    }

    fun onPortfolioClicked() {
        ((fragments[0]) as UnusualOptionBulkOrderFragment).onPortfolioViewClick(portfolio)
        ((fragments[1]) as UnusualOptionBulkOrderFragment).onPortfolioViewClick(portfolio)
    }
}
