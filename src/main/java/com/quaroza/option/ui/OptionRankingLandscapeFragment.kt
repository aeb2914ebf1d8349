/*
 * Landscape form of the option ranking screen: it reuses the parent's view setup with its own
 * layout, and its button broadcasts a request for the portrait form.
 */
package com.quaroza.option.ui

import android.widget.ImageView
import base.stock.consts.Event
import base.stock.tools.component.BroadcastUtil
import base.stock.tools.component.IntentUtil
import base.stock.tools.lazyFind
import com.quaroza.market.R

class OptionRankingLandscapeFragment : OptionRankingFragment() {

    private val btnToPortrait: ImageView by lazyFind(R.id.button_to_portrait_fragment)

    override fun getRootLayoutId(): Int = R.layout.fragment_option_ranking_landscape_layout

    override fun initView() {
        super.initView()

        adapter.setIsPortrait(false)

        btnToPortrait.setOnClickListener {
            // This fragment does not change orientation itself; it only sends the
            // OPTION_RANKING_PORTRAIT event for a receiver to act on.
            BroadcastUtil.sendBroadcast(IntentUtil.makeIntent(Event.OPTION_RANKING_PORTRAIT))
        }
    }
}
