/*
 * Hosts the option ranking screen and switches between a portrait fragment and a landscape
 * fragment when broadcast events arrive. The portrait fragment's tab clicks update tabId, and that
 * value preselects the tab in the landscape fragment when it is shown. The back stack drives the
 * switching: the first fragment counts as one entry, and landscape mode adds a second. Back
 * navigation pops that second entry and restores portrait orientation and the action bar, or
 * finishes the activity when only one entry is left.
 */
package com.quaroza.option.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View

import base.stock.consts.Event
import base.stock.data.Region
import base.stock.tools.gone

import com.quaroza.market.R
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager
import com.quaroza.stock.ui.recyclerview.sticky.StickyHeaderListener

class OptionRankingActivity : BaseStockActivity(), StickyHeaderListener {

    /**
     * A null value means no tab is preselected.
     */
    private var tabId: Int? = null
    private var name: String? = null
    private var region: Region? = null

    /**
     * Both fragments are created once and reused on every orientation switch.
     */
    private var rankingFragment: OptionRankingFragment = OptionRankingFragment()
    private var rankingLandscapeFragment = OptionRankingLandscapeFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)
        extractBundleExtra()
        setContentView(R.layout.activity_option_ranking_layout)
        setBackEnabled(true)

        // Stores the clicked view's tag as the tab id. The tag must be an Int or null, otherwise
        // the cast throws.
        rankingFragment.setChangedTabClickListener { v ->  tabId = v?.tag as Int? }

        rankingFragment.setSelectedTabId(tabId)
        // Adding this first fragment to the back stack sets the baseline count to 1, which
        // onBackPressed treats as nothing left to pop.
        supportFragmentManager.beginTransaction().replace(R.id.option_ranking_fragment, rankingFragment).addToBackStack(null).commitAllowingStateLoss()
    }

    private fun extractBundleExtra(){
        intent.extras?.let {
            // getInt returns 0 when the key is missing, so a missing, zero or negative id becomes
            // null.
            tabId = it.getInt("id").let {if (it > 0) it else null}
            name = it.getString("name")
            region = Region.fromString(it.getString("package_region"))
        }
    }

    override fun onCreateEventHandler() {
        super.onCreateEventHandler()
        registerEvent(Event.OPTION_RANKING_LANDSCAPE, object : BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                rankingLandscapeFragment.setSelectedTabId(tabId)
                supportFragmentManager.beginTransaction().replace(R.id.option_ranking_fragment, rankingLandscapeFragment).addToBackStack(null).commitAllowingStateLoss()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                gone(actionBarView)
            }
        })

        // The portrait event reuses back handling to pop the landscape fragment.
        registerEvent(Event.OPTION_RANKING_PORTRAIT, object : BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                onBackPressed()
            }
        })
    }

    override fun onBackPressed() {
        // For example, after one landscape switch the count is 2, so back pops to portrait. At a
        // count of 1 the activity finishes, and with a count above 1 while in portrait nothing
        // happens.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            finish()
            return
        }
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && isBackStackHaveEntry) {
            supportFragmentManager.popBackStack()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            actionBarView?.visibility = View.VISIBLE
        }
    }

    /**
     * Only the first position is treated as a sticky header.
     */
    override fun isStickyHeader(position: Int): Boolean {
        return position == 0
    }
}
