/*
 * Hosts a single CommonRankListFragment, configured from the intent extras, and records a
 * page-view tracking event when created.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle
import base.stock.data.Region
import com.quaroza.kernel.utils.TrackPageUtils
import com.quaroza.kernel.utils.TrackUtils
import com.quaroza.market.R
import com.quaroza.option.ui.OptionRankingLandscapeFragment
import com.quaroza.quote.ui.stockPackage.fragment.CommonRankListFragment
import com.quaroza.stock.ui.BaseStockActivity
import com.quaroza.stock.ui.ThemeManager

class CommonRankListActivity : BaseStockActivity() {

    private var tabId: Int? = null
    private var name: String? = null
    private var region: Region? = null
    private var rankingFragment = CommonRankListFragment()
    //期权
    private var rankingLandscapeFragment = OptionRankingLandscapeFragment()
    private var rankType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the action bar is turned off ahead of the base
        // activity's setup.
        ThemeManager.disableActionBar(this)
        super.onCreate(savedInstanceState)
        // Sets the fragment's rank type and region before the transaction below attaches it.
        extractBundleExtra()
        setContentView(R.layout.activity_common_rank_list)
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_ranking_fragment, rankingFragment)
                .commitAllowingStateLoss()
        TrackUtils.onPageView("Contra榜单页",
                TrackPageUtils.getSourcePageName(this),
                mapOf("requirement_id" to 221,
                        "track_sign" to "aquote.b14640.c16084.d16085.pageview.page_view"))

    }

    private fun extractBundleExtra() {
        val extras = intent.extras
        if (extras != null) {
            val i = extras.getInt("id")
            // Bundle.getInt returns 0 for a missing key, so a missing, zero or negative id becomes
            // null.
            tabId = if (i > 0) i else null
            name = extras.getString("name")
            region = Region.fromString(extras.getString("package_region"), Region.NULL)
            rankType = extras.getString("type")
            // An unknown or missing type key falls back to RankType.NULL.
            rankingFragment.rankType = CommonRankListFragment.RankType.getTypeByKey(rankType)
                    ?: CommonRankListFragment.RankType.NULL
            // Region.NULL is the fallback for a missing or unparsed region. In that case the
            // fragment keeps its own region value.
            if (region != Region.NULL) {
                rankingFragment.region = region
            }
        }
    }
}
