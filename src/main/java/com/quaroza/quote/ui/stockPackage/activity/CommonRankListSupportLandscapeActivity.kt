/*
 * Hosts a CommonRankListFragment fixed to the CONTRA_TRADING rank type, reading the id, name and
 * region from the intent extras.
 */
package com.quaroza.quote.ui.stockPackage.activity

import android.os.Bundle
import base.stock.data.Region
import com.quaroza.market.R
import com.quaroza.quote.ui.stockPackage.fragment.CommonRankListFragment
import com.quaroza.stock.ui.BaseStockActivity

class CommonRankListSupportLandscapeActivity : BaseStockActivity() {

    private var tabId: Int? = null
    private var name: String? = null
    private var region: Region? = null
    private var rankingFragment = CommonRankListFragment()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractBundleExtra()
        setContentView(R.layout.activity_common_rank_list_support_landscape)
        // The fragment is added to the back stack, so the first back press pops it before the
        // activity itself closes.
        supportFragmentManager.beginTransaction()
                .replace(R.id.common_ranking_fragment, rankingFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()


    }

    private fun extractBundleExtra() {
        val extras = intent.extras
        if (extras != null) {
            // A missing id reads as 0, which is stored as null.
            val i = extras.getInt("id")
            tabId = if (i > 0) i else null
            name = extras.getString("name")
            region = Region.fromString(extras.getString("package_region"))
            rankingFragment.rankType = CommonRankListFragment.RankType.CONTRA_TRADING
        }
    }
}
