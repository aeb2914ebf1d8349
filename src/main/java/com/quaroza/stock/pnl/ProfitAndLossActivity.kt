/*
 * Shows one segment's P&L in two tabs, an account analysis and a per-stock list. addExtra writes
 * the segment name and the starting tab into the intent, and onCreate reads them back, builds both
 * tabs and routes every tab selection to show. show replaces whatever sits in pnl_content with a
 * fresh fragment, so at most one tab's fragment is on screen.
 */
package com.quaroza.stock.pnl

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import base.stock.data.SegType
import base.stock.widget.FakeActionBar

import com.google.android.material.tabs.TabLayout
import com.quaroza.kernel.KernelService
import com.quaroza.stock.R
import com.quaroza.stock.ui.BaseStockActivity

/**
 * The segment is stored by enum name, so onCreate matches it back by name, and any value that
 * matches no SegType falls back to SEC.
 */
private const val EXTRA_SEG_TYPE = "seg_type"
private const val EXTRA_TAB = "tab"

/**
 * P&L of one segment: the account analysis, and the list of P&L by stock, one tab each.
 */
class ProfitAndLossActivity : BaseStockActivity() {
    companion object {
        const val TAB_ANALYSIS = "analysis"
        const val TAB_LIST = "list"

        /** An unknown or null tab opens the analysis. */
        @JvmStatic
        fun addExtra(intent: Intent, segType: SegType, tab: String?) {
            intent.putExtra(EXTRA_SEG_TYPE, segType.name)
            intent.putExtra(EXTRA_TAB, tab)
        }
    }

    /**
     * The order must match the order in which onCreate adds the tabs, because a tab's position
     * indexes this list: position 0 is analysis and position 1 is list.
     */
    private val tabs = listOf(TAB_ANALYSIS, TAB_LIST)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profit_and_loss)
        actionBarView.setBackEnabled(true)
        actionBarView.setOnActionListener(object : FakeActionBar.SimpleOnActionListener() {
            override fun onClickIconLeft() {
                onBackPressed()
            }
        })
        // A missing extra or a name that matches no constant gives SEC.
        val segType = SegType.values().firstOrNull { it.name == intent.getStringExtra(EXTRA_SEG_TYPE) } ?: SegType.SEC
        val tabLayout = findViewById<TabLayout>(R.id.pnl_tabs)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.common_analysis))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.common_pnl_list))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = show(tabs[tab.position], segType)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // indexOf gives -1 for a null or unknown tab, and coerceAtLeast turns that into 0. For
        // example "list" gives 1, while null or "foo" gives 0.
        val index = tabs.indexOf(intent.getStringExtra(EXTRA_TAB)).coerceAtLeast(0)
        // TabLayout selects the first added tab by itself, before the listener exists, so
        // selecting tab 0 again would only count as a reselect and would show nothing; it is shown
        // directly instead. Any other index is selected, and the listener then calls show.
        if (index == 0) show(TAB_ANALYSIS, segType) else tabLayout.getTabAt(index)?.select()
    }

    private fun show(tab: String, segType: SegType) {
        // Omnibus accounts outside TradeUP get the realtime analysis and the list by region, as in PNLNavigations.
        val omnibus = !KernelService.getAndroidService().isTradeUp && KernelService.getTradeService().isUsingOmnibus
        // Each tab has an omnibus variant and a plain variant. For example, the list tab for an
        // omnibus account gets PnlListFragmentSec and for any other account PnlListFragment.
        val fragment: Fragment = if (tab == TAB_LIST) {
            if (omnibus) PnlListFragmentSec() else PnlListFragment()
        } else {
            if (omnibus) PnlAccountAnalysisRealtimeFragment() else PnlAccountAnalysisFragment()
        }
        fragment.arguments = BasePnlAccountAnalysisFragment.createArgument(segType)
        // The tab name serves as the fragment tag. commitAllowingStateLoss lets the swap run even
        // after the activity has saved its state, at the cost of the swap being lost if that state
        // is later restored.
        supportFragmentManager.beginTransaction().replace(R.id.pnl_content, fragment, tab).commitAllowingStateLoss()
    }
}
